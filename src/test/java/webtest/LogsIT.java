/*
 * Integration tests of the logging: LoggerUtil.regedit picks a run-log folder from a case's
 * TestCaseInfo number, HtmlLog writes the step log there, and log4j sends the run logger's lines
 * to that folder. Further tests cover the execute log in this JVM and in a fresh one, folder
 * resolution for a task run, path folding in LoggerFactory, and two appenders that zip their
 * backups. The registered case is global state shared by all tests, so a test that reads
 * LoggerUtil.getRunLogPath sees whichever case was registered last.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.loghelper.HtmlLog;
import com.huawei.hutaf.webtest.loghelper.LoggerFactory;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.loghelper.WebTestSystemAppender;
import com.huawei.hutaf.webtest.loghelper.ZipRollingFileAppender;
import com.huawei.hutaf.webtest.scriptmodule.TestCaseInfo;

import java.io.File;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.testng.annotations.Test;

/** The run log, the HTML step log, the execute log and the zip-rolling appenders. */
public class LogsIT {
    /**
     * Number "logs/001" maps to the folder logs_001, as the expected paths below show.
     */
    @TestCaseInfo(name = "logs", number = "logs/001")
    public static final class LogsCase {
    }

    @TestCaseInfo(name = "logs", number = "logs/002")
    public static final class OtherCase {
    }

    /**
     * Each case is registered, checked, and given one run line and one step; the second loop then
     * checks that each folder holds only its own case's lines.
     */
    @Test
    public void eachRegisteredCaseGetsItsOwnLogs() {
        Class<?>[] cases = {LogsCase.class, OtherCase.class};
        File[] folders = {new File(Harness.RUNLOG, "logs_001"), new File(Harness.RUNLOG, "logs_002")};
        for (int i = 0; i < cases.length; i++) {
            LoggerUtil.regedit(cases[i]);
            // The run-log path is RUNLOG, the case folder and a trailing slash.
            assertEquals(LoggerUtil.getRunLogPath(), folders[i].getPath() + "/");
            Logger.getLogger(LoggerUtil.WORKERLOG).info("run log line");
            // A success step passes null, so no stack text goes with it.
            HtmlLog.write("step of case " + i, HtmlLog.SUCC, null);
        }
        for (int i = 0; i < cases.length; i++) {
            assertTrue(Harness.read(new File(folders[i], "run.log")).contains("run log line"));
            String html = Harness.read(new File(folders[i], "webtestlog.html"));
            assertTrue(html.contains("step of case " + i + "</td>"), html);
            // Each file numbers its rows from 1.
            assertTrue(html.contains("width:5%;\">1</td>"), html);
            // No row 2 shows that the second case's step went to a new file of its own rather than
            // after the first case's row.
            assertFalse(html.contains("width:5%;\">2</td>"), html);
        }
    }

    /**
     * Not a test: it is invoked by reflection so that HtmlLog runs beneath reflective call frames.
     */
    public void reflectedStep() {
        HtmlLog.write("check", HtmlLog.SUCC, null);
        HtmlLog.write("登录 check", HtmlLog.SUCC, null);
        // getExceptionStack turns the exception into the text kept in the failure row.
        HtmlLog.write("verify", HtmlLog.FAIL, HtmlLog.getExceptionStack(new IllegalStateException("broken")));
    }

    @Test
    public void stepLogNamesTheInvokedMethod() throws Exception {
        // Called through Method.invoke; each row must still carry the method name reflectedStep
        // before its step text.
        LogsIT.class.getMethod("reflectedStep").invoke(this);
        String html = Harness.read(new File(LoggerUtil.getRunLogPath(), "webtestlog.html"));
        assertTrue(html.contains("<td>reflectedStep.check</td>"), html);
        assertTrue(html.contains("<td>reflectedStep.登录 check</td>"), html);
        assertTrue(html.contains("<td>reflectedStep.verify</td>"), html);
        // Cut from the exception text to the end of its paragraph, so only the logged stack is
        // checked.
        String reason = html.substring(html.indexOf("java.lang.IllegalStateException: broken"));
        reason = reason.substring(0, reason.indexOf("</p>"));
        assertTrue(reason.contains("LogsIT.reflectedStep"), reason);
        // The logged stack keeps this test's frame but no TestNG runner frames.
        assertFalse(reason.contains("org.testng"), reason);
    }

    @Test
    public void executeLogGoesThroughTheJarConfiguration() {
        ExcuteLogger.getInstance().info("execute log line");
        // The execute log lands in excutelog/project under the project folder.
        File log = new File(Harness.PROJECT, "excutelog/project/excute.log");
        assertTrue(Harness.read(log).contains("execute log line"));
    }

    @Test
    public void executeLogWorksFromAClassesFolder() throws Exception {
        // The compiled classes folder sits next to the project folder.
        String classes = new File(Harness.PROJECT.getParentFile(), "classes").getPath();
        // Runs ExcuteLogger's main in a new JVM with the classes folder first on the class path
        // and the same preferences root, so it sees the runlog preference Harness saved; exit code
        // 0 is required.
        Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.util.prefs.systemRoot=" + System.getProperty("java.util.prefs.systemRoot"), "-cp",
            classes + File.pathSeparator + System.getProperty("java.class.path"), ExcuteLogger.class.getName())
            .inheritIO().start();
        assertEquals(java.waitFor(), 0);
    }

    @Test
    public void taskRunWithoutRunLogPreferenceLogsUnderOK() throws Exception {
        // With a TaskID and no "hutafrunlog" preference the run log goes to the relative folder OK.
        File startup = Harness.bin("startup.properties", "TaskID=task7\nenvironment.path=\n");
        // A relative folder, resolved against this JVM's working directory.
        File ok = new File("OK");
        try {
            LoggerUtil.regedit(LogsCase.class);
            // Expected layout: OK/runlog/<TaskID>/<case folder>/.
            assertEquals(LoggerUtil.getRunLogPath(), "OK/runlog/task7/logs_001/");
            assertTrue(ok.isDirectory());
        } finally {
            // Deleting startup.properties first ensures the task-run settings are gone before the
            // normal paths are restored.
            startup.delete();
            // Registers the default case again and resets the execute-log path, so later tests
            // write where they expect.
            LoggerUtil.regedit(Harness.Case.class);
            ExcuteLogger.ConfigLogPath(new File(Harness.PROJECT, "excutelog/project").getPath() + "/", true);
            FileUtils.deleteDirectory(ok);
        }
    }

    @Test
    public void trailingParentFolderGoesUp() {
        // ".." drops the segment before it, whether at the end or in the middle.
        assertEquals(LoggerFactory.gotoTop("/a/b/.."), "/a");
        assertEquals(LoggerFactory.gotoTop("/a/b/../c"), "/a/c");
    }

    /** Logs three lines, rolling after each, and returns the line in backup 1 and backup 2. */
    private static String[] roll(RollingFileAppender appender, String name) throws Exception {
        // Each appender gets its own file under rolling/, so the two runs never share backups.
        File file = new File(Harness.PROJECT, "rolling/" + name + ".log");
        file.getParentFile().mkdirs();
        appender.setFile(file.getPath());
        // At most two backups, so the third roll-over has to discard one.
        appender.setMaxBackupIndex(2);
        appender.setLayout(new PatternLayout("%m%n"));
        appender.activateOptions();
        Logger logger = Logger.getLogger("rolling." + name);
        // With additivity off, these lines reach only this appender.
        logger.setAdditivity(false);
        logger.addAppender(appender);
        for (String line : new String[] {"first", "second", "third"}) {
            logger.info(line);
            // Rolling after each line puts exactly one line into each backup.
            appender.rollOver();
        }
        appender.close();
        return new String[] {unzip(new File(file + ".1.zip")), unzip(new File(file + ".2.zip"))};
    }

    private static String unzip(File zip) throws Exception {
        try (ZipFile file = new ZipFile(zip)) {
            // Each backup zip holds one entry, read whole and trimmed of the line break.
            return IOUtils.toString(file.getInputStream(file.entries().nextElement()), "UTF-8").trim();
        }
    }

    @Test
    public void appendersRollIntoNumberedZips() throws Exception {
        // ZipRollingFileAppender fills the lowest free number, then shifts down: oldest first.
        String[] zipRolling = roll(new ZipRollingFileAppender(), "zip");
        // Trace: first fills .1, second fills .2; third finds no free slot, so .1 (first) is
        // dropped, .2 moves to .1 and third becomes .2.
        assertEquals(zipRolling[0], "second");
        assertEquals(zipRolling[1], "third");
        // WebTestSystemAppender shifts up like log4j: .1 is the newest.
        String[] system = roll(new WebTestSystemAppender(), "system");
        // Trace: first goes to .1; second pushes it to .2; third drops first, pushes second to .2
        // and takes .1.
        assertEquals(system[0], "third");
        assertEquals(system[1], "second");
    }
}
