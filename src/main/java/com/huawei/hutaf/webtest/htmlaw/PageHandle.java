/*
 * Locates and operates on Selenium elements described by a page map parsed from XML, and can first
 * rewrite that map from spreadsheet location data. The protected entry points store the element
 * name in the static currentElementName, then call the private driver-level getElement or
 * getElements. Those run changePageInfo and changePage to rewrite the page's locator, frame
 * parents and element attributes for the current cell, then dispatch on the page type to
 * AutoSwitchTo. The static seqPageInfo is shared by all instances and records which location slot
 * each element name took within a cell. Clicks and inputs retry up to three times, with fallbacks
 * chosen by matching the error text.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.mapinstance.MapXmlParse;
import com.huawei.hutaf.webtest.mapinstance.Page;
import com.huawei.hutaf.webtest.mapinstance.PageElement;
import com.huawei.hutaf.webtest.mapinstance.WebPageMgr;
import com.huawei.hutaf.webtest.seq.Executor;
import com.huawei.hutaf.webtest.util.ExcelParser;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;
import com.huawei.hutaf.webtest.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * B接口 element 操作
 */
public class PageHandle {
    private final Logger logger = Logger.getLogger("runLog");
    /**
     * Holds the full map path, not the short page name passed in, and appears in every log and
     * error message.
     */
    private String pageName;
    /**
     * Copied from the page in the constructor and read only by switchToAndgetFrame; it stays null
     * when the constructor returns early.
     */
    private Page.PageType pageType;
    /**
     * Stays null when the page could not be found after parsing; every lookup method dereferences
     * it without a check.
     */
    private Page page;
    /**
     * Static and shared by all instances, so the value set by the most recent entry point decides
     * which element changePageInfo and the private lookups work on.
     */
    public static String currentElementName;

    /**
     * Maps a spreadsheet cell name to a map from element name to the location string assigned to
     * it; entries are only added in this class.
     */
    public static Map<String, Map<String, String>> seqPageInfo = new HashMap<String, Map<String, String>>();

    /**
     * 用例执行层对elements解析器的封装
     * 
     * @param pageName pagename
     * @param elementName element name
     */
    public PageHandle(String pageName, String elementName) {
        // The map directory and the page name are concatenated directly, with no separator
        // inserted between them.
        String fullPath =
                ExcuteCurrentPublicPath.getWebTestMapPath() + pageName;
        this.pageName = fullPath;
        // The XML is parsed before the lookup so that WebPageMgr can return the page registered
        // under the same full path.
        MapXmlParse.parseModelXml(fullPath);
        Page page = WebPageMgr.getInstance().getPage(fullPath);

        // 自动解析xml
        if (page == null) {
            // A second parse is attempted, but the constructor then returns with page and pageType
            // still null.
            MapXmlParse.parseModelXml(fullPath);
            return;
        }

        this.page = page;
        this.pageType = page.getType();
    }

    public void changePage(Page page, String elementName) {
        // Each cell's location text is a semicolon-separated list, and element names take slots in
        // the order they are first seen. For the location "a;b", the first element gets "a", the
        // second gets "b", and a third is logged as not matching and leaves the page unchanged.
        String cellName = Executor.getCurrentCellName();
        Map<String, ExcelParser.MapInfo> info = ExcelParser.getXlsxMapInfo();
        if (!info.containsKey(cellName)) {
            ExcuteLogger.getInstance().debug("changePage(Page page,String elementName)");
            ExcuteLogger.getInstance().debug("count not find cellName");
            return;
        }
        ExcelParser.MapInfo map = info.get(cellName);
        if (map.location == null || map.location.isEmpty()) {
            return;
        }
        // Nothing else in changePage handles a location with no semicolon; split then returns one
        // slot holding the whole string.
        String[] locations = map.location.split(";");
        String l = null;
        if (seqPageInfo.containsKey(cellName)) {
            Map<String, String> infoInMethod = seqPageInfo.get(cellName);
            if (infoInMethod.containsKey(elementName)) {
                l = infoInMethod.get(elementName);
            } else {
                // The slot index is the count of names already stored, so a repeat call with a
                // known name reuses its slot instead of taking a new one.
                if (infoInMethod.size() >= locations.length) {
                    ExcuteLogger.getInstance().debug(
                            "cellName: " + cellName + " , " + "elementName: " + elementName
                                    + " , not match locations.");
                    return;
                }
                infoInMethod.put(elementName, locations[infoInMethod.size()].trim());
                l = infoInMethod.get(elementName).trim();
            }
        } else { // 第一次操作
            Map<String, String> infoInMethod = new HashMap<String, String>();
            // The first slot is stored untrimmed, unlike later slots; the checks below trim before
            // matching.
            infoInMethod.put(elementName, locations[0]);
            seqPageInfo.put(cellName, infoInMethod);
            l = locations[0];
        }
        if (l == null) {
            ExcuteLogger.getInstance().debug(
                    "can not find elementName with field: " + elementName);
            return;
        }
        // location解析
        if (l.contains("windowsUrl=")) {
            // For "windowsUrl=/main.do id=kw" the domain becomes "/main.do", because the URL runs
            // only to the first space. A location with no space after the URL makes indexOf return
            // -1, and the substring call throws.
            page.setLocator("window.open");
            // 跳过windowsUrl=前缀, 取到第一个空格为止
            String url =
                    l.substring(l.indexOf("windowsUrl=") + "windowsUrl=".length());
            url = url.substring(0, url.indexOf(" "));
            page.setDomain(url.trim());
            page.setDescription("");
        } else if (l.trim().startsWith("iframe")) {
            page.setLocator("iframe");
            page.setIframeUrl("");
        } else {
            page.setLocator("");
        }
        // Segments are separated by "|". For "iframe_0 name=mainFrame|id=kw", the frame parents
        // become [{name=mainFrame}] and the element locator becomes id=kw.
        String[] ls = l.split("\\|");
        changeIframeInfo(page, ls);
        changeElementInfo(page, ls, elementName);
    }

    /**
     * 解析名字带frame, 并替换
     * 
     * @param page
     * @param ls
     */
    private void changeIframeInfo(Page page, String[] ls) {
        // 重置时, 内部搜索逻辑parents<Map<frame,">
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // 循环解析l
        for (int i = 0; i < ls.length; i++) {
            // Segments that do not start with "iframe" are ignored here, and the parents list is
            // replaced on every call, so a location with no frame segment leaves the page with an
            // empty parents list.
            String l = ls[i].trim();
            if (l.startsWith("iframe")) {
                Map<String, String> map = new HashMap<String, String>();
                // Any segment containing "rand" becomes the marker {rand=""} instead of a parsed
                // key and value.
                if (l.contains("rand")) {
                    // rand, 如果存在,不做解析
                    map.put("rand", "");

                } else {
                    // iframe_0 name=mainFrame
                    // 删除前面的iframe_0
                    l = l.substring(l.lastIndexOf(" "));
                    // key,value
                    String locator = l.substring(0, l.indexOf("="));
                    // The text starts at the last space, so only the final key=value survives. A
                    // segment with no space (substring(-1)) or no "=" (substring(0, -1)) throws
                    // StringIndexOutOfBoundsException.
                    String value = l.substring(l.indexOf("=") + "=".length());

                    map.put(locator.trim(), value.trim());
                }
                list.add(map);
            }
        }
        page.setParents(list);
    }

    /**
     * change elements 数值
     * 
     * @param page 页面
     * @param ls 页面数据
     * @param elementName element
     */
    private void changeElementInfo(Page page, String[] ls, String elementName) {

        // 循环解析l-- element
        for (int i = 0; i < ls.length; i++) {
            // Every non-frame segment is applied in turn, so with several segments the last one
            // sets the locator, while the attribute map keeps a key for each.
            String l = ls[i].trim();
            if (l.startsWith("iframe")) {
                // 跳过
            } else {
                // 页面element
                if (l.contains("windowsUrl=")) {
                    // Drops the "windowsUrl=..." prefix up to the first space, leaving the
                    // element's own key=value.
                    l = l.substring(l.indexOf(" ") + " ".length());
                }
                // A segment without "=" makes indexOf return -1, and this substring throws.
                String locator =
                        l.substring(0, l.indexOf("=")).trim();
                String value = l.substring(l.indexOf("=") + "=".length())
                        .trim();
                // 如果已存在,就修改
                if (page.getElements().containsKey(elementName)) {
                    // An element already in the map keeps its other attributes; only the locator
                    // and the value under that key change.
                    PageElement p = page.getElements().get(elementName);
                    p.setLocator(locator);
                    p.getAttributes().put(locator, value);

                } else {

                    // 不存在,就新建
                    PageElement p = new PageElement();
                    // A new element starts with a single attribute, which is the one its locator
                    // names.
                    p.setLocator(locator);
                    // 添加到属性中
                    Map<String, String> attr = new HashMap<String, String>();
                    attr.put(locator, value);
                    p.setAttributes(attr);
                    // 添加到elements中
                    page.getElements().put(elementName, p);
                }

            }
        }
    }

    private void changePageInfo() {

        // With no spreadsheet content, the page keeps the locators parsed from XML.
        if (ExcelParser.getXlsxContent() == null
                || ExcelParser.getXlsxContent().size() <= 0) {
            return;
        }

        // 所有调用的方法都是currentElementName
        changePage(page, currentElementName);
    }

    /**
     * 使用pageFactory获取各种类型的element
     * 
     * @param by
     * @return
     */
    private WebElement getElement(WebDriver driver, By by) {

        // 页面element信息改变
        changePageInfo();
        by = page.getElements().get(currentElementName).locate();

        // 获取page类型
        Page.PageType curpageType = page.getType();

        // The By argument is replaced above by the locator of currentElementName, taken after the
        // page was rewritten. If the map has no element under that name, the lookup throws a
        // NullPointerException. The page type is read from the page on each call, not from the
        // pageType field.
        if (curpageType.equals(Page.PageType.iframe)) {
            // 判断页面中iframe标签是否包含Rand关键字
            if (!page.isContainRandFrame()) {
                // Frame pages whose parents hold no rand marker are searched through the fixed
                // parent chain, and the first match is returned.
                List<WebElement> elements =
                        AutoSwitchTo.switchToFrameGetElements(driver, page.getParents(),
                                UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()),
                                by);
                // 如果存在,获取第1个值
                if (elements != null && elements.size() > 0) {
                    return elements.get(0);
                }
            } else {
                // 包含rand关键字
                List<WebElement> elements =
                        AutoSwitchTo.switchToRandFrameGetElements(driver,
                                page.getParents(), UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()),
                                by);
                // 如果存在,获取第1个,如果不存在(会抛异常)
                if (elements != null && elements.size() > 0) {
                    return elements.get(0);
                }
            }
        } else if (curpageType.equals(Page.PageType.window)) {
            List<WebElement> elements =
                    AutoSwitchTo.switchToWindowGetElements(driver,
                            UrlUtil.getPrimaryExpectUrl(page.getUrl()),
                            by);
            if (elements != null && elements.size() > 0) {
                return elements.get(0);
            }
        } else {
            // Returning null makes a surrounding WebDriverWait keep polling until it times out.
            logger.error("nonsupport page type." + "pageName:" + pageName);
            return null;
        }

        // Reached when a frame or window helper returned null or no elements. The search then runs
        // in whatever context the driver is in, and findElement throws NoSuchElementException if
        // nothing matches.
        return driver.findElement(by);
    }

    /**
     * 使用pageFactory获取各种类型的element
     * 
     * @param by
     * @return List<WebElement>
     */
    private List<WebElement> getElements(WebDriver driver, By by) {

        // 页面element信息改变
        changePageInfo();
        by = page.getElements().get(currentElementName).locate();

        // 获取page类型
        Page.PageType curpageType = page.getType();

        // Same element refresh and dispatch as the single-element lookup, but without the
        // findElement fallback. The helper's list is returned as is, even when it is empty.
        if (curpageType.equals(Page.PageType.iframe)) {
            // 判断页面中iframe标签是否包含Rand关键字
            if (!page.isContainRandFrame()) {
                return AutoSwitchTo.switchToFrameGetElements(driver,
                        page.getParents(), UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()), by);

            } else {
                return AutoSwitchTo.switchToRandFrameGetElements(driver,
                        page.getParents(), UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()), by);

            }
        } else if (curpageType.equals(Page.PageType.window)) {
            return AutoSwitchTo.switchToWindowGetElements(driver,
                    UrlUtil.getPrimaryExpectUrl(page.getUrl()), by);
        } else {
            logger.error("nonsupport page type." + "pageName:" + pageName);
            return null;
        }

    }

    /**
     * 进入frame地址, 并返回iframe, 操作原来的element
     * 
     * @param driver webDriver
     * @param pageObject 页面对象
     * @return webElement
     */
    private WebElement switchToAndgetFrame(WebDriver driver,
            PageField pageObject) {
        WebElement iFrame = null;
        // 将parents+当前的frameMap转成frames
        List<Map<String, String>> frames = new ArrayList<Map<String, String>>();
        // The frame chain is the page's parents in order, followed by the element's own frame map
        // as the innermost entry; null parents leave only the element's frame.
        List<Map<String, String>> parents = page.getParents();

        if (parents != null) {
            for (int i = 0; i < parents.size(); i++) {
                frames.add(i, parents.get(i));
            }
        }

        String elementName = pageObject.elementName;

        PageElement pageElement = page.findElement(elementName);

        if (pageElement == null) {
            logger.error(pageName + "." + elementName
                    + " is null.");
            // Unlike the element lookups, this path does not call changePage and does not use
            // currentElementName.
            return null;
        }
        Map<String, String> curFrameMap = pageElement.curframeMap();

        if (curFrameMap != null) {
            frames.add(curFrameMap);
        }

        // Dispatches on the pageType field set in the constructor. Window pages use the page URL,
        // frame pages use the iframe URL, and any other type throws.
        if (pageType.equals(Page.PageType.window)) {
            iFrame =  AutoSwitchTo.switchToAndGetFrame(driver, frames,
                    UrlUtil.getPrimaryExpectUrl(page.getUrl()));
        } else if (pageType.equals(Page.PageType.iframe)) {
            iFrame = AutoSwitchTo.switchToAndGetFrame(driver, frames,
                    UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()));
        } else {
            throw new RuntimeException("nonsupport page type."
                    + "pageName:" + pageName);
        }

        return iFrame;
    }

    /**
     * 获取页面上element(B接口)
     */
    protected WebElement getElement(final PageField pageObject) throws RuntimeException {

        // Set before the wait because the private getElement reads this static field and ignores
        // pageObject.by.
        currentElementName = pageObject.elementName;

        String elementName = pageObject.elementName;

        WebElement webElement = null;

        try
        {
            int elementWaitTimeout = BasicAction.getElementWaitTimeout();
            final WebDriver driver = BasicAction.getDriver();

            // Waits one second longer than the configured element timeout, polling every 100 ms;
            // each poll rewrites the page and repeats the whole frame or window search.
            WebDriverWait wait = new WebDriverWait(driver, elementWaitTimeout + 1, 100);

            webElement = wait.until(new ExpectedCondition<WebElement>() {

                @Override
                public WebElement apply(WebDriver driver) {

                    return getElement(driver, pageObject.by);
                }
            });

        } catch (Exception e) {
            // Any failure, including a wait timeout, is rethrown as a RuntimeException carrying
            // only the message; the original exception is not attached as its cause.
            throw new RuntimeException("get " + elementName
                    + " element  " + pageObject.by + " at " + pageName
                    + " is failed.\r\n reason is: " + e.getMessage());
        }
        if (webElement == null) {
            throw new RuntimeException("getElement " + elementName + " by " + pageObject.by + " at "
                    + pageName + " is failed.");
        }
        return webElement;
    }

    /**
     * 获取页面上element(B接口)
     */
    protected List<WebElement> getElements(final PageField pageObject) throws RuntimeException {

        currentElementName = pageObject.elementName;

        String elementName = pageObject.elementName;

        List<WebElement> webElement = null;

        try
        {
            int elementWaitTimeout = BasicAction.getElementWaitTimeout();
            final WebDriver driver = BasicAction.getDriver();

            WebDriverWait wait = new WebDriverWait(driver, elementWaitTimeout + 1, 100);

            // WebDriverWait keeps polling only while the result is null, so an empty list ends the
            // wait at once and is returned to the caller.
            webElement = wait.until(new ExpectedCondition<List<WebElement>>() {

                @Override
                public List<WebElement> apply(WebDriver driver) {
                    return getElements(driver, pageObject.by);
                }
            });

        } catch (Exception e) {
            throw new RuntimeException("get " + elementName
                    + " element  " + pageObject.by + " at " + pageName
                    + " is failed.\r\n reason is: " + e.getMessage());
        }
        if (webElement == null) {
            throw new RuntimeException("getElement " + elementName + " by " + pageObject.by + " at "
                    + pageName + " is failed.");
        }
        return webElement;
    }

    /**
     * 判断页面上element 存在
     * 
     * @param pageObject fieldInfo
     * @param timeOutInSeconds 超时时间
     * @return Boolean, true/false
     */
    protected boolean isElementExist(final PageField pageObject, int timeOutInSeconds) {
        currentElementName = pageObject.elementName;
        WebElement webElement = null;
        // The shared element timeout is saved here and restored in the finally block, so code that
        // reads it during the probe sees the probe's timeout instead.
        int waitTimeout = BasicAction.getElementWaitTimeout();

        WebDriver driver = BasicAction.getDriver();
        try
        {
            // A timeout of zero or less makes a single lookup with no waiting.
            if (timeOutInSeconds <= 0) {
                BasicAction.setElementWaitTimeout(0);
                webElement = getElement(driver, pageObject.by);
            } else {
                BasicAction.setElementWaitTimeout(timeOutInSeconds);
                WebDriverWait wait =
                        new WebDriverWait(driver, timeOutInSeconds, 100);

                webElement = wait.until(new ExpectedCondition<WebElement>() {

                    @Override
                    public WebElement apply(WebDriver driver) {
                        return getElement(driver, pageObject.by);
                    }
                });
            }
        } catch (Exception e) {
            logger.info("can not find element: "
                    + pageObject.elementName + " at " + pageName + " in " + timeOutInSeconds
                    + " second. error is: " + e.getMessage());

            // Any exception, including a timeout, is reported as absence, logged at info level,
            // and never rethrown.
            return false;
        } finally {
            BasicAction.setElementWaitTimeout(waitTimeout);
        }
        if (webElement == null) {
            logger.info("can not find element: "
                    + pageObject.elementName + " at " + pageName + " in " + timeOutInSeconds
                    + " second. ");

            return false;
        }
        return true;
    }

    /**
     * 获取页面上的frame(B接口)
     * 
     * @param pageObject getElement
     * @return iframe
     * @throws RuntimeException 运行时异常
     */
    protected WebElement getFrame(PageField pageObject) throws RuntimeException {
        WebDriver driver = BasicAction.getDriver();

        // Does not set currentElementName, because the frame lookup finds the element by
        // pageObject.elementName.
        return switchToAndgetFrame(driver, pageObject);
    }

    /**
     * 跳转到页面上的frame(B接口)
     * 
     * @param pageObject webElement
     * @throws RuntimeException 异常
     */
    protected void switchToFrame(PageField pageObject) throws RuntimeException {
        WebDriver driver = BasicAction.getDriver();

        // Same switch as getFrame, but the located frame element is discarded, leaving only the
        // driver's switched context.
        switchToAndgetFrame(driver, pageObject);
    }

    private boolean executeClickIfElementNotVisible(final PageField pageObject, String errorMessage) {

        // Acts only when the error text contains "element not visible" anywhere, since find()
        // scans the whole message.
        String regxNotVisible = ".*element not visible.*";
        Pattern patternNotVisible = Pattern.compile(regxNotVisible);

        Matcher matcherNotVisible = patternNotVisible.matcher(errorMessage);
        String elementName = pageObject.elementName;
        By by = pageObject.by;
        boolean ret = false;
        WebDriver driver = BasicAction.getDriver();
        if (matcherNotVisible.find()) {
            // Makes two attempts; both scroll the element into view, and the second also focuses
            // it before clicking. Returns true after the first click that does not throw.
            for (int i = 0; i < 2; i++)
            {

                try
                {
                    WebElement webElement = getElement(driver, by);
                    JS.scrollIntoView(webElement);
                    if (i != 0) {
                        JS.focus(webElement);
                    }
                    webElement.click();
                    AutoSwitchTo.setMouseFocusElement(webElement);
                    ret = true;
                    break;
                } catch (Exception e) {
                    ExcuteLogger.getInstance().error(
                            "the " + (i + 1) + " time to click element after scrollIntoView at url: "
                                    + BasicAction.getDriver().getCurrentUrl() + ", page: "
                                    + pageName + ", elementName: " + elementName + ", error is: "
                                    + e.getMessage());
                    if (i == 1) {
                        logger.warn("last time to click element after scrollIntoView at url: "
                                + BasicAction.getDriver().getCurrentUrl() + ", page: " + pageName
                                + ", elementName: " + elementName + ", error is: " + e.getMessage());
                    }
                }

            }

        }
        return ret;

    }

    /**
     * 根据element, 点击
     * 
     * @param pageObject
     */
    protected void clickElement(final PageField pageObject) {
        // 不一样的点击
        currentElementName = pageObject.elementName;
        final String elementName = pageObject.elementName;
        By by = pageObject.by;

        // This wait uses the configured timeout without the extra second that the element lookup
        // adds.
        int elementWaitTimeout = BasicAction.getElementWaitTimeout();
        final WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), elementWaitTimeout,
                100);

        WebDriver driver = BasicAction.getDriver();

        // Up to three attempts, and every attempt after the first focuses the element before
        // clicking. A third attempt that fails throws, whether or not the element then becomes
        // clickable.
        for (int i = 0; i < 3; i++)
        {
            try
            {
                // The element is located again on every attempt, so a stale reference from an
                // earlier attempt is never clicked.
                WebElement webElement = getElement(driver, by);
                if (i != 0) {
                    JS.focus(webElement);
                }
                webElement.click();
                AutoSwitchTo.setMouseFocusElement(webElement);
                break;
            } catch (Exception e) {
                ExcuteLogger.getInstance().error(
                        "the " + (i + 1) + " time to click element at url: "
                                + BasicAction.getDriver().getCurrentUrl() + ", page: "
                                + pageName + ", elementName: " + elementName + ", error is: "
                                + e.getMessage());

                // String.valueOf turns a null message into "null", so the pattern matches below
                // never see null.
                String errContent = String.valueOf(e.getMessage());

                // 如果点击其他元素
                // 如果元素的中间点 , 被遮挡,
                // 使用js中mouse event 进行点击
                String regx = ".*Element is not clickable at point.*";
                Pattern pattern = Pattern.compile(regx);
                Matcher matcher = pattern.matcher(errContent);

                // An obscured element is clicked through JavaScript and ends the loop. An
                // exception thrown here is not caught and leaves the method directly.
                if (matcher.find()) {
                    WebElement webElement = getElement(driver, by);
                    JS.click(webElement);
                    break;
                }
                // The scroll-into-view fallback gets two attempts of its own inside each failed
                // outer attempt.
                if (executeClickIfElementNotVisible(pageObject, errContent)) {
                    break;
                }

                BasicAction.sleep(1);

                try
                {
                    WebElement webElement = getElement(driver, by);
                    webElement = getElement(driver, by);
                    // A failed clickability wait is ignored on the first two attempts; on the
                    // third it throws with the wait's message.
                    wait.until(ExpectedConditions.elementToBeClickable(webElement));
                } catch (Exception er) {
                    if (i == 2) {
                        throw new RuntimeException("last click " + elementName + " at " + pageName
                                + " is failed. error is: " + er.getMessage());
                    }
                }
                if (i == 2) {
                    throw new RuntimeException("last click " + elementName + " at " + pageName
                            + " is failed. error is: " + errContent);
                }
            }
        }
    }

    private boolean executeInputIfElementNotVisible(final PageField pageObject,
            final String value, String errorMessage) {
        // Mirrors the click fallback, but without the focus step. An attempt counts as done only
        // when the read-back value matches, so a mismatch without an exception also moves to the
        // second try.
        String regxNotVisible = ".*element not visible.*";
        Pattern patternNotVisible = Pattern.compile(regxNotVisible);

        Matcher matcherNotVisible = patternNotVisible.matcher(errorMessage);
        String elementName = pageObject.elementName;
        By by = pageObject.by;
        boolean ret = false;
        WebDriver driver = BasicAction.getDriver();
        if (matcherNotVisible.find()) {
            for (int i = 0; i < 2; i++)
            {

                try
                {
                    WebElement webElement = getElement(driver, by);
                    JS.scrollIntoView(webElement);
                    AutoSwitchTo.setMouseFocusElement(webElement);
                    if (inputValue(webElement, value)) {
                        ret = true;
                        break;
                    }
                } catch (Exception e) {
                    ExcuteLogger.getInstance().error(
                            "the " + (i + 1) + " time to input element after scrollIntoView at url: "
                                    + BasicAction.getDriver().getCurrentUrl() + ", page: "
                                    + pageName + ", elementName: " + elementName + ", error is: "
                                    + e.getMessage());
                    if (i == 1) {
                        logger.warn("last time to input element after scrollIntoView at url: "
                                + BasicAction.getDriver().getCurrentUrl() + ", page: " + pageName
                                + ", elementName: " + elementName + ", error is: " + e.getMessage());

                    }
                }

            }

        }
        return ret;
    }

    private boolean inputValue(WebElement webElement, final String value) {
        // The first sendKeys appends to any text already present. For a field holding "ab" and the
        // value "cd", the read-back is "abcd", which fails the match; after clear the retyped "cd"
        // matches.
        webElement.sendKeys(value);
        // 如果相等
        if (ElementAttribute.getValue(webElement).equals(value)) {
            return true;
        }
        // 可能仍有上次内容插入, 先清空再试
        webElement.clear();
        webElement.sendKeys(value);
        // 如果相等
        if (ElementAttribute.getValue(webElement).equals(value)) {
            return true;
        }

        // 逐个删除字符直到清空, 再重新输入
        int initLen = ElementAttribute.getValue(webElement).length();
        // Only the previous length is compared on each step, so every backspace must shorten the
        // text by at least one character for the loop to go on.
        int newLen = initLen;

        while (true) {
            if (ElementAttribute.getValue(webElement).isEmpty()) {
                // Typing happens only once the field reads empty, so the final read-back is a
                // single comparison with no further retry.
                webElement.sendKeys(value);
                if (ElementAttribute.getValue(webElement).equals(value)) {
                    return true;
                }
                return false;
            }
            // 如果没有清空, 继续删除字符一个个删除
            webElement.sendKeys(Keys.BACK_SPACE);
            int lastLen = newLen;
            newLen = ElementAttribute.getValue(webElement).length();
            // 防止死循环: a backspace that no longer shortens the text ends the loop
            if (newLen == lastLen) {
                return false;
            }

        }
    }

    /**
     * Same three-attempt scheme as clickElement. An attempt whose read-back does not match moves
     * to the next attempt with no pause; when no attempt succeeds the method throws.
     */
    protected void inputElement(final PageField pageObject, final String value) {

        currentElementName = pageObject.elementName;
        int elementWaitTimeout = BasicAction.getElementWaitTimeout();
        final String elementName = pageObject.elementName;

        By by = pageObject.by;

        final WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), elementWaitTimeout,
                100);
        WebDriver driver = BasicAction.getDriver();
        for (int i = 0; i < 3; i++)
        {
            try
            {
                // Each attempt locates the element again and records it as the mouse-focus element
                // before typing.
                WebElement webElement = getElement(driver, by);
                AutoSwitchTo.setMouseFocusElement(webElement);
                if (inputValue(webElement, value)) {
                    return;
                }

            } catch (Exception e) {
                ExcuteLogger.getInstance().error(
                        "the " + (i + 1) + " time to input element at url: "
                                + BasicAction.getDriver().getCurrentUrl() + ", page: "
                                + pageName + ", elementName: " + elementName + ", error" + "is: "
                                + e.getMessage());
                // 元素不可见时, 滚动后再输入
                if (executeInputIfElementNotVisible(pageObject, value, String.valueOf(e.getMessage()))) {
                    // Success of the scroll fallback ends the method; otherwise the attempt pauses
                    // and then waits for visibility.
                    return;
                }

                BasicAction.sleep(1);

                // 等待元素可见
                try
                {
                    WebElement webElement = getElement(driver, by);
                    wait.until(ExpectedConditions.visibilityOf(webElement));

                } catch (Exception er) {
                    // On the last attempt, a failed visibility wait throws with the wait's message
                    // in place of the generic failure below.
                    if (i == 2) {
                        throw new RuntimeException("last input " + elementName + " at " + pageName
                                + " is failed. error is: " + er.getMessage());
                    }
                }
            }
        }
        throw new RuntimeException("last input " + elementName + " at " + pageName + " is failed.");
    }

    /**
     * 为AdvancePage.findWebElmentBy(by)使用 setElement Attr
     * 
     * @param pageObject fieldInfo
     * @throws RuntimeException
     */
    protected void setElementAttrs4Find(PageField pageObject) throws RuntimeException {

        // Does not call changePage; the attributes come from the page element as it was last
        // parsed or rewritten.
        String elementName = pageObject.elementName;

        PageElement pageElement = page.findElement(elementName);

        if (pageElement == null) {
            logger.error(pageName + "." + elementName
                    + " is null.");
            return;
        }

        Map<String, String> attributes = pageElement.getAttributes();

        // 获取id
        if (attributes.containsKey("id")) {
            // Each of id, name, xpath and class is set to null when absent, so values left on
            // pageObject by an earlier element never carry over.
            pageObject.id = pageElement.getAttributes().get("id");
        } else {
            pageObject.id = null;
        }

        // 获取name
        if (attributes.containsKey("name")) {
            pageObject.name = pageElement.getAttributes().get("name");
        } else {
            pageObject.name = null;
        }

        // xpath
        if (attributes.containsKey("xpath")) {
            pageObject.xpath = pageElement.getAttributes().get("xpath");
        } else {
            pageObject.xpath = null;
        }

        // className
        if (attributes.containsKey("class")) {
            pageObject.className = pageElement.getAttributes().get("class");
        } else {
            pageObject.className = null;
        }

        // By, 返回元素{String(locator/xpath..),key}
        By by = pageElement.locate();

        // A null By is only logged and is still assigned to pageObject.by.
        if (by == null) {
            logger.error(pageName + "." + elementName + " by is null.");
        }
        pageObject.by = by;
    }
}
