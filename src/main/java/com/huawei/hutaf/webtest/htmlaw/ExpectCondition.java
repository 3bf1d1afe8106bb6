/*
 * Polling waits on the state of the driver held by BasicAction. Each one builds a WebDriverWait
 * that checks a Guava Predicate every 100 ms until the predicate holds or the timeout in seconds
 * runs out. A wait that succeeds pauses through BasicAction.sleep(1L) and returns true; a timeout
 * or any other exception is logged as a warning and returns false, so none of the waits throws on
 * timeout. The disappear waits and waitText lower BasicAction's element wait timeout to 2 inside
 * each poll and restore the saved value in a finally block. The page-aware appear waits parse the
 * page map for the page name, then switch the driver into that page's frame or window on every
 * poll.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.google.common.base.Predicate;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.mapinstance.MapXmlParse;
import com.huawei.hutaf.webtest.mapinstance.Page;
import com.huawei.hutaf.webtest.mapinstance.WebPageMgr;
import com.huawei.hutaf.webtest.util.UrlUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * <p>
 * ExpectCondition
 * </p>
 */
public class ExpectCondition {
    private static final Logger logger;
    
    // init the log system
    static {
        LoggerUtil.regedit(ExpectCondition.class);
        logger = Logger.getLogger("runLog");
    }
    
    /**
     * <p>
     * Wait for the element to disappear
     * </p>
     * @param <br/> By
     * @param <br/> timeOutInSeconds
     * @return
     */
    public static boolean waitElementDisappear(final By by, long timeOutInSeconds) {
        try {
            // Polls every 100 ms, so a timeOutInSeconds of 10 gives roughly 100 checks before
            // until throws a TimeoutException, which the catch below turns into false.
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L);
            wait.until(new Predicate<WebDriver>() {
                public boolean apply(WebDriver driver) {
                    // Saved before lowering, so the finally block restores it on every exit,
                    // including the early return false and the catch.
                    int timeout = BasicAction.getElementWaitTimeout();
                    try {
                        // Set a short timeout time for finding the element
                        BasicAction.setElementWaitTimeout(2);
                        //1.find elements, and set timeout to 2
                        List<WebElement> elements = driver.findElements(by);
                        //2.loop all elements.
                        for (WebElement element : elements) {
                            boolean isDisplay = element.isDisplayed();
                            // One displayed match is enough to keep waiting: with three matches
                            // and only the second displayed, this returns false and the next poll
                            // runs.
                            if (isDisplay) {
                                return false;
                            }
                        }
                    } catch (Exception e1) {
                        // A failure during the lookup or isDisplayed, such as an element going
                        // stale as it is removed, counts as disappeared.
                        return true;
                    } finally {
                        BasicAction.setElementWaitTimeout(timeout);
                    }
                    // Also reached when nothing matches, so an empty result ends the wait on the
                    // first poll.
                    return true;
                }
            });
            // Runs only after the condition held; a timeout skips it and goes straight to the
            // catch.
            BasicAction.sleep(1L);
            return true;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return false;
        }
    }
    
    /**
     * <p>
     * wait the specified WebElement disappear
     * </p>
     * @param <br/> element
     * @param <br/> timeOutInSeconds
     * @return
     */
    public static boolean waitElementDisappear(final WebElement element, long timeOutInSeconds) {
        try {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L);
            wait.until(new Predicate<WebDriver>() {
                public boolean apply(WebDriver driver) {
                    int timeout = BasicAction.getElementWaitTimeout();
                    try {
                        // Set a short timeout time for finding the element
                        BasicAction.setElementWaitTimeout(2);
                        // A removed element throws StaleElementReferenceException from
                        // isDisplayed, which the catch treats as disappeared.
                        if (element.isDisplayed()) {
                            return false;
                        }
                    } catch (Exception e1) {
                        return true;
                    } finally {
                        BasicAction.setElementWaitTimeout(timeout);
                    }
                    return true;
                }
            });
            BasicAction.sleep(1L);
            return true;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return false;
        }
    }
    
    /**
     * <p>
     * e.g. wait for loading page dialog displayed
     * </p>
     * @param <br/> By
     * @param <br/> timeOutInSeconds
     * @return
     */
    public static boolean waitElementAppear(final By by, long timeOutInSeconds) {
        try {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L);
            wait.until(new Predicate<WebDriver>() {
                public boolean apply(WebDriver driver) {
                    try {
                        // findElement throws when nothing matches; the empty catch turns that into
                        // false, so polling continues until the timeout.
                        WebElement loadingEl = driver.findElement(by);
                        if ((loadingEl != null) && (loadingEl.isDisplayed())) {
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            BasicAction.sleep(1L);
            return true;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return false;
        }
    }
    
    /**
     * <p>
     * e.g. wait for loading page dialog displayed
     * </p>
     * @param <br/> webtestProps
     * @param <br/> timeOutInSeconds
     * @return
     */
    public static boolean waitElementAppear(WebTestElement webtestProps, long timeOutInSeconds) {
        try {
            // The locator is taken from webtestProps and the page is looked up by its pageName
            // after the map is parsed; an unknown page returns false at once without starting the
            // wait.
            final By by = webtestProps.by;
            MapXmlParse.parseModelXml(webtestProps.pageName);
            final Page page = WebPageMgr.getInstance().getPage(webtestProps.pageName);
            if (page == null) {
                logger.error("unparse page name:" + webtestProps.pageName);
                return false;
            }
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L);
            wait.until(new Predicate<WebDriver>() {
                public boolean apply(WebDriver driver) {
                    try {
                        String pageName = page.getPath();
                        Page.PageType curpageType = page.getType();
                        // The switch is repeated on every poll before the lookup, so findElement
                        // runs inside the page's frame (reached through its parents) or its window
                        // (matched by expected URL). Nothing here switches back, so the driver
                        // stays in that context after the wait.
                        if (curpageType.equals(Page.PageType.iframe)) {
                            AutoSwitchTo.switchToFrame(driver, page.getParents(), UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()));
                        } else if (curpageType.equals(Page.PageType.window)) {
                            AutoSwitchTo.switchToWindow(driver, UrlUtil.getPrimaryExpectUrl(page.getUrl()));
                        } else {
                            logger.error("nonsupport page type." + "pageName:" + pageName);
                            // An unsupported page type never satisfies the wait.
                            return false;
                        }
                        // Failures from switching or finding fall into the empty catch and count
                        // as not yet.
                        WebElement loadingEl = driver.findElement(by);
                        if ((loadingEl != null) && (loadingEl.isDisplayed())) {
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            BasicAction.sleep(1L);
            return true;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return false;
        }
    }
    
    /**
     * <p>
     * e.g. wait for loading page dialog displayed
     * </p>
     * @param <br/> By
     * @param <br/> pageName
     * @param <br/> timeOutInSeconds
     * @return
     */
    public static boolean waitElementAppear(final By by, final String pageName, long timeOutInSeconds) {
        try {
            // Same flow as the WebTestElement overload, with the locator and page name passed in
            // directly.
            MapXmlParse.parseModelXml(pageName);
            final Page page = WebPageMgr.getInstance().getPage(pageName);
            if (page == null) {
                logger.error("unparse page name:" + pageName);
                return false;
            }
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L);
            wait.until(new Predicate<WebDriver>() {
                public boolean apply(WebDriver driver) {
                    try {
                        // This pageName holds the page's path and shadows the parameter; it only
                        // labels the error log.
                        String pageName = page.getPath();
                        Page.PageType curpageType = page.getType();
                        if (curpageType.equals(Page.PageType.iframe)) {
                            AutoSwitchTo.switchToFrame(driver, page.getParents(), UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()));
                        } else if (curpageType.equals(Page.PageType.window)) {
                            AutoSwitchTo.switchToWindow(driver, UrlUtil.getPrimaryExpectUrl(page.getUrl()));
                      } else {
                            logger.error("nonsupport page type." + "pageName:" + pageName);
                            return false;
                        }
                        WebElement loadingEl = driver.findElement(by);
                        if ((loadingEl != null) && (loadingEl.isDisplayed())) {
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            BasicAction.sleep(1L);
            return true;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return false;
        }
    }
    
    /**
     * <p>
     * 根据指定的父级子元素文本获取元素并执行点击，使用场景为代办列表点击，p级目录元素相同，文本不同
     * </p>
     * @param <br/> webElement
     * @param <br/> By
     * @param <br/> targetText
     */
    public static void getTargetTextAndClick(WebElement webElement, By by, String targetText) {
        // The first option whose text matches, ignoring case, is clicked. The click may navigate
        // or re-render the list, so no further option is read.
        List<WebElement> options = webElement.findElements(by);
        for (WebElement option : options) {
            // getText returns only rendered text, so a hidden option reads as empty. A null
            // targetText matches nothing, and when no option matches nothing is clicked and no
            // error is raised.
            String text = option.getText();
            if (text.equalsIgnoreCase(targetText)) {
                option.click();
                break;
            }
        }
    }
    
    /**
     * <p>
     * 1查询页面是否存在指定文本,指定文本对应元素的所有css样式均为visibility:hidden也失败，尽量不要用这个函数 ！
     * </p>
     * @param <br/> text
     * @return
     */
    @Deprecated
    public static boolean isTextExist(String text) {
        try {
            WebDriver driver = BasicAction.getDriver();
            if (driver == null) {
                logger.error("driver is null.");
                return false;
            }
            // contains(text(), ...) tests each element's first direct text node, so text split
            // across child tags may match no single element.
            By by = By.xpath("//*[contains(text(), '" + text + "')]");
            List<WebElement> elements = driver.findElements(by);
            boolean flag = true;
            if ((elements == null) || (elements.isEmpty())) {
                flag = false;
                logger.info("the " + text + " is not exist in the current page.");
            } else {
                // Matches exist, but the result stays false unless one is displayed, so text that
                // is only in hidden elements returns false with no info log.
                flag = false;
                for (WebElement el : elements) {
                    if (el.isDisplayed()) { 
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    logger.info("the " + text + " is exist in the current page.");
                }
            }
            return flag;
        } catch (Exception e) {
            // Any WebDriver failure is logged and reported as not found.
            logger.warn("execute isTextExist failed. error: " + e);
        }
        return false;
    }
        
    /**
     * <p>
     * Waits until the element's text is empty (isDesiredEmpty) or not empty, then returns the text.
     * </p>
     */
    public static String waitText(final WebElement webElement, final boolean isDesiredEmpty) {
        String text = "";
        // A null element returns "" without waiting.
        if (webElement != null) {
            // The wait's length is BasicAction's current element wait timeout, read once before
            // the predicate lowers it to 2 inside each poll.
            int timeOutInSeconds = BasicAction.getElementWaitTimeout();
            try {
                WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L);
                wait.until(new Predicate<WebDriver>() {
                    public boolean apply(WebDriver driver) {
                        int timeout = BasicAction.getElementWaitTimeout();
                        try {
                            BasicAction.setElementWaitTimeout(2);
                            String text = webElement.getText();
                            // With isDesiredEmpty false, an element showing "" keeps the polling
                            // going, and one showing "Done" ends the wait.
                            if (isDesiredEmpty) {
                                /* Return TRUE indicate element's text is null or empty */
                                return (text == null) || (text.isEmpty());
                            } 
                            /* Return TRUE indicate element's text is not null & empty */
                            return (text != null) && (!text.isEmpty());
                        } catch (Exception e1) {
                            // Unlike in the disappear waits, an exception here counts as not yet,
                            // so a stale element keeps the polling going until the timeout.
                            return false;
                        } finally {
                            BasicAction.setElementWaitTimeout(timeout);
                        }
                    }
                });
                BasicAction.sleep(1L);
            } catch (Exception e) {
                logger.warn(e.getMessage());
                // On timeout the initial empty string is returned, not the element's current text.
                return text;
            }
            // Read again after the pause, so the result can differ from the text the predicate
            // accepted.
            text = webElement.getText();
        }
        return text;
    }
}
