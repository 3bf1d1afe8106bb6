package webtest;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.scriptmodule.TestCaseInfo;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.tools.ToolProvider;

import org.openqa.selenium.WebDriver;

/**
 * The scratch user project the tests run in: the framework jar lies in target/project/lib, so the
 * code takes target/project as the project and target/project/bin as its runtime path.
 */
public final class Harness {
    public static final File PROJECT = new File(ExcuteCurrentPublicPath.getProjectPath());
    public static final File BIN = new File(PROJECT, "bin");
    public static final String MAP_PATH = ExcuteCurrentPublicPath.getWebTestMapPath();
    public static final File RUNLOG = new File(PROJECT, "runlog");
    /** An input that keeps its "ID-" prefix, so a value typed into it never reads back alone. */
    public static final String PREFIXED_FIELD = "<input id='code' value='ID-' "
        + "oninput=\"if(this.value.indexOf('ID-')!=0)this.value='ID-'+this.value\" "
        + "onkeydown=\"if(event.key=='Backspace'&&this.value.length<=3)event.preventDefault()\">";
    /** A button under a layer that takes every click meant for it. */
    public static final String COVERED_BUTTON = "<div style='position:relative'>"
        + "<button id='covered' onclick=\"this.textContent='clicked'\">covered</button>"
        + "<div style='position:absolute;left:0;top:0;width:100%;height:100%'></div></div>";

    @TestCaseInfo(name = "harness", number = "case1")
    public static final class Case {
    }

    static {
        // FileSystemPreferences only uses a system root whose .systemPrefs folder exists.
        new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs").mkdirs();
        Preferences runlog = Preferences.systemRoot().node("/runlog");
        runlog.put("runlog", RUNLOG.getPath() + "/");
        try {
            // Saved at once, for the scripts the tests run in JVMs of their own.
            runlog.flush();
        } catch (java.util.prefs.BackingStoreException e) {
            throw new IllegalStateException(e);
        }
        bin("runlog.properties", "log4j.logger.runLog=INFO, run\n"
            + "log4j.appender.run=com.huawei.hutaf.webtest.loghelper.ZipRollingFileAppender\n"
            + "log4j.appender.run.File=${__LOGROOT__}run.log\n"
            + "log4j.appender.run.layout=org.apache.log4j.PatternLayout\n"
            + "log4j.appender.run.layout.ConversionPattern=%d %-5p %m%n\n");
        settings("");
        LoggerUtil.regedit(Case.class);
    }

    private Harness() {
    }

    /** Writes bin/WebTestApp.properties: the headless browser stand-in plus the given lines. */
    public static void settings(String lines) {
        bin("WebTestApp.properties", "hutaf.webtest.broswer.ChromePath=" + stub("chromium-headless") + "\n"
            + "hutaf.webtest.element.wait.timeout=3\n" + lines);
        File driver = new File(BIN, "driver/chromedriver.exe");
        if (!driver.exists()) {
            try {
                driver.getParentFile().mkdirs();
                Files.createSymbolicLink(driver.toPath(), new File("/usr/bin/chromedriver").toPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String stub(String name) {
        return new File(System.getProperty("stubs.dir"), name).getAbsolutePath();
    }

    public static File write(File file, String text) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File bin(String relative, String text) {
        return write(new File(BIN, relative), text);
    }

    public static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes an HTML page under the project's pages folder and returns its file URL. */
    public static String page(String name, String body) {
        File file = write(new File(PROJECT, "pages/" + name), "<html><head><title>" + name + "</title></head><body>"
            + body + "</body></html>");
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Writes bin/map/&lt;name&gt;: info is the inner XML of the info node, elements that of the
     * elements node. Returns the short name the beans and PageField use.
     */
    public static String map(String name, String pageName, String info, String elements) {
        write(new File(MAP_PATH + name), "<page name=\"" + pageName + "\"><info>" + info + "</info><elements>"
            + elements + "</elements></page>");
        return name;
    }

    /** A window page at the given address. */
    public static String window(String url) {
        return "<locator selected=\"window.open\"/><domain>" + url + "</domain>";
    }

    public static String element(String name, String type, String locator, String attributes) {
        return "<element name=\"" + name + "\" type=\"" + type + "\"><locator selected=\"" + locator
            + "\"/><attributes " + attributes + "/></element>";
    }

    /**
     * Opens the page in a second window, moves WebDriver itself there, runs the check and closes
     * that window again.
     */
    public static void fromAnotherWindow(String page, Runnable check) {
        WebDriver driver = BasicAction.getDriver();
        String home = driver.getWindowHandle();
        BasicAction.executeScript("window.open('" + page + "');");
        for (String handle : driver.getWindowHandles()) {
            if (!handle.equals(home)) {
                driver.switchTo().window(handle);
            }
        }
        try {
            check.run();
        } finally {
            for (String handle : driver.getWindowHandles()) {
                if (!handle.equals(home)) {
                    driver.switchTo().window(handle).close();
                }
            }
            driver.switchTo().window(home);
        }
    }

    /** Compiles the sources into out against the test class path; returns the diagnostics, "" if none. */
    public static String compile(File out, File... sources) {
        out.mkdirs();
        java.io.StringWriter errors = new java.io.StringWriter();
        String[] args = new String[sources.length + 6];
        args[0] = "-cp";
        args[1] = System.getProperty("java.class.path");
        args[2] = "-d";
        args[3] = out.getPath();
        args[4] = "-encoding";
        args[5] = "UTF-8";
        for (int i = 0; i < sources.length; i++) {
            args[i + 6] = sources[i].getPath();
        }
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null,
            new org.apache.commons.io.output.WriterOutputStream(errors, StandardCharsets.UTF_8), args);
        return rc == 0 ? "" : errors.toString();
    }
}
