/*
 * Sets up a log4j logger named excuteLog and passes debug, info and error calls on to it. Its
 * output folder comes from a stored system preference or, failing that, the web test project path.
 * The constructor, which getInstance runs on first use, computes the folder once into the static
 * excuteLoggerPath. ConfigLogPath then loads excute_log.properties from the jar holding
 * ExcuteCurrentPublicPath and exports the folder as EXCUTE_LOGROOT before configuring.
 * LoggerFactory.regedit redirects the folder by calling ConfigLogPath with change set to true, and
 * the forwarding methods use the static log that ConfigLogPath sets.
 */
package com.huawei.hutaf.webtest.loghelper;

import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ExcuteLogger {
    private static ExcuteLogger instance = null;
    public static final String LOG_ROOT_KEY = "EXCUTE_LOGROOT";
    public static final String WORKERLOG = "excuteLog";
    private static Logger log = null;

    private static String excuteLoggerPath = null;

    private ExcuteLogger() {
        if (excuteLoggerPath == null) {
            String projectName = ExcuteCurrentPublicPath.getWebTestProjectPath();

            // The project path is taken to end with a separator: dropping the last character and
            // keeping what follows the last slash turns "/work/proj/" into "proj".
            projectName = projectName.substring(0, projectName.length() - 1);
            projectName = projectName.substring(projectName.lastIndexOf("/") + 1);

            excuteLoggerPath = getExcutePath();

            // An empty preference counts as absent. Otherwise the folder is normalized to forward
            // slashes, its last character and last segment are dropped, and the project subfolder
            // is added: "D:\logs\run\" becomes "D:/logs/run/", then "D:/logs", then
            // "D:/logs/excutelog/proj/".
            if (excuteLoggerPath != null && !excuteLoggerPath.isEmpty()) {
                excuteLoggerPath = excuteLoggerPath.replace("\\", "/").replace("//", "/");
                excuteLoggerPath = excuteLoggerPath.substring(0, excuteLoggerPath.length() - 1);
                excuteLoggerPath = excuteLoggerPath.substring(0, excuteLoggerPath.lastIndexOf("/"));
                excuteLoggerPath += "/excutelog/" + projectName + "/";
            } else {
                excuteLoggerPath = ExcuteCurrentPublicPath.getWebTestProjectPath();
                excuteLoggerPath = excuteLoggerPath.replace("\\", "/").replace("//", "/");
            }
        }

        // With change false the folder computed above, or one set earlier through regedit, is
        // kept.
        ConfigLogPath(excuteLoggerPath, false);
    }

    public static void ConfigLogPath(String path, boolean change) {
        if (change) {
            excuteLoggerPath = path;
        }
        if (excuteLoggerPath != null) {
            excuteLoggerPath = LoggerFactory.gotoTop(excuteLoggerPath);
            InputStream input = null;
            JarFile jarFile = null;
            try {
                // Decoding the URL path turns escapes such as %20 back into characters before the
                // path is opened as a jar.
                URL url = com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath.class.getProtectionDomain()
                    .getCodeSource()
                    .getLocation();
                String loggerPath = URLDecoder.decode(url.getPath(), "utf-8");
                jarFile = new JarFile(loggerPath);
                JarEntry entry = jarFile.getJarEntry("excute_log.properties");
                if (entry != null) {
                    input = jarFile.getInputStream(entry);
                    Properties p = new Properties();
                    p.load(input);
                    // Set before configure, so the properties are applied while the folder is in
                    // place.
                    System.setProperty(LOG_ROOT_KEY, excuteLoggerPath);
                    PropertyConfigurator.configure(p);
                    log = Logger.getLogger(WORKERLOG);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
                if (jarFile != null) {
                    try {
                        jarFile.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Without the jar's configuration (classes run from a folder, or no entry) the logger
            // still exists and logs through log4j's own configuration.
            if (log == null) {
                log = Logger.getLogger(WORKERLOG);
            }
        }
    }

    /**
     * The first call builds the instance, whose constructor configures the logger; later calls
     * return the same object.
     */
    public static ExcuteLogger getInstance() {
        if (instance == null) {
            instance = new ExcuteLogger();
        }
        return instance;
    }

    public void debug(Object message) {
        log.debug(message);
    }

    public void debug(Object message, Throwable t) {
        log.debug(message, t);
    }

    public void info(Object message) {
        log.info(message);
    }

    public void info(Object message, Throwable t) {
        log.info(message, t);
    }

    public void error(Object message) {
        log.error(message);
    }

    public void error(Object message, Throwable t) {
        log.error(message, t);
    }

    /**
     * Chooses the preference key by whether startup.properties in the runtime folder holds a
     * TaskID: hutafrunlog if so, runlog otherwise, both under the system root node /runlog. A
     * missing key gives an empty string, which both callers treat as no folder.
     */
    public static String getExcutePath() {
        String path = ExcuteCurrentPublicPath.getRuntimePath();
        if (LoggerFactory.getTaskId(path) != null) {
            Preferences prefs = Preferences.systemRoot().node("/runlog");

            return prefs.get("hutafrunlog", "");
        } else {
            Preferences prefs = Preferences.systemRoot().node("/runlog");

            return prefs.get("runlog", "");
        }
    }

    public static void main(String[] args) {
        ExcuteLogger.getInstance().debug("11111111");
    }
}
