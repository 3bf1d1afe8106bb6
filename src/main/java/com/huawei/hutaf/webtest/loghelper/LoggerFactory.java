/*
 * Chooses, for each test class annotated with TestCaseInfo, the folder its run logs go to, exports
 * it as the __LOGROOT__ system property and configures log4j from runlog.properties in the runtime
 * folder. When startup.properties there holds a TaskID, the folder is nested by task and case
 * under a root taken from a preference, the root is created, and ExcuteLogger is redirected to a
 * matching excutelog folder. runLogPath is the shared result that HtmlLog reads through
 * LoggerUtil, so it stays null until regedit has run for an annotated class.
 */
package com.huawei.hutaf.webtest.loghelper;

import com.huawei.hutaf.webtest.scriptmodule.TestCaseInfo;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LoggerFactory {
    public static final String LOG_ROOT_KEY = "__LOGROOT__";

    /**
     * 单例模式
     */
    private static final LoggerFactory instance = new LoggerFactory();

    private LoggerFactory() {

    }

    public static LoggerFactory getInstance() {
        return instance;
    }

    private String runLogPath = null;

    public String getRunLogPath() {
        return runLogPath;
    }

    /**
     * Returns the TaskID entry of startup.properties in the given folder, or null when the file is
     * missing or cannot be read, or the entry is absent or empty.
     */
    public static String getTaskId(String path) {
        File file = new File(path, "startup.properties");
        Properties properties;
        if (file.exists()) {
            properties = new Properties();
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        ExcuteLogger.getInstance().error(e.getMessage());
                    }
                }
            }
            String taskID = properties.getProperty("TaskID");
            if (taskID != null && !taskID.isEmpty()) {
                return taskID;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 转换路径地址，处理..格式路径
     */
    public static String gotoTop(String path) {
        // Each separator-dot-dot-separator is removed along with the segment before it, so with /
        // as separator /a/b/../c becomes /a/c. Only the platform separator is matched.
        String key = File.separator + ".." + File.separator;
        while (path.contains(key)) {
            int index = path.indexOf(key);
            String parentPath = path.substring(0, index);
            String lastPath = path.substring(index + key.length(), path.length());
            path = new File(parentPath).getParentFile().getPath() + File.separator + lastPath;
        }
        // A trailing ".." goes up a level too: "/a/b/.." becomes "/a".
        if (path.endsWith("..")) {
            path = new File(path.substring(0, path.lastIndexOf(File.separator))).getParent();
        }
        return path;
    }

    /**
     * 处理特殊字符
     */
    private static String standardFolderName(String name) {
        String ret = name;
        if (!(ret.contains("\\") || ret.contains("/") || ret.contains(":") || ret.contains("*") || ret.contains("?")
            || ret.contains("\"") || ret.contains(">") || ret.contains("<") || ret.contains("|"))) {
            return ret;
        }
        ret = ret.replace("\\", "_");
        ret = ret.replace("/", "_");
        ret = ret.replace(":", "_");
        ret = ret.replace("*", "_");
        ret = ret.replace("?", "_");
        ret = ret.replace("\"", "_");
        ret = ret.replace(">", "_");
        ret = ret.replace("<", "_");
        ret = ret.replace("|", "_");
        return ret;
    }

    public void regedit(Class<?> cls) {
        boolean caseInfoExist = cls.isAnnotationPresent(TestCaseInfo.class);
        // An unannotated class leaves runLogPath and any earlier log4j configuration unchanged.
        if (!caseInfoExist) {
            // 测试类没有注解则跳过日志配置
            return;
        }
        TestCaseInfo tc = cls.getAnnotation(TestCaseInfo.class);

        String runLog = null;
        String caseId = tc.number();
        caseId = standardFolderName(caseId);

        String path = ExcuteCurrentPublicPath.getRuntimePath();

        if (LoggerFactory.getTaskId(path) != null) {
            Preferences prefs = Preferences.systemRoot().node("/runlog");

            runLog = prefs.get("hutafrunlog", "OK");

            runLog = runLog.replace("\\", "/");
            runLog = runLog.replace("//", "/");

            // The platform's separators again, which gotoTop matches.
            runLog = gotoTop(new File(runLog).getPath());

            // Absolute, so a relative folder that does not exist yet still has parents to walk.
            File file = new File(runLog).getAbsoluteFile();
            // Only the preference root and its parents are created here, not the runlog, task or
            // case folders below it.
            mkdirs(file);
            // For root /data/logs, task T1 and case TC_01 on a slash-separated platform,
            // runLogPath is /data/logs/runlog/T1/TC_01/.
            runLogPath = runLog + File.separator + "runlog" + File.separator + LoggerFactory.getTaskId(path)
                + File.separator + caseId
                + File.separator;

            String excuteLoggerPath = ExcuteLogger.getExcutePath();

            if (excuteLoggerPath != null && !excuteLoggerPath.isEmpty()) {
                excuteLoggerPath = excuteLoggerPath.replace("\\", "/").replace("//", "/");
                excuteLoggerPath += "/excutelog/" + LoggerFactory.getTaskId(path) + "/" + caseId + "/";
                // Normalizing again collapses the double slash formed when the preference ends
                // with a separator: D:/logs/ gives D:/logs/excutelog/T1/TC_01/.
                excuteLoggerPath = excuteLoggerPath.replace("\\", "/").replace("//", "/");
            } else {
                excuteLoggerPath = ExcuteCurrentPublicPath.getWebTestProjectPath();
                excuteLoggerPath = excuteLoggerPath.replace("\\", "/").replace("//", "/");
            }

            // Passing change as true replaces the folder ExcuteLogger computed and reconfigures it
            // from its jar properties.
            ExcuteLogger.ConfigLogPath(excuteLoggerPath, true);
        } else {
            Preferences prefs = Preferences.systemRoot().node("/runlog");

            runLog = prefs.get("runlog", "OK");

            runLog = runLog.replace("\\", "/");
            runLog = runLog.replace("//", "/");

            // This is plain concatenation, so the preference should end with a separator: D:/logs/
            // and TC_01 give D:/logs/TC_01/.
            runLogPath = runLog + caseId + "/";
        }

        String loggerPath = ExcuteCurrentPublicPath.getRuntimePath() + File.separator + "runlog.properties";
        // Set before configuring, so runlog.properties is read while the folder is in place.
        System.setProperty(LOG_ROOT_KEY, runLogPath);
        PropertyConfigurator.configure(loggerPath);
    }

    public Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz);
    }

    /**
     * 创建该层次路径下的所有文件夹
     */
    private static void mkdirs(File file) {
        File tmp = file;
        while (true) {
            if (tmp.exists()) {
                break;
            }
            tmp = tmp.getParentFile();
        }
        String fullPath = file.getPath();
        while (!tmp.getPath().equals(fullPath)) {
            String tmpPath = tmp.getPath();
            boolean containSep = tmpPath.endsWith(File.separator);
            int index = fullPath.indexOf(File.separator, tmpPath.length() + (containSep ? 0 : 1));
            String path = null;
            if (index < 0) {
                path = fullPath;
            } else {
                path = fullPath.substring(0, index);
            }
            tmp = new File(path);
            tmp.mkdir();
        }
    }

    /**
     * Prints a sample path with a trailing .. before and after gotoTop.
     */
    public static void main(String[] args) {
        String runLog = "D:/WebTest/HUTAF/ECM/..";
        File file = new File(runLog);
        System.out.println(file.getPath());
        System.out.println(gotoTop(file.getPath()));
    }
}
