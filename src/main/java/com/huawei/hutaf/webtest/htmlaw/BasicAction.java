/*
 * Implements the test keywords of a Selenium browser-testing library: opening and closing
 * browsers, handling alerts, mouse and keyboard actions, running scripts, screenshots, file upload
 * and download, and reading properties. All run-time state sits in the shared PublicParasMgr pool
 * under string keys, so the open methods and the keywords must share that one pool. An open method
 * must run first: it quits any old browser, tries up to three times to start a new one, navigates,
 * stores the driver, applies the default timeouts and records the first window handle. Every other
 * keyword fetches the driver through getDriver and does nothing, or returns null, while no browser
 * is stored. The click, move and context-click keywords record the element they touched in
 * AutoSwitchTo, and mouseMenuDisappear later reads it back.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.google.common.base.Predicate;
import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.loghelper.HtmlLog;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.scriptmodule.WebTestListener;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;
import com.huawei.hutaf.webtest.util.PropsUtil;

import java.awt.Robot;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * 常用功能关键字，如打开网页，关闭窗口
 */
public class BasicAction
{
    /**
     * One pool shared by every BasicAction instance and every static keyword. The driver, browser
     * type, wait timeout and re-execute count all live here, so end() clearing it resets all of
     * them together.
     */
    private static PublicParasMgr paramMgr = PublicParasMgr.getInstance();
    
    /**
     * Pool key for the live WebDriver. The open methods set it, openUrl(String) sets it to null
     * before reopening, and end() removes it by clearing the pool.
     */
    private static final String ENGINE = "engine";// Selenium-WebDriver引擎
    
    /* 元素等待超时参数，默认值可由hutaf.webtest.element.wait.timeout配置 */
    private static final String ELEMENT_WAIT_TIMEOUT = "ElementWaitTimeout";
    
    //参数，用于记录浏览器类型
    private static final String BROWSER_TYPE = "BrowserType";
    
    /* 设置初始默认值 */
    private static final int waitTimeout = 10;
    
    /**
     * Assigned once in the static block below, so it is final yet set after the class registration
     * call.
     */
    private static final Logger logger;
    
    /**
     * Runs once when the class loads. The registration call comes before the "runLog" logger is
     * fetched.
     */
    static
    {
        LoggerUtil.regedit(BasicAction.class);
        logger = Logger.getLogger("runLog");
    }
    
    /**
     * Reads the type that setBrowserType stored after the last successful open.
     */
    private static int getBrowserType()
    {
        Object object = paramMgr.getParam(BROWSER_TYPE);
        if (object != null)
        {
            ExcuteLogger.getInstance().info("getReexecuteFailedTestcaseCount from  paramMgr.REEXECUTE_FAILED_TESTCASE_COUNT:" + object);
            // The cast relies on setBrowserType being the only writer of this key, which always
            // stores an Integer.
            return ((Integer)object).intValue();
        }
        else
        {
            // Returned when no browser has been opened since the pool was last cleared. It is not
            // BROWSER_IE, so overridelink4IE does nothing.
            return 255;
        }
    }
    
    /**
     * Called inside each open retry loop, right after open() succeeds, so a failed attempt never
     * records a type.
     */
    private static void setBrowserType(int browserType)
    {
        paramMgr.addParam(BROWSER_TYPE, new Integer(browserType));
        ExcuteLogger.getInstance().info("setReexecuteFailedTestcaseCount: " + browserType);
    }
    
    /**
     * 获取重运行次数
     * 
     * @return 重运行次数默认为0
     */
    public static int getReexecuteFailedTestcaseCount()
    {
        // The key is a plain literal, not a constant, and must match the literal in the setter
        // exactly, or the stored count is never found.
        Object object = paramMgr.getParam("ReexecuteFailedTestcaseCount");
        if (object != null)
        {
            ExcuteLogger.getInstance().info("getReexecuteFailedTestcaseCount from  paramMgr.REEXECUTE_FAILED_TESTCASE_COUNT:" + object);
            return ((Integer)object).intValue();
        }
        else
        {
            // Also the result after end() has cleared the pool, so a new browser opened through
            // openNewUrl starts again from zero.
            return 0;
        }
    }
    
    /**
     * 设置重运行次数。
     * 
     * @param reExecuteFailedTestcaseCount 重运行次数
     */
    public static void setReexecuteFailedTestcaseCount(int reExecuteFailedTestcaseCount)
    {
        // A negative count is rejected and the earlier value stays. Zero passes this check and is
        // stored.
        if (reExecuteFailedTestcaseCount < 0)
        {
            logger.warn("reExecuteFailedTestcaseCount must be  greater than 0.");
            return;
        }
        paramMgr.addParam("ReexecuteFailedTestcaseCount", new Integer(reExecuteFailedTestcaseCount));
        ExcuteLogger.getInstance().info("setReexecuteFailedTestcaseCount: " + reExecuteFailedTestcaseCount);
    }
    
    /**
     * Starts from the built-in 10 seconds and lets the application property replace it. For
     * example, a property value of "30" gives 30, while a missing or empty property keeps 10.
     */
    private static int getDefaultElementWaitTimeout()
    {
        int elementWaitTimeout = waitTimeout;
        String sElementWaitTimeout = PropsUtil.getWebTestAppPropValue("hutaf.webtest.element.wait.timeout");
        if (sElementWaitTimeout != null && !sElementWaitTimeout.isEmpty())
        {
            // A value that is not a plain integer, such as "10s", throws NumberFormatException.
            // That exception reaches the open method after the driver is already stored.
            elementWaitTimeout = Integer.parseInt(sElementWaitTimeout);
        }
        
        ExcuteLogger.getInstance().debug("defaultElementWaitTimeout: " + elementWaitTimeout);
        return elementWaitTimeout;
    }
    
    /**
     * 获取当前元素等待超时时间。
     * 
     * @return 当前元素等待超时时间，默认10秒
     */
    public static int getElementWaitTimeout()
    {
        // Reports the value last stored by setElementWaitTimeout or setImplicitlyWait, whether or
        // not a browser is open.
        Object object = paramMgr.getParam(ELEMENT_WAIT_TIMEOUT);
        if (object != null)
        {
            return ((Integer)object).intValue();
        }
        else
        {
            // Falls back to the same 10 seconds that getDefaultElementWaitTimeout uses, so before
            // any open the two agree unless the property is set.
            return waitTimeout;
        }
    }
    
    /**
     * 设置新的元素等待超时时间。
     * 
     * @param elementWaitTimeout 元素等待超时时间
     */
    public static void setElementWaitTimeout(int elementWaitTimeout)
    {
        // Negative values are rejected early, so neither the pool nor the driver changes.
        if (elementWaitTimeout < 0)
        {
            logger.warn("elementWaitTimeout must be  greater than 0.");
            return;
        }
        // Stored before the driver check, so a timeout set with no browser open is still reported
        // by getElementWaitTimeout. It reaches a browser only when an open method calls this
        // method again.
        paramMgr.addParam(ELEMENT_WAIT_TIMEOUT, new Integer(elementWaitTimeout));
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // One value drives three separate limits: element lookup, page load and async script.
            // For example, 10 makes each of them wait up to 10 seconds.
            driver.manage().timeouts().implicitlyWait(elementWaitTimeout, TimeUnit.SECONDS);
            driver.manage().timeouts().pageLoadTimeout(elementWaitTimeout, TimeUnit.SECONDS);
            driver.manage().timeouts().setScriptTimeout(elementWaitTimeout, TimeUnit.SECONDS);
        }
        ExcuteLogger.getInstance().info("setElementWaitTimeout: " + elementWaitTimeout);
    }
    
    /**
     * 获取当前隐含等待的时间。
     * 
     * @return 当前隐含等待的时间
     */
    @Deprecated
    public static int getImplicitlyWait()
    {
        // Reads the same key as getElementWaitTimeout, but returns 0 instead of 10 when the key is
        // unset.
        Object object = paramMgr.getParam(ELEMENT_WAIT_TIMEOUT);
        if (object != null)
        {
            return ((Integer)object).intValue();
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * 设置隐含等待的时间。
     * 
     * @param implicitlyWait 隐含等待的时间
     */
    @Deprecated
    public static void setImplicitlyWait(int implicitlyWait)
    {
        // No negative check here, and only the implicit wait changes on the driver. Page-load and
        // script timeouts keep their earlier values, while the shared key now holds this new
        // number.
        paramMgr.addParam(ELEMENT_WAIT_TIMEOUT, new Integer(implicitlyWait));
        WebDriver driver = getDriver();
        if (driver != null)
        {
            driver.manage().timeouts().implicitlyWait(implicitlyWait, TimeUnit.SECONDS);
            // Logged only when a driver exists, unlike setElementWaitTimeout, which logs in every
            // case.
            ExcuteLogger.getInstance().info("setImplicitlyWait: " + implicitlyWait);
        }
    }
    
    /**
     * IE浏览器中处理重定向跳转
     */
    public static void overridelink4IE()
    {
        // The browser type comes from the pool, so it reflects the last open method and not the
        // live window.
        int browserType = getBrowserType();
        WebDriver driver = getDriver();
        // Runs only for IE with a live engine.
        if (driver != null && browserType == Browser.BROWSER_IE)
        {
            try
            {
                // Navigating to a javascript: URL runs the script inside the current page, which
                // clicks the element with id overridelink. Any failure, including a missing
                // element, is logged and not thrown.
                driver.navigate().to("javascript:document.getElementById('overridelink').click()");
            }
            catch (Exception e)
            {
                logger.error("overridelink4IE failed. error is :" + e.getMessage());
            }
        }
        
    }
    
    /**
     * 打开Url。
     * 
     * @param url 访问地址
     * @return 返回当前浏览器引擎
     */
    public WebDriver openUrl(String url)
    {
        // Unlike end(), this quits the old browser but keeps the parameter pool, so the reexecute
        // count and browser type survive. The engine entry is cleared here and set again below.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            driver.quit();
            // Only the engine entry is nulled, so every other pool key survives the reopen.
            paramMgr.addParam(ENGINE, null);
        }
        
        Browser browser = null;
        
        // 3次尝试open浏览器
        for (int i = 0; i < 3; i++)
        {
            // Each attempt builds a fresh Browser from the url, so a failed half-built browser is
            // never reused.
            try
            {
                browser = new Browser(url);
                driver = browser.open();
                setBrowserType(browser.getBrowserType());
                break;
            }
            catch (Exception e)
            {
                // Attempts 0 and 1 log a warning and wait one second. Attempt 2 writes a FAIL
                // entry and throws. For example, two failures followed by a success give two
                // warnings and about two seconds of delay.
                if (i < 2)
                {
                    logger.warn("the " + (i + 1) + " time to open browser is failed. error is: " + e.getMessage());
                    sleep(1);
                }
                else
                {
                    HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.FAIL, HtmlLog.getExceptionStack(e));
                    // Only the message text is passed on. The full stack goes to HtmlLog on the
                    // line above.
                    throw new RuntimeException("last time to open browser is failed. error is: " + e.getMessage());
                }
            }
        }
        
        // The loop exits only by break after open() or by throwing, so driver here is the one from
        // the successful attempt.
        driver.get(url);
        
        // Must come before setElementWaitTimeout, which looks the driver up through getDriver. In
        // the reverse order the new browser would get no timeouts applied.
        paramMgr.addParam(ENGINE, driver);
        
        // 设置默认元素等待超时时间
        setElementWaitTimeout(getDefaultElementWaitTimeout());
        
        // 记录初始窗口句柄
        String handle = driver.getWindowHandle();
        // Saves the first window's handle so AutoSwitchTo can later return to this window.
        AutoSwitchTo.setInitWindowHandle(handle);
        
        // 增加日志
        HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.SUCC, null);
        // The same driver is now also reachable through getDriver for every static keyword.
        return driver;
    }
    
    /**
     * 新打开一个链接的网页。
     * 
     * @param url 新打开网址
     * @return 返回当前浏览器引擎
     */
    public WebDriver openNewUrl(String url)
    {
        // Unlike openUrl(String), this calls end(). When a browser was open, that clears the whole
        // pool, including the re-execute count and the stored wait timeout, before the new browser
        // starts.
        this.end();
        
        Browser browser = null;
        WebDriver driver = null;
        
        // 3次尝试open浏览器
        for (int i = 0; i < 3; i++)
        {
            try
            {
                // Same three-attempt scheme as openUrl: the first two failures warn and sleep one
                // second, and the third logs FAIL and throws.
                browser = new Browser(url);
                driver = browser.open();
                setBrowserType(browser.getBrowserType());
                break;
            }
            catch (Exception e)
            {
                if (i < 2)
                {
                    logger.warn("the " + (i + 1) + " time to open browser is failed. error is: " + e.getMessage());
                    sleep(1);
                }
                else
                {
                    HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.FAIL, HtmlLog.getExceptionStack(e));
                    throw new RuntimeException("last time to open browser is failed. error is: " + e.getMessage());
                }
            }
        }
        
        // Navigation happens before the driver is stored, so a failing get() leaves the new
        // browser running but absent from the pool.
        driver.get(url);
        
        // Stored before the timeouts are applied, for the same reason as in openUrl.
        paramMgr.addParam(ENGINE, driver);
        
        // 设置默认元素等待超时时间
        setElementWaitTimeout(getDefaultElementWaitTimeout());
        
        // 记录初始窗口句柄
        String handle = driver.getWindowHandle();
        AutoSwitchTo.setInitWindowHandle(handle);
        
        // 增加日志
        HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.SUCC, null);
        return driver;
    }
    
    /**
     * 打开Url。
     * 
     * @param url 访问地址
     * @param browserType 浏览器类型
     * @return 返回当前浏览器引擎
     */
    public WebDriver openUrl(String url, int browserType)
    {
        // Goes through end(), so this overload resets the whole pool, unlike the single-argument
        // openUrl.
        end();
        
        Browser browser = null;
        WebDriver driver = null;
        
        // 3次尝试open浏览器
        for (int i = 0; i < 3; i++)
        {
            try
            {
                // The requested type is passed on, but the pool records whatever type the created
                // Browser reports.
                browser = new Browser(url, browserType);
                driver = browser.open();
                setBrowserType(browser.getBrowserType());
                break;
            }
            catch (Exception e)
            {
                if (i < 2)
                {
                    logger.warn("the " + (i + 1) + " time to open browser is failed. error is: " + e.getMessage());
                    sleep(1);
                }
                else
                {
                    HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.FAIL, HtmlLog.getExceptionStack(e));
                    throw new RuntimeException("last time to open browser is failed. error is: " + e.getMessage());
                }
            }
        }
        
        // Reached only after a successful open, as in the other open methods.
        driver.get(url);
        
        paramMgr.addParam(ENGINE, driver);
        
        // 设置默认元素等待超时时间
        setElementWaitTimeout(getDefaultElementWaitTimeout());
        
        // 记录初始窗口句柄
        String handle = driver.getWindowHandle();
        AutoSwitchTo.setInitWindowHandle(handle);
        
        // 增加日志
        HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.SUCC, null);
        return driver;
    }
    
    /**
     * 新打开一个链接的网页。
     * 
     * @param url 新打开网址
     * @param browserType 浏览器类型
     * @return 返回当前浏览器引擎
     */
    public WebDriver openNewUrl(String url, int browserType)
    {
        // Its steps match openUrl(String, int) exactly: end(), three attempts with the given type,
        // navigate, store, apply timeouts and record the handle.
        end();
        
        Browser browser = null;
        WebDriver driver = null;
        
        // 3次尝试open浏览器
        for (int i = 0; i < 3; i++)
        {
            try
            {
                // A failure here is retried with the same url and type after a one-second pause.
                browser = new Browser(url, browserType);
                driver = browser.open();
                setBrowserType(browser.getBrowserType());
                break;
            }
            catch (Exception e)
            {
                if (i < 2)
                {
                    logger.warn("the " + (i + 1) + " time to open browser is failed. error is: " + e.getMessage());
                    sleep(1);
                }
                else
                {
                    HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.FAIL, HtmlLog.getExceptionStack(e));
                    throw new RuntimeException("last time to open browser is failed. error is: " + e.getMessage());
                }
            }
        }
        
        driver.get(url);
        
        // Stored before setElementWaitTimeout so that the defaults reach this driver.
        paramMgr.addParam(ENGINE, driver);
        
        // 设置默认元素等待超时时间
        setElementWaitTimeout(getDefaultElementWaitTimeout());
        
        // 记录初始窗口句柄
        String handle = driver.getWindowHandle();
        AutoSwitchTo.setInitWindowHandle(handle);
        
        // 增加日志
        HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.SUCC, null);
        return driver;
    }
    
    /**
     * 正常跳转到新链接
     * 
     * @param url 新链接地址
     * @return 当前浏览器引擎
     */
    public static WebDriver openOtherUrl(String url)
    {
        // Reuses the open browser without quitting it. Pool, timeouts and the saved window handle
        // stay as they are.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // Without a driver, navigation is skipped, yet a SUCC entry is still written and null
            // is returned.
            driver.get(url);
        }
        
        // 增加日志
        HtmlLog.write(getCurrentMethodName() + " " + url, HtmlLog.SUCC, null);
        return driver;
    }
    
    /**
     * 得到当前selenium的引擎。
     * 
     * @return 得到当前selenium的引擎
     */
    public static WebDriver getDriver()
    {
        // Guards the static field, so a keyword never fails just from reading the pool.
        if (paramMgr == null)
        {
            return null;
        }
        
        // The pool returns null both for a key never set and for the value openUrl stored while
        // reopening.
        Object object = paramMgr.getParam(ENGINE);
        if (object != null)
        {
            // The cast holds because only the open methods write this key, and they store a
            // WebDriver or null.
            return (WebDriver)object;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 结束浏览器操作，清除参数池
     */
    public void end()
    {
        // Acts only when a driver is stored. With no browser, the pool, including the re-execute
        // count, stays untouched.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            driver.quit();
            // 清空掉参数池。
            paramMgr.clear();
        }
    }
    
    /**
     * 主线程睡眠秒数
     * 
     * @param seconds
     *            主线程睡眠秒数
     */
    public static void sleep(long seconds)
    {
        // 做下简单异常处理
        try
        {
            // seconds is converted to milliseconds, so 2 gives 2000. An interrupt ends the sleep
            // early, and the interrupted status is set again for the caller.
            Thread.sleep(seconds * 1000);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that Thread.sleep cleared when it threw, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
            return;
        }
    }
    
    /**
     * 主线程睡眠秒数
     * 
     * @param seconds
     *            主线程睡眠秒数
     */
    public static void sleep(String seconds)
    {
        // 做下简单异常处理
        try
        {
            // Parses the text as a whole number of seconds, so "3" sleeps 3000 ms. Text like "1.5"
            // throws NumberFormatException, which is not caught here.
            long s = Integer.parseInt(seconds);
            Thread.sleep(s * 1000);
        }
        catch (InterruptedException e)
        {
            // Same interrupt handling as sleep(long).
            Thread.currentThread().interrupt();
            return;
        }
    }
    
    /**
     * 获取ALERT框后点击确定
     * 
     * @throws RuntimeException 失败时捕获异常
     */
    public static void alertAccept() throws RuntimeException
    {
        // Selenium's switchTo().alert() throws NoAlertPresentException when no alert is showing,
        // so the null test never stops that case. The exception reaches the caller as a
        // RuntimeException.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            Alert alert = driver.switchTo().alert();
            if (alert != null)
            {
                alert.accept();
            }
        }
        
    }
    
    /**
     * 获取Confirm框后点击确定
     * 
     * @throws RuntimeException 运行程序中断异常
     */
    public static void confirmAccept() throws RuntimeException
    {
        // Works the same way as alertAccept. Selenium treats alerts and confirms as the same Alert
        // type, so accepting is identical.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            Alert confirm = driver.switchTo().alert();
            if (confirm != null)
            {
                confirm.accept();
            }
        }
        
    }
    
    /**
     * 获取Confirm框后点击取消
     * 
     * @throws RuntimeException 运行程序中断异常
     */
    public static void confirmDismiss() throws RuntimeException
    {
        // Dismissing a confirm makes the page's confirm() call return false, where accepting
        // returns true.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            Alert confirm = driver.switchTo().alert();
            if (confirm != null)
            {
                confirm.dismiss();
            }
        }
    }
    
    /**
     * 获取Prompt弹窗并输入数值点击确定
     * 
     * @param content 输入框内容
     * @throws RuntimeException 运行程序中断异常
     */
    public static void promptAccept(String content) throws RuntimeException
    {
        // The text is typed before accepting, since accepting first would close the prompt and
        // leave nothing to type into.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            Alert prompt = driver.switchTo().alert();
            if (prompt != null)
            {
                // With no prompt field present, as in a plain alert, the browser driver may throw,
                // and the error goes to the caller.
                prompt.sendKeys(content);
                prompt.accept();
            }
        }
        
    }
    
    /**
     * 获取窗口截图
     * 
     * @param path 保存文件路径文件名
     * @return 返回截图文件
     */
    public static File saveScreenshot(String path)
    {
        // The path is logged even when no browser is open and nothing gets saved.
        ExcuteLogger.getInstance().info("saveScreenshotPath: " + path);
        WebDriver driver = getDriver();
        if (driver != null)
        {
            try
            {
                // The cast assumes the driver supports screenshots. If it does not, the
                // ClassCastException is caught below like any other failure.
                File screenShotFile = ((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE);
                File dest = new File(path);
                // The capture lands in a temporary file first and is then copied to the requested
                // path.
                FileUtils.copyFile(screenShotFile, dest);
                return dest;
            }
            catch (Exception e)
            {
                logger.error("Can't save screenshot", e);
            }
        }
        // Null means either no browser or a failed capture or copy. The copy and capture errors
        // are only logged.
        return null;
    }
    
    /**
     * 获取背景色样式值
     * 
     * @param webElement 页面元素
     * @return 返回背景色样式值
     */
    @Deprecated
    public static String getCssBackgroundColor(WebElement webElement)
    {
        // Returns the value the browser has computed for the element, not necessarily the one
        // written in the stylesheet. Selenium reports colour values as rgba strings.
        return webElement.getCssValue("background-color");
    }
    
    /**
     * 获取背景样式值
     * 
     * @param webElement 页面元素
     * @return 返回背景样式值
     */
    @Deprecated
    public static String getCssBackgroundImage(WebElement webElement)
    {
        // Like every CSS getter below, this throws if the element is stale, because no driver
        // lookup or retry happens here.
        return webElement.getCssValue("background-image");
    }
    
    /**
     * 获取边框色样式值
     * 
     * @param webElement 页面元素
     * @return 返回边框色样式值
     */
    @Deprecated
    public static String getCssBackBorderColor(WebElement webElement)
    {
        return webElement.getCssValue("border-color");
    }
    
    /**
     * 获取颜色样式值
     * 
     * @param webElement 页面元素
     * @return 返回颜色样式值
     */
    @Deprecated
    public static String getCssColor(WebElement webElement)
    {
        return webElement.getCssValue("color");
    }
    
    /**
     * 获取内容样式值
     * 
     * @param webElement 页面元素
     * @return 返回内容样式值
     */
    @Deprecated
    public static String getCssContent(WebElement webElement)
    {
        // Reads the computed content property, which is mainly set on pseudo-elements. Selenium
        // reads it from the element itself.
        return webElement.getCssValue("content");
    }
    
    /**
     * 获取字体样式值
     * 
     * @param webElement 页面元素
     * @return 返回字体样式值
     */
    @Deprecated
    public static String getCssFonFamily(WebElement webElement)
    {
        return webElement.getCssValue("font-family");
    }
    
    /**
     * 获取字体大小样式值
     * 
     * @param webElement 页面元素
     * @return 返回字体大小样式值
     */
    @Deprecated
    public static String getCssFontSize(WebElement webElement)
    {
        return webElement.getCssValue("font-size");
    }
    
    /**
     * 获取字体风格样式值
     * 
     * @param webElement 页面元素
     * @return 返回字体风格样式值
     */
    @Deprecated
    public static String GetCssFontStyle(WebElement webElement)
    {
        return webElement.getCssValue("font-style");
    }
    
    /**
     * 获取字体粗细样式值
     * 
     * @param webElement 页面元素
     * @return 返回字体粗细样式值
     */
    @Deprecated
    public static String getCssFontWeight(WebElement webElement)
    {
        return webElement.getCssValue("font-weight");
    }
    
    /**
     * 获取字体样式值
     * 
     * @param webElement 页面元素
     * @return 返回字体样式值
     */
    @Deprecated
    public static String getCssFont(WebElement webElement)
    {
        // Asks for the shorthand property, whose text form can differ between browsers, so
        // comparing it is less reliable than the single font properties.
        return webElement.getCssValue("font");
    }
    
    /**
     * 获取不透明度样式值
     * 
     * @param webElement 页面元素
     * @return 返回不透明度样式值
     */
    @Deprecated
    public static String getCssOpacity(WebElement webElement)
    {
        return webElement.getCssValue("opacity");
    }
    
    /**
     * 获取鼠标所在位置的样式值
     * 
     * @param webElement 页面元素
     * @return 返回鼠标所在位置的样式值
     */
    @Deprecated
    public static String getCssCursor(WebElement webElement)
    {
        return webElement.getCssValue("cursor");
    }
    
    /**
     * 获取显示样式值
     * 
     * @param webElement 页面元素
     * @return 返回显示样式值
     */
    @Deprecated
    public static String getCssdisplay(WebElement webElement)
    {
        return webElement.getCssValue("display");
    }
    
    /**
     * 返回文本对齐样式值
     * 
     * @param webElement 页面元素
     * @return 返回文本对齐样式值
     */
    @Deprecated
    public static String getCssTextAlign(WebElement webElement)
    {
        return webElement.getCssValue("text-align");
    }
    
    /**
     * 返回垂直对齐样式值
     * 
     * @param webElement 页面元素
     * @return 返回垂直对齐样式值
     */
    @Deprecated
    public static String getCssVerticalAlign(WebElement webElement)
    {
        return webElement.getCssValue("vertical-align");
    }
    
    /**
     * 获取空白样式值
     * 
     * @param webElement 页面元素
     * @return 返回空白样式值
     */
    @Deprecated
    public static String getCssWhiteSpace(WebElement webElement)
    {
        return webElement.getCssValue("white-space");
    }
    
    /**
     * 返回IdAttribute值
     * 
     * @param webElement 页面元素
     * @return 返回IdAttribute值
     */
    @Deprecated
    public static String getIdAttribute(WebElement webElement)
    {
        // getAttribute returns null when the element has no such attribute, so each attribute
        // getter below can return null.
        return webElement.getAttribute("id");
    }
    
    /**
     * 获取NameAttribute值
     * 
     * @param webElement 页面元素
     * @return 获取NameAttribute值
     */
    @Deprecated
    public static String getNameAttribute(WebElement webElement)
    {
        return webElement.getAttribute("name");
    }
    
    /**
     * 获取ClassAttribute值
     * 
     * @param webElement 页面元素
     * @return 获取ClassAttribute值
     */
    @Deprecated
    public static String getClassAttribute(WebElement webElement)
    {
        return webElement.getAttribute("class");
    }
    
    /**
     * 获取TypeAttribute
     * 
     * @param webElement 页面元素
     * @return 获取TypeAttribute
     */
    @Deprecated
    public static String getTypeAttribute(WebElement webElement)
    {
        return webElement.getAttribute("type");
    }
    
    /**
     * 获取ValueAttribute
     * 
     * @param webElement 页面元素
     * @return 获取ValueAttribute
     */
    @Deprecated
    public static String getValueAttribute(WebElement webElement)
    {
        return webElement.getAttribute("value");
    }
    
    /**
     * 获取getXpathAttribute值
     * 
     * @param webElement 页面元素
     * @return 获取getXpathAttribute值
     */
    @Deprecated
    public static String getXpathAttribute(WebElement webElement)
    {
        // xpath is not a standard HTML attribute, so this returns null unless the page itself sets
        // such an attribute.
        return webElement.getAttribute("xpath");
    }
    
    /**
     * 获取getInnerTexthAttribute值
     * 
     * @param webElement 页面元素
     * @return 获取getInnerTexthAttribute值
     */
    @Deprecated
    public static String getInnerTexthAttribute(WebElement webElement)
    {
        // Selenium's getAttribute also falls back to DOM properties, which is how innerText, a
        // property rather than an attribute, can be read.
        return webElement.getAttribute("innerText");
    }
    
    /**
     * 鼠标左击
     */
    public static void mouseClick()
    {
        // Clicks wherever the pointer currently is. Unlike the other mouse keywords, it neither
        // wraps exceptions nor records a focus element.
        Actions action = null;
        WebDriver driver = getDriver();
        if (driver != null)
        {
            action = new Actions(driver);
            action.click().perform();
        }
    }
    
    /**
     * 鼠标左击元素
     * 
     * @param webElement 页面元素
     */
    public static void mouseClick(WebElement webElement)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                action = new Actions(driver);
                // The focus element is recorded only after perform() succeeds, so a failed click
                // leaves the previous element recorded.
                action.click(webElement).perform();
                // 记录鼠标焦点元素
                AutoSwitchTo.setMouseFocusElement(webElement);
            }
        }
        catch (Exception e)
        {
            // Only the message is kept when rewrapping, so the original exception type and stack
            // are lost to the caller.
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 鼠标双击
     */
    public static void mouseDoubleClick()
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                action = new Actions(driver);
                // Double-clicks at the current pointer position and records no element.
                action.doubleClick().perform();
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 鼠标双击元素
     * 
     * @param webElement 页面元素
     */
    public static void mouseDoubleClick(WebElement webElement)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                action = new Actions(driver);
                // Recorded like a single click, so mouseMenuDisappear treats a double-clicked
                // element the same way.
                action.doubleClick(webElement).perform();
                // 记录双击元素
                AutoSwitchTo.setMouseFocusElement(webElement);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 选中拖动元素拖放到目标元素
     * 
     * @param source 源元素
     * @param target 目标元素
     */
    public static void mouseDragAndDrop(WebElement source, WebElement target)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                action = new Actions(driver);
                // Press on the source, move, then release over the target, built into one action
                // so the browser sees a single continuous drag.
                action.clickAndHold(source).moveToElement(target).release(target).build().perform();
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 鼠标左击保持
     */
    public static void mouseclickAndHold()
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                action = new Actions(driver);
                // Presses at the current pointer position without releasing. mouseRealse must
                // follow to end the hold.
                action.clickAndHold().perform();
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 在某个元素上鼠标左击保持
     * 
     * @param webElement 页面元素
     */
    public static void mouseClickAndHold(WebElement webElement)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                // Moves the real operating-system pointer to the screen's top-left corner before
                // the Selenium action. If AWT cannot create a Robot, for example without a
                // display, this is logged and the action still runs.
                Robot robot = null;
                try
                {
                    robot = new Robot();
                    robot.mouseMove(0, 0);
                }
                catch (Exception e)
                {
                    logger.error(e);
                }
                action = new Actions(driver);
                // Holds the button down on the element. The release comes later through
                // mouseRealse or a drag.
                action.clickAndHold(webElement).perform();
                // 记录鼠标焦点元素
                AutoSwitchTo.setMouseFocusElement(webElement);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 移动到元素
     * 
     * @param webElement 页面元素
     */
    public static void mouseMoveToElement(WebElement webElement)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                Robot robot = null;
                try
                {
                    robot = new Robot();
                    // Same pointer reset as in mouseClickAndHold, applied before hovering the
                    // element.
                    robot.mouseMove(0, 0);
                }
                catch (Exception e)
                {
                    logger.error(e);
                }
                action = new Actions(driver);
                // Hovering records the element too, so mouseMenuDisappear can later measure from
                // it.
                action.moveToElement(webElement).perform();
                // 记录鼠标焦点元素
                AutoSwitchTo.setMouseFocusElement(webElement);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 移动到该元素的偏移位置
     * 
     * @param webElement 页面元素
     * @param xOffset 页面元素X偏移位置
     * @param yOffset 页面元素Y偏移位置
     */
    public static void mouseMoveToElement(WebElement webElement, int xOffset, int yOffset)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                Robot robot = null;
                try
                {
                    robot = new Robot();
                    robot.mouseMove(0, 0);
                }
                catch (Exception e)
                {
                    logger.error(e);
                }
                action = new Actions(driver);
                // The offsets are relative to the element, so 0,0 does not always mean the
                // element's corner. The exact origin depends on the Selenium version in use.
                action.moveToElement(webElement, xOffset, yOffset).perform();
                // 记录鼠标焦点元素
                AutoSwitchTo.setMouseFocusElement(webElement);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 移动该元素并产生X和Y的偏移
     * 
     * @param xOffset 页面元素X偏移位置
     * @param yOffset 页面元素Y偏移位置
     */
    public static void mouseMoveByOffset(int xOffset, int yOffset)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                Robot robot = null;
                try
                {
                    robot = new Robot();
                    robot.mouseMove(0, 0);
                }
                catch (Exception e)
                {
                    logger.error(e);
                }
                action = new Actions(driver);
                // Moves relative to where the pointer already is and records no element.
                // mouseMenuDisappear relies on this relative move.
                action.moveByOffset(xOffset, yOffset).perform();
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 右击元素
     * 
     * @param webElement 页面元素
     */
    public static void mouseContextClick(WebElement webElement)
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                Robot robot = null;
                try
                {
                    robot = new Robot();
                    robot.mouseMove(0, 0);
                }
                catch (Exception e)
                {
                    logger.error(e);
                }
                action = new Actions(driver);
                // Records the right-clicked element so that the no-argument mouseMenuDisappear can
                // close the context menu afterwards.
                action.contextClick(webElement).perform();
                // 记录鼠标焦点元素
                AutoSwitchTo.setMouseFocusElement(webElement);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * 释放鼠标
     */
    public static void mouseRealse()
    {
        try
        {
            Actions action = null;
            WebDriver driver = getDriver();
            if (driver != null)
            {
                action = new Actions(driver);
                // Releases whichever button a previous clickAndHold left pressed, at the current
                // pointer position.
                action.release().perform();
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    //获取鼠标右键随着浏览内容滚动最新的位置
    /**
     * @param webElement 页面元素
     */
    @SuppressWarnings("unused")
    public static String mouseMenuDisappear(WebElement webElement)
    {
        // The location is read before the driver check, so a stale element throws even when no
        // browser is open.
        Point point = webElement.getLocation();
        String scrollTopJs = "return document.body.scrollTop";
        JavascriptExecutor driver = (JavascriptExecutor)getDriver();
        if (driver == null)
        {
            return "driver is null";
        }
        // Reads the page's vertical scroll offset and parses the script result as a number. A null
        // script result makes toString throw.
        long scrollTop = Long.valueOf(driver.executeScript(scrollTopJs).toString()).longValue();
        // Narrowed to int to compare with the integer element coordinates.
        int intscrollTop = (int)scrollTop;
        // Moves the pointer up by the element's distance below the scroll offset. For example, y
        // 500 and scrollTop 200 give a move of 0, -300.
        if (point.y >= intscrollTop)
        {
            int moveOffset = point.y - intscrollTop;
            mouseMoveByOffset(0, 0 - moveOffset);
            ExcuteLogger.getInstance().info("webElement: " + webElement + " x: " + point.x + " y: " + point.y + " scrollTop: " + scrollTop + " webElement: " + webElement);
        }
        else
        {
            ExcuteLogger.getInstance().error("webElement: " + webElement + " is not Visible!");
        }
        // An empty string is returned both after moving and when the element lies above the scroll
        // offset. Only the log tells the two apart.
        return "";
    }
    
    /**
     * 右键点击之后再此移动鼠标到最新的位置，使右键功能消失
     */
    public static void mouseMenuDisappear()
    {
        // Uses the element recorded by the last click, hover or context click. Does nothing when
        // none was recorded.
        WebElement webElement = AutoSwitchTo.getMouseFocusElement();
        if (webElement != null)
        {
            mouseMenuDisappear(webElement);
        }
    }
    
    /**
     * 键盘输入到某个元素
     * 
     * @param webElement 页面元素
     * 
     * @param keysToSend 键盘输入
     * @return Actions
     */
    public static Actions sendKeys(WebElement webElement, Keys keysToSend)
    {
        // The key press is only queued: the caller must call perform() on the returned Actions.
        // The result is null when no browser is open.
        Actions action = null;
        WebDriver driver = getDriver();
        if (driver != null)
        {
            action = new Actions(driver);
            action.sendKeys(webElement, keysToSend);
        }
        return action;
    }
    
    /**
     * 键盘输入
     * 
     * @param keysToSend 键盘输入
     * @return Actions
     */
    public static Actions sendKeys(Keys keysToSend)
    {
        Actions action = null;
        WebDriver driver = getDriver();
        if (driver != null)
        {
            action = new Actions(driver);
            // Queued, not performed, as with the element variant above.
            action.sendKeys(keysToSend);
        }
        return action;
    }
    
    /**
     * 产生键盘事件,键盘按住某个键
     * 
     * @param key 键盘事件
     * 
     * @return Actions
     */
    public static Actions keyDown(Keys key)
    {
        Actions action = null;
        WebDriver driver = getDriver();
        if (driver != null)
        {
            action = new Actions(driver);
            // Each call builds a new Actions chain, so a keyDown from here and a later keyUp are
            // separate chains unless the caller joins them.
            action.keyDown(key);
        }
        return action;
    }
    
    /**
     * 产生键盘事件,键盘松开某个键
     * 
     * @param key 键盘事件
     * @return Actions
     */
    public static Actions keyUp(Keys key)
    {
        Actions action = null;
        WebDriver driver = getDriver();
        if (driver != null)
        {
            action = new Actions(driver);
            // Returns the chain without performing it. Without perform() no key is released.
            action.keyUp(key);
        }
        return action;
    }
    
    /**
     * Finds the element again by trying its id, then xpath, then name, then class, as read through
     * ElementAttribute. The first non-empty value decides the search. If findElement fails for it,
     * the exception propagates and the later keys are not tried.
     */
    private static WebElement regetWebElement(WebElement webElement)
    {
        logger.info("regetWebElement: " + webElement);
        WebElement element = null;
        //1.先用ID
        String id = ElementAttribute.getId(webElement);
        if (id != null && !id.isEmpty())
        {
            WebDriver driver = getDriver();
            if (driver != null)
            {
                // findElement waits up to the implicit wait before throwing
                // NoSuchElementException.
                element = driver.findElement(By.id(id));
                return element;
            }
            
        }
        //2.再用XPATH
        String xpath = ElementAttribute.getXpath(webElement);
        if (xpath != null && !xpath.isEmpty())
        {
            WebDriver driver = getDriver();
            if (driver != null)
            {
                element = driver.findElement(By.xpath(xpath));
                return element;
            }
        }
        //3.再用NAME
        String name = ElementAttribute.getName(webElement);
        if (name != null && !name.isEmpty())
        {
            WebDriver driver = getDriver();
            if (driver != null)
            {
                element = driver.findElement(By.name(name));
                return element;
            }
            
        }
        //4.最后用CLASS
        String elclass = ElementAttribute.getClass(webElement);
        if (elclass != null && !elclass.isEmpty())
        {
            WebDriver driver = getDriver();
            if (driver != null)
            {
                element = driver.findElement(By.className(elclass));
                return element;
            }
            
        }
        
        // Null here means no usable identifying value was found, or no browser was open.
        return element;
    }
    
    /**
     * 文件上传
     * 
     * @param uploadWebElement 元素
     * @param files 文件地址
     */
    public static void uploadFile(WebElement uploadWebElement, CharSequence[] files)
    {
        try
        {
            // Null entries are skipped. Each path is sent in its own sendKeys call.
            for (CharSequence file : files)
            {
                if (file != null)
                {
                    uploadWebElement.sendKeys(file);
                }
            }
        }
        catch (Exception e)
        {
            // Only the message text decides the retry. A stale-element message re-locates the
            // element and sends every file again, including any sent before the failure. Other
            // failures are logged and thrown.
            String errContent = e.getMessage().toString();
            // The message is matched against the stale-element text, and only this case triggers
            // the re-locate.
            String regx = ".*element is not attached to the page document.*";
            Pattern pattern = Pattern.compile(regx);
            Matcher matcher = pattern.matcher(errContent);
            if (matcher.find())
            {
                try
                {
                    // When no element is found again, the retry ends silently and the method
                    // returns without an error.
                    WebElement webElement = regetWebElement(uploadWebElement);
                    if (webElement != null)
                    {
                        for (CharSequence file : files)
                        {
                            if (file != null)
                            {
                                webElement.sendKeys(file);
                            }
                        }
                    }
                }
                catch (Exception er)
                {
                    throw new RuntimeException("uploadFile is failed. uploadWebElement: " + uploadWebElement + ". files: " + files + " error is: "
                            + er.getMessage());
                }
            }
            else
            {
                // Visibility and enabled state are logged only to explain the failure. The
                // exception is thrown whatever they show.
                if (!uploadWebElement.isDisplayed())
                {
                    logger.error("uploadWebElement " + uploadWebElement + "is not display.");
                }
                
                if (!uploadWebElement.isEnabled())
                {
                    logger.error("uploadWebElement " + uploadWebElement + "is not enabled.");
                }
                logger.error("uploadFile is failed. uploadWebElement: " + uploadWebElement + ". files: " + files + " error is: " + e.getMessage());
                throw new RuntimeException("uploadFile is failed. uploadWebElement: " + uploadWebElement + " error is: "
                        + e.getMessage());
            }
        }
    }
    
    /**
     * 获取元素信息，加上红框
     * 
     * @param element 元素
     */
    public static void highlight(WebElement element)
    {
        // Sets an inline three-pixel red border. It replaces any inline border the element had and
        // lasts until the page reloads.
        WebDriver d = getDriver();
        if (d != null)
        {
            ((JavascriptExecutor)d).executeScript("arguments[0].style.border='3px solid red'", element);
        }
        
    }
    
    /**
     * 鼠标点击输入框，并输入内容
     * 
     * @param by 查找元素By方式
     * @param inputValue 输入框值
     */
    public static void clickAndInput(By by, String inputValue)
    {
        // Up to ten attempts, with a one-second pause after each failure. Every failed findElement
        // also waits the implicit timeout, so with a 10-second timeout the worst case is about 110
        // seconds. With no browser the loop ends silently without sleeping.
        for (int i = 0; i < 10; i++)
        {
            try
            {
                WebDriver d = getDriver();
                if (d != null)
                {
                    WebElement webElement = d.findElement(by);
                    ((JavascriptExecutor)d).executeScript("arguments[0].focus()", webElement);
                    Actions actions = new Actions(d);
                    // Click and typing run as one built chain, so the text goes to the element
                    // just clicked.
                    actions.click(webElement).sendKeys(inputValue).build().perform();
                    return;
                }
            }
            catch (Exception e)
            {
                sleep(1);
                if (i == 9)
                {
                    // Only the last attempt's message is kept. Earlier failures are dropped.
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
    }
    
    /**
     * 执行javascript脚本
     * 
     * @param js 脚本
     * @return js执行结果
     */
    public static Object executeScript(String js)
    {
        // Null is returned both when no browser is open and when the script returns nothing, so
        // callers cannot tell the two apart.
        WebDriver driver = getDriver();
        if (driver != null)
        {
            return ((JavascriptExecutor)driver).executeScript(js);
        }
        return null;
    }
    
    /**
     * 执行javascript脚本
     * 
     * @param js 脚本
     * @param webElement 页面元素
     * @return js执行结果
     */
    public static Object executeScript(String js, WebElement webElement)
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // The element is available to the script as arguments[0].
            return ((JavascriptExecutor)driver).executeScript(js, webElement);
        }
        return null;
    }
    
    /**
     * 执行javascript脚本
     * 
     * @param js 脚本
     * @param webElement 页面元素
     * @param property 属性
     * @return js执行结果
     */
    public static Object executeScript(String js, WebElement webElement, String property)
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // The element and the text become arguments[0] and arguments[1] inside the script.
            return ((JavascriptExecutor)driver).executeScript(js, webElement, property);
        }
        return null;
    }
    
    /**
     * 执行javascript脚本
     * 
     * @param js 脚本
     * @param args 属性
     * @return js执行结果
     */
    public static Object executeScript(String js, Object[] args)
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // The array is spread as varargs, so args[i] becomes arguments[i] in the script.
            return ((JavascriptExecutor)driver).executeScript(js, args);
        }
        return null;
    }
    
    /**
     * 异步执行javascript脚本
     * 
     * @param js 脚本
     * @return js执行结果
     */
    public static Object executeAsyncScript(String js)
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // The script must call the callback that Selenium passes as its last argument. The
            // wait is limited by the script timeout that setElementWaitTimeout applies.
            return ((JavascriptExecutor)driver).executeAsyncScript(js);
        }
        return null;
    }
    
    /**
     * 异步执行javascript脚本
     * 
     * @param js 脚本
     * @param webElement 页面元素
     * @return js执行结果
     */
    public static Object executeAsyncScript(String js, WebElement webElement)
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // The element is arguments[0]. The completion callback is the last argument.
            return ((JavascriptExecutor)driver).executeAsyncScript(js, webElement);
        }
        return null;
    }
    
    /**
     * 异步执行javascript脚本
     * 
     * @param js 脚本
     * @param webElement 页面元素
     * @param property 属性
     * @return js执行结果
     */
    public static Object executeAsyncScript(String js, WebElement webElement, String property)
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // The element and the text are arguments[0] and arguments[1], followed by the
            // callback.
            return ((JavascriptExecutor)driver).executeAsyncScript(js, webElement, property);
        }
        return null;
    }
    
    /**
     * 异步执行javascript脚本
     * 
     * @param js 脚本
     * @param args 属性
     * @return js执行结果
     */
    public static Object executeAsyncScript(String js, Object[] args)
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            // The array entries are passed first, followed by the completion callback.
            return ((JavascriptExecutor)driver).executeAsyncScript(js, args);
        }
        return null;
    }
    
    /**
     * 指定时间内等待判断
     * 
     * @param predicate 判断条件
     */
    public static void waitUtil(Predicate<WebDriver> predicate)
    {
        // Waits up to 100 seconds, checking the condition every 100 milliseconds. If the condition
        // never holds, until() throws a timeout exception.
        WebDriverWait wait = new WebDriverWait(getDriver(), 100, 100);
        wait.until(predicate);
    }
    
    /**
     * 关闭当前窗口
     */
    public static void closeCurrentWindow()
    {
        WebDriver driver = getDriver();
        if (driver != null)
        {
            try
            {
                // Closes only the current window. The driver stays in the pool, so later keywords
                // still find it even when that was the last window.
                driver.close();
            }
            catch (Exception e)
            {
                // Close failures are logged at info level and never reach the caller.
                ExcuteLogger.getInstance().info("closeCurrentWindow. error is: " + e.getMessage());
            }
        }
    }
    
    /**
     * 获取指定文件名的配置文件中，某个PropertyKey的值
     * 
     * @param propFileName 配置文件名
     * @param PropertyKey 属性
     * @return 属性值
     */
    public static String getPropValue(String propFileName, String PropertyKey)
    {
        
        // The empty string is returned when the file cannot be read, while a key missing from a
        // readable file gives null.
        String propValue = "";
        String configurationPath = null;
        
        // In one mode the config directory comes from environment.path in startup.properties. In
        // the other mode the runtime path is used directly.
        if (!WebTestListener.judgetModel())
        {
            
            //读取运行路径下startup.properties中的environment.path作为配置路径
            String path = ExcuteCurrentPublicPath.getRuntimePath();
            
            ExcuteLogger.getInstance().info("(getPropValue) runtimePath: " + path);
            // If startup.properties does not exist, configurationPath stays null, filePath starts
            // with the text "null", the open fails and the empty string is returned.
            File file = new File(path, "startup.properties");
            FileInputStream in = null;
            
            if (file.exists())
            {
                Properties properties = new Properties();
                
                try
                {
                    in = new FileInputStream(file);
                    // Properties.load on a byte stream reads ISO-8859-1, unlike the UTF-8 reader
                    // used for the target file below.
                    properties.load(in);
                }
                catch (Exception e)
                {
                    ExcuteLogger.getInstance().error("load file failed. error is: " + e.getMessage());
                }
                finally
                {
                    if (in != null)
                    {
                        try
                        {
                            in.close();
                        }
                        catch (Exception e)
                        {
                            ExcuteLogger.getInstance().error(e.getMessage());
                        }
                    }
                }
                
                // Read even after a failed load, in which case the empty Properties give null and
                // the runtime path is used.
                configurationPath = properties.getProperty("environment.path");
                
                if (configurationPath == null || configurationPath.isEmpty())
                {
                    configurationPath = ExcuteCurrentPublicPath.getRuntimePath();
                }
                
            }
            
        }
        else
        {
            configurationPath = ExcuteCurrentPublicPath.getRuntimePath();
        }
        
        String filePath = configurationPath + File.separator + propFileName;
        
        ExcuteLogger.getInstance().info("(getPropValue) filePath: " + filePath);
        
        BufferedReader bufferReader = null;
        
        try
        {
            // The target file is read as UTF-8, so non-ASCII values load correctly here.
            bufferReader =
                    new BufferedReader(new InputStreamReader(new FileInputStream(filePath), Charset.forName("UTF-8")));
            Properties webTestAppProperties = new Properties();
            webTestAppProperties.load(bufferReader);
            // getProperty returns null for an absent key, so the caller receives null rather than
            // the empty default.
            propValue = webTestAppProperties.getProperty(PropertyKey);
            return propValue;
            
        }
        catch (Exception e)
        {
            logger.error(e);
            // Errors are only logged. The caller sees the empty string.
            return propValue;
        }
        finally
        {
            if (bufferReader != null)
            {
                try
                {
                    
                    // Closing the reader also closes the file stream under it.
                    bufferReader.close();
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    logger.error(e);
                }
            }
        }
        
    }
    
    /**
     * 上传文件
     * 
     * @param file 上传的文件路径
     * @param title 上传文件时要选文件弹框的标题
     * @param okName 上传文件时弹出框的确定按钮名字
     * @param cancelName 上传文件时弹出框的取消按钮名字
     * @param mbName 上传文件时左侧 我的文档 的控件名称
     * @param mbTitle 上传文件时 弹出框要最大化窗口的名称
     * @return 上传成功 true;否则 false
     */
    public static boolean uploadFile(String file, String title, String okName, String cancelName, String mbName, String mbTitle)
    {
        // Only the first four arguments are checked for being non-empty. A null in any argument
        // fails, through an exception or the false result.
        if (!file.isEmpty() && !title.isEmpty() && !okName.isEmpty() && !cancelName.isEmpty())
        {
            // The helper is a Windows executable under the project's src/driver folder, so the
            // path is built with backslashes.
            String cmd = ExcuteCurrentPublicPath.getProjectPath() + "\\src\\driver\\DemoHandler.exe";
            // Slashes in the title become backslashes, "//" first and then single "/". For
            // example, "a//b/c" becomes "a\b\c".
            String[] command = {cmd, file, title.replace("//", "\\").replace("/", "\\"), okName, cancelName, mbName, mbTitle};
            try
            {
                Process p = Runtime.getRuntime().exec(command);
                // The helper's output is decoded as GBK before it is searched for the marker text.
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream(), "GBK"));
                String l = "";
                int count = 20;
                // 最多等待20次，直到输出中出现DemoHandler
                while (!l.contains("DemoHandler") && count-- > 0)
                {
                    // Each round waits one second and then reads a line. readLine blocks until
                    // output arrives, so the total can exceed 20 seconds. At end of output,
                    // readLine returns null, which is appended as the text "null".
                    Thread.sleep(1000);
                    l = l + br.readLine() + "\n";
                }
                br.close();
                // Success only when the helper printed its "DemoHandler" line in time.
                return l.contains("DemoHandler");
            }
            catch (Exception e)
            {
                // Any start-up or read failure, including a null argument, ends in false without
                // logging.
                return false;
            }
        }
        return false;
    }
    
    /**
     * 下载文件
     * 
     * @param file 下载文件到本地路径
     * @param title 下载文件的标题
     * @param okName 下载文件时弹出框的确定按钮名字
     * @param cancelName 下载文件时弹出框的取消按钮名字
     * @param mbName 下载文件时左侧 我的文档 的控件名称
     * @param mbTitle 下载文件时,弹出框要最大化窗口的名称
     * @return 下载成功 true;否则 false
     */
    public static boolean downloadFile(String file, String title, String okName, String cancelName, String mbName, String mbTitle)
    {
        // Same argument rule as uploadFile: the first four must be non-empty.
        if (!file.isEmpty() && !title.isEmpty() && !okName.isEmpty() && !cancelName.isEmpty())
        {
            File f = new File(file);
            if (f.exists() && f.isFile())
            {
                // An existing file at the target path is deleted first, so an old copy left at
                // that path is not taken for the new download.
                f.delete();
            }
            
            String cmd = ExcuteCurrentPublicPath.getProjectPath() + "\\src\\driver\\DemoHandler.exe";
            // The helper program and the slash conversion are the same as in uploadFile.
            String[] command = {cmd, file, title.replace("//", "\\").replace("/", "\\"), okName, cancelName, mbName, mbTitle};
            try
            {
                Process p = Runtime.getRuntime().exec(command);
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream(), "GBK"));
                String l = "";
                int count = 20;
                // 最多等待20次，直到输出中出现DemoHandler
                while (!l.contains("DemoHandler") && count-- > 0)
                {
                    Thread.sleep(1000);
                    // The same bounded read as in uploadFile: up to 20 one-second rounds, each
                    // blocking on readLine.
                    l = l + br.readLine() + "\n";
                }
                br.close();
                // True only when the marker appeared in the output. The file itself is not
                // checked.
                return l.contains("DemoHandler");
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return false;
    }
    
    /**
     * 获取当前方法名。
     * 
     * @return 当前方法名
     */
    private static String getCurrentMethodName()
    {
        // Index 0 is getStackTrace, index 1 is this method and index 2 is its caller, so the open
        // methods log entries such as "openUrl" followed by the url.
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }
}
