/*
 * Starts a Selenium WebDriver for one of three browser-type codes fixed at construction. open()
 * first calls readLang, which loads a properties file from the path given by
 * ExcuteCurrentPublicPath and returns the configured language. It then takes the switch branch for
 * the type. Each branch sets JVM-wide system properties (driver executable, logging) and optional
 * binary paths read through PropsUtil, then builds the driver with language and certificate
 * options, and the window ends up maximized. Any type code other than the three constants falls to
 * the BROWSER_CHROME branch. System properties set here last for the whole process, so a later
 * open of another type still sees them.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.util.ConstantUtil;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;
import com.huawei.hutaf.webtest.util.PropsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.remote.DesiredCapabilities;

public class Browser {
    
    /**
     * Type codes taken by the constructor and switched on in open(); values outside 0 to 2 behave
     * like BROWSER_CHROME.
     */
    public final static int BROWSER_FIREFOX = 0;
    
    public final static int BROWSER_IE = 1;

    public final static int BROWSER_CHROME = 2;

    // default chrome
    public final static int DEFAULT_BROWSER_TYPE = BROWSER_CHROME;

    /**
     * Fixed per instance and read only by open() and getBrowserType().
     */
    private final int type;

    private static final Logger logger;

    // init the log system
    static {
        // Runs once when the class loads, so the shared "runLog" logger is ready before readLang
        // or open can log.
        LoggerUtil.regedit(Browser.class);
        logger = Logger.getLogger("runLog");
    }

    public Browser() {
       this.type = DEFAULT_BROWSER_TYPE;
    }

    public Browser(String url) {
        // Delegates with DEFAULT_BROWSER_TYPE, so open() on such an instance takes the
        // BROWSER_CHROME branch.
        this(url, DEFAULT_BROWSER_TYPE);
    }

    public Browser(String url, int type) {
        this.type = type;
    }

    public int getBrowserType() {
        return type;
    }

    /** 
     * <p>read the browser language from the web test app configuration file</p>
     * @return the configured language, or null if it cannot be read
     */
    public static String readLang() {
        String lang = null;
        // getting the location of configuration file
        String configurationPath = ExcuteCurrentPublicPath.getSingleton().getWebTestAppPath();
        BufferedReader bufferReader = null;
        try {
            // read the configuration file
            bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(configurationPath), Charset.forName("UTF-8")));
            Properties webTestAppProperties = new Properties();
            webTestAppProperties.load(bufferReader);

            // config item meaning the browser language
            lang = webTestAppProperties.getProperty("hutaf.webtest.broswer.lang");
            // The emptiness test runs before trim, so a value of only spaces passes it and is
            // trimmed to an empty string.
            if (null != lang && (!lang.isEmpty())) {
                lang = lang.trim();
                // case insensitivity check
                for (String _lang : ConstantUtil.SUPPORTED_LANG) {
                    // A match returns the trimmed configured text, keeping its own letter case
                    // rather than the list entry's.
                    if (_lang.equalsIgnoreCase(lang)) {
                        return lang;
                    }
                }
            }
        } catch (Exception e) {
            // Failing to open, read or parse the file is only logged; lang stays null when the
            // failure comes before getProperty.
            logger.error(e);
        } finally {
            // The reader is closed on every path, including the early return from inside the loop.
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error(e);
                }
            }
        }
        return lang;
    }

    /**
     * <p>Starts the configured browser.</p>
     * @return the driver of the started browser
     */
    public WebDriver open() {
        // Read once per open call, before the switch, and passed to the FirefoxProfile or the
        // ChromeOptions; the BROWSER_IE branch does not use it.
        String lang = readLang();
        WebDriver driver = null;
        String driverPath = null;
        switch (type) {
            case Browser.BROWSER_FIREFOX:
                String FirefoxPath = PropsUtil.getWebTestAppPropValue("hutaf.webtest.broswer.FirefoxPath");
                if ((null != FirefoxPath) && (!FirefoxPath.isEmpty())) {
                    // webdriver.firefox.bin is set only when a path is configured; otherwise it
                    // keeps any value set earlier in the process or stays unset.
                    System.setProperty("webdriver.firefox.bin", FirefoxPath);
                }
                // no log
                System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
                FirefoxProfile profile = new FirefoxProfile();
                // browser language
                profile.setPreference("intl.accept_languages", lang);
                // accept untrusted certificates
                profile.setPreference("webdriver_accept_untrusted_certs", true);
                driver = new FirefoxDriver(profile);
                break;
            case Browser.BROWSER_IE:
                // Driver executables are looked up in a driver directory under the runtime path,
                // e.g. a runtime path R gives R/driver/IEDriverServer.exe, with File.separator
                // between parts.
                driverPath = ExcuteCurrentPublicPath.getRuntimePath() + File.separator + "driver";
                System.setProperty("webdriver.ie.driver", driverPath + File.separator + "IEDriverServer.exe");
                // no log
                System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
                InternetExplorerDriverService service = InternetExplorerDriverService.createDefaultService();
                DesiredCapabilities capabilities = DesiredCapabilities.internetExplorer();
                // Zoom and Protected Mode checks are ignored and native events turned off, so the
                // session can start even when those browser settings are not at their expected
                // values.
                capabilities.setCapability("ignoreZoomSetting", true);
                capabilities.setCapability("nativeEvents", false);
                capabilities.setCapability("ignoreProtectedModeSettings", true);
                String IEPath = PropsUtil.getWebTestAppPropValue("hutaf.webtest.broswer.IEPath");
                if ((null != IEPath) && (!IEPath.isEmpty())) {
                    System.setProperty("webdriver.ie.bin", IEPath);
                }
                driver = new InternetExplorerDriver(service,capabilities);
                break;
            case Browser.BROWSER_CHROME:
            default:
                // chromedriver from the driver directory under the runtime path
                driverPath = ExcuteCurrentPublicPath.getRuntimePath() + File.separator + "driver";
                System.setProperty("webdriver.chrome.driver", driverPath + File.separator + "chromedriver.exe");

                // no log
                System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
                ChromeOptions options = new ChromeOptions();
                String chromePath = PropsUtil.getWebTestAppPropValue("hutaf.webtest.broswer.ChromePath");
                if ((null != chromePath) && (!chromePath.isEmpty())) {
                    // Without a configured binary, ChromeOptions leaves the choice of browser
                    // executable to ChromeDriver.
                    options.setBinary(chromePath);
                }
                // browser language
                options.addArguments("--lang=" + lang);
                // maximize
                options.addArguments("start-maximized");
                // accept untrusted certificates
                options.addArguments("--ignore-certificate-errors");

                driver = new ChromeDriver(options);
                break;
        }
        // Every branch either assigns driver or throws, so it is non-null here. ChromeDriver
        // already starts maximized through the start-maximized argument, so only the other drivers
        // are maximized through the window API.
        if (!(driver instanceof ChromeDriver)) {
            WebDriver.Options driverOptions = driver.manage();
            WebDriver.Window window = driverOptions.window();
            window.maximize();
        }
        return driver;
    }
}
