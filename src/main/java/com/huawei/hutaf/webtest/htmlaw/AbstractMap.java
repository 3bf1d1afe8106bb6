/*
 * Resolves named page-map elements for Selenium tests and acts on them. A subclass field carrying
 * FieldAnnontaion and the class's PageAnontation are turned by savePrimaryInfo into a page name,
 * element name, Page, driver, page type, PageElement and By locator, all kept in instance fields.
 * The protected operations other than getWebTestElement call savePrimaryInfo first. They then use
 * the private getElement(WebDriver) or switchToAndgetFrame, which read those fields, so each call
 * overwrites the state left by the previous one. Clicks and inputs retry up to three rounds. They
 * pick a JavaScript click or a scroll-into-view fallback by matching text in the driver's error
 * message.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.mapinstance.FieldAnnontaion;
import com.huawei.hutaf.webtest.mapinstance.Page;
import com.huawei.hutaf.webtest.mapinstance.PageAnontation;
import com.huawei.hutaf.webtest.mapinstance.PageElement;
import com.huawei.hutaf.webtest.mapinstance.WebPageMgr;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;
import com.huawei.hutaf.webtest.util.UrlUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base for page classes whose declared fields name map elements; subclasses pass their own Class
 * and a field name to the protected helpers.
 */
public abstract class AbstractMap {

    /**
     * Log4j logger fetched by the name "runLog"; the per-attempt click and input messages go to
     * ExcuteLogger instead.
     */
    private final Logger logger = Logger.getLogger("runLog");
    
    /**
     * page name
     */
    private String pageName;
    /**
     * element name
     */
    private String elementName;
    /**
     * webdriver
     */
    private WebDriver driver;
    /**
     * page instance
     */
    private Page page;

    /**
     * Chooses the lookup path: iframe pages use the parent frame chain and iframe URL, window
     * pages use the page URL, and any other type is unsupported.
     */
    private Page.PageType pageType;
    /**
     * page element
     */
    private PageElement pageElement;
    /**
     * element selector
     */
    private By by;

    /**
     * Used as the polling condition of WebDriverWait. A null return keeps the wait polling, and a
     * non-null element ends it. Reads pageType, page and by, so savePrimaryInfo must have
     * succeeded first.
     */
    @SuppressWarnings("unused")
	private WebElement getElement(WebDriver driver) {
        Page.PageType curpageType = pageType;
        // The iframe path passes the page's parent frame maps and the iframe URL so AutoSwitchTo
        // can switch into the frame before searching.
        if (curpageType.equals(Page.PageType.iframe)) {
        	//the elements may be more than 1
			List<WebElement> elements = AutoSwitchTo.switchToFrameGetElements(driver, page.getParents(), UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()),this.by);
			// A null or empty result falls through to the plain findElement below rather than
			// returning null.
			if(elements!= null && elements.size()>0){
				return elements.get(0);
			}
        } else if (curpageType.equals(Page.PageType.window)) {
        	List<WebElement> elements = AutoSwitchTo.switchToWindowGetElements(driver, UrlUtil.getPrimaryExpectUrl(page.getUrl()),this.by);
        	if(elements!= null && elements.size()>0){
				return elements.get(0);
			}
        } else {
        	// An unsupported type returns null, so inside a wait this repeats until the timeout
        	// expires.
        	logger.error("nonsupport page type."+"pageName:"+pageName);
            return null;
        }
		
        //fall back to a direct lookup when no element was found
        return driver.findElement(this.by);
    }

	/**
	 * Builds the frame chain to switch through: the page's parents in the order getParents returns
	 * them, then the element's own frame map last. For example, parents [A, B] and curframeMap C
	 * give [A, B, C]. No parents and a null curframeMap give an empty list.
	 */
	@SuppressWarnings("unused")
	private WebElement switchToAndgetFrame(WebDriver driver) {

        WebElement iFrame = null;

		List<Map<String, String>> frames = new ArrayList<Map<String, String>>();
        List<Map<String, String>> parents = page
                .getParents();
        if(parents != null){
	        // Inserting at index i into a list that starts empty is the same as appending, so
	        // parent order is kept.
	        for(int i=0 ; i<parents.size(); i++){
	        	frames.add(i, parents.get(i));
	        }
        }
        Map<String, String> curFrameMap = pageElement.curframeMap();
        if(curFrameMap != null){
        	frames.add(curFrameMap);
        }

        // Unlike getElement(WebDriver), an unsupported page type here throws instead of returning
        // null.
        if (pageType.equals(Page.PageType.window)) {
			iFrame = AutoSwitchTo.switchToAndGetFrame(driver, frames, UrlUtil.getPrimaryExpectUrl(page.getUrl()));
        } else if(pageType.equals(Page.PageType.iframe)){
            iFrame = AutoSwitchTo.switchToAndGetFrame(
                    driver, frames, UrlUtil.getPrimaryExpectUrl(page.getIframeUrl()));
        } else {
            throw new RuntimeException("nonsupport page type."+"pageName:"+pageName);
        }

        return iFrame;
    }

    /**
     * get primary info
     * 
     * @param cls class
     * @param fieldName field name
     * @return boolean
     */
    private boolean savePrimaryInfo(Class<? extends AbstractMap> cls,
            String fieldName) {
        Field field = null;
        try {
            // getDeclaredField sees only fields declared directly on cls, not inherited ones, so
            // the field must be declared in the class passed in. A missing field makes this return
            // false.
            field = cls.getDeclaredField(fieldName);
        } catch (Exception e) {
            logger.error("undefined bean:"+fieldName);
            return false;
        }
        boolean annotationExist = field
                .isAnnotationPresent(FieldAnnontaion.class);
        if (!annotationExist) {
            logger.error("undeclared annotation.");
            return false;
        }
        FieldAnnontaion annotation = field.getAnnotation(FieldAnnontaion.class);
        // The page name comes from the class-level PageAnontation, which getPageName(cls) returns
        // as null when absent.
        pageName = getPageName(cls);
        // The lookup key is the map path with the page name appended directly, without any
        // separator.
        pageName = ExcuteCurrentPublicPath.getWebTestMapPath() + pageName;
       
        elementName = annotation.name();
        page = WebPageMgr.getInstance().getPage(pageName);
        if (page == null) {
            logger.error("unparse page name:"+pageName);
            return false;
        }

        // The driver is fetched fresh on every call, so a driver replaced in BasicAction is picked
        // up by the next operation.
        driver = BasicAction.getDriver();
        if (driver == null) {
            logger.error("webdriver is null.");
            return false;
        }

        // Fields are assigned step by step. When a later check fails, the fields already set hold
        // the new values and the rest keep those from the previous call.
        pageType = page.getType();

        pageElement = page.findElement(elementName);
        if (pageElement == null) {
            logger.error(pageName + "." + elementName + " is null.");
            return false;
        }
        
        
        by = pageElement.locate();
        // A page element whose locate() gives no By is treated as unresolvable, because every
        // lookup here searches by this locator.
        if (by == null) {
            logger.error(pageName + "." + elementName
                    + " by is null.");
            return false;
        }
        
        return true;
    }

    /**
     * get element
     * 
     * @param cls class
     * @param fieldName field name
     * @return element
     */
    protected WebElement getElement(final Class<? extends AbstractMap> cls,
            final String fieldName) throws RuntimeException {

        WebElement webElement = null;

        if (!savePrimaryInfo(cls, fieldName)) {
            throw new RuntimeException(fieldName + "savePrimaryInfo failed.");
        }

        try {
            // The wait runs one second longer than the shared element timeout and polls every 100
            // ms. With a timeout of 10 it gives up after about 11 seconds.
            int elementWaitTimeout = BasicAction.getElementWaitTimeout();
            WebDriverWait wait = new WebDriverWait(driver,
                    elementWaitTimeout + 1, 100);
            // WebDriverWait.until repeats apply until it returns non-null or time runs out. A
            // timeout or other failure is rethrown below as a RuntimeException naming the element,
            // locator and page.
            webElement = wait.until( new ExpectedCondition<WebElement>() {
                public WebElement apply(WebDriver driver) {
                    return getElement(driver);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException("getElement " + elementName +  " by " + by + " at " + pageName
                    + " is failed. error is: " + e.getMessage());
        }

        if (webElement == null) {
            throw new RuntimeException("getElement " + elementName +  " by " + by + " at " + pageName
                    + " is failed.");
        }
        return webElement;
    }
    
    /**
     * Existence probe that reports through its boolean result and logs instead of throwing. A
     * timeout of zero or less means a single attempt with no polling.
     */
    protected boolean isElementExist(final Class<? extends AbstractMap> cls, 
            final String fieldName, int timeOutInSeconds) {
        WebElement webElement = null;
        
        if (!savePrimaryInfo(cls, fieldName)) {
            logger.error("savePrimaryInfo failed.");
            return false;
        }
        
        // The shared timeout is saved here and restored in finally, so the probe's temporary value
        // never outlives the call, even when the lookup throws.
        int waitTimeout = BasicAction.getElementWaitTimeout();
        try {
            if (timeOutInSeconds <=0) {
                // Single attempt. For a window or iframe page with no match, findElement throws,
                // and the catch below turns that into false.
                BasicAction.setElementWaitTimeout(0);
                webElement = getElement(driver); //maybe throw exception
            } else {
                BasicAction.setElementWaitTimeout(timeOutInSeconds);
                // Polls every 100 ms for up to timeOutInSeconds, with the shared timeout set to
                // the same value meanwhile.
                WebDriverWait wait = new WebDriverWait(driver, timeOutInSeconds, 100);
                webElement = wait
                        .until(new ExpectedCondition<WebElement>() {
                            public WebElement apply(WebDriver driver) {
                                return getElement(driver);
                            }
                        });
            }
        } catch (Exception e) {
            // Logged at info level, because not finding the element is an expected answer for a
            // probe.
            logger.info("can not find element: " + fieldName + " at " + pageName 
                    + " in " + timeOutInSeconds + " second. " 
                    +"error is: " + e.getMessage());
            return false;
        }finally{
            BasicAction.setElementWaitTimeout(waitTimeout);
        }
        if (webElement == null) {
            logger.info("can not find element: " + fieldName + " at " + pageName 
                    + " in " + timeOutInSeconds + " second. ");
            return false;
        }
        return true;

    }

    /**
     * get frame
     * 
     * @param cls Class
     * @param fieldName Element Name
     * @return WebElement
     */
    protected WebElement getFrame(Class<? extends AbstractMap> cls,
            String fieldName) throws RuntimeException {

        // Same resolution as switchToFrame, but the frame element that AutoSwitchTo returns is
        // handed back to the caller.
        if (!savePrimaryInfo(cls, fieldName)) {
            throw new RuntimeException(fieldName + "savePrimaryInfo failed.");
        }

        return switchToAndgetFrame(driver);
    }

    /**
     * switch to frame
     * 
     * @param cls Class
     * @param fieldName Element Name
     */
    protected void switchToFrame(Class<? extends AbstractMap> cls, String fieldName)
            throws RuntimeException {

        if (!savePrimaryInfo(cls, fieldName)) {
            throw new RuntimeException(fieldName + "savePrimaryInfo failed.");
        }

        // Only the switch itself matters here; the returned frame element is dropped.
        switchToAndgetFrame(driver);
    }
    
    /**
     * Focuses the element through JavaScript; used before retried clicks.
     */
    private void focus(final WebElement el){
        executeJS("arguments[0].focus()", el);
    }
    
    /**
     * Casts the current driver to JavascriptExecutor, so a driver without script support fails
     * here with ClassCastException.
     */
    private void executeJS(final String js, final Object ... args){
    	((JavascriptExecutor) this.driver).executeScript(js, args); 
    }
    
    /**
     * scrollIntoView(true) aligns the element's top with the top of the visible area before it is
     * clicked or typed into.
     */
    private void scrollIntoView(WebElement webElement){
    	String js = "arguments[0].scrollIntoView(true);";
    	executeJS(js,webElement);
    	ExcuteLogger.getInstance().info("The element at url: " + driver.getCurrentUrl() + ", page: " + pageName + ", " +
    			"elementName: " + elementName + " is not visible. execute " +
    			js );
    }
    
    /**
     * Clicks through the DOM click() method, which does not go through the driver's native
     * clickability check.
     */
    private void executeClickJS(WebElement webElement){
    	String js = "arguments[0].click();";
    	executeJS(js,webElement);
    	ExcuteLogger.getInstance().info("The element at url: " + driver.getCurrentUrl() + ", page: " + pageName + ", " +
    			"elementName: " + elementName + " is executeClickJS " +
    			js );
    }
    
    
    /*
     * if element is not visible, scroll it into view and click it again
     */
    private boolean ExecuteClickIfElementNotVisible(String errorMessage){
    	// The leading and trailing ".*" let find() match the phrase anywhere in the message; the
    	// match is case-sensitive.
    	String regxNotVisible = ".*element not visible.*";
		Pattern patternNotVisible =  Pattern.compile(regxNotVisible);
		Matcher matcherNotVisible = patternNotVisible.matcher(errorMessage);

		boolean ret = false;
		if(matcherNotVisible.find()){
			// Two attempts, each re-resolving the element first. The second attempt also focuses
			// it before clicking. The first success returns true.
			for(int i=0; i<2; i++){
				try{
					WebElement webElement = getElement(driver);
					scrollIntoView(webElement);
					if(i != 0){
						focus(webElement);
					}
					webElement.click();
					AutoSwitchTo.setMouseFocusElement(webElement);
					return true;
				}catch(Exception e){
					ExcuteLogger.getInstance().error("the "+(i+1)+" time to click element after scrollIntoView at url: " 
							+ BasicAction.getDriver().getCurrentUrl() + ", page: " +pageName + ", "
							+ "elementName: " + elementName + ", error is: " + e.getMessage());
					if(i == 1){
						logger.warn("the last time to click element after scrollIntoView at url: " 
								+ BasicAction.getDriver().getCurrentUrl() + ", page: " +pageName + ", "
								+ "elementName: " + elementName + ", error is: " + e.getMessage());
					}
				}
			}
		}

		// False when the message does not mention visibility or both attempts threw; clickElement
		// then goes on with its own retry.
		return ret;
    }
    
    
    
    
    /**
     * click element
     * 
     * @param cls Class
     * @param fieldName Element Name
     */
    protected void clickElement(Class<? extends AbstractMap> cls, String fieldName) {

        if (!savePrimaryInfo(cls, fieldName)) {
            throw new RuntimeException(fieldName + "savePrimaryInfo failed.");
        }
 
        // This wait uses the shared timeout and serves only the clickability check after a failed
        // round.
        int elementWaitTimeout = BasicAction.getElementWaitTimeout();
        WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), elementWaitTimeout, 100);
        WebElement webElement = null;

        //retry the click up to three times
        for(int i=0; i<3; i++){
        	
            try{
                // The element is looked up again each round, so a reference made stale by a page
                // change is not reused.
                webElement = getElement(driver);
                
                // Rounds after the first focus the element through JavaScript before clicking.
                if(i != 0){
                	focus(webElement);
                }
            	
                webElement.click();
                // The clicked element is recorded with AutoSwitchTo after every successful click.
                AutoSwitchTo.setMouseFocusElement(webElement);
                return;
            }catch(Exception e){
            	ExcuteLogger.getInstance().error("the "+(i+1)+" time to click element at url: " 
            			+ BasicAction.getDriver().getCurrentUrl() + ", page: " +pageName + ", " +
            			"elementName: " + elementName + ", error is: " + e.getMessage());
            	
            	String errContent = e.getMessage().toString();
            	String regx = ".*Element is not clickable at point.*";
            	Pattern pattern =  Pattern.compile(regx);
        		Matcher matcher = pattern.matcher(errContent);
            	// When the driver reports the click as intercepted at a point, the element is
            	// clicked through JavaScript and the method returns. Exceptions thrown here leave
            	// the method directly, because they occur inside the catch block.
            	if(matcher.find()){
            		webElement = getElement(driver);
            		executeClickJS(webElement);
            		return;
            	}  
            	
            	//if element is not visible, we will perform below operation
            	if(ExecuteClickIfElementNotVisible(e.getMessage().toString())){
            		return;
            	}
           
                // Pauses, then waits for the element to become clickable before the next round.
                // Example: round 0 fails with an unrelated message, the wait succeeds, and round 1
                // clicks again with focus.
                BasicAction.sleep(1);
                try{
                    webElement = getElement(driver);
                    webElement = getElement(driver);
                    wait.until(ExpectedConditions
                            .elementToBeClickable(webElement));
                }catch(Exception er){
                    // A failure of the clickability wait in an earlier round lets the loop go on.
                    if(i == 2){
                        throw new RuntimeException("last click " + elementName + " at "
                                + pageName + " is failed. error is: " + er.getMessage());
                    }
                }
                // The third round ends here without a click, so it fails as well.
                if(i == 2){
                    throw new RuntimeException("last click " + elementName + " at "
                            + pageName + " is failed. error is: " + errContent);
                }
                // An earlier round moves on to the next attempt whatever the clickability wait
                // gave.
                continue;
            }
        }

    }
    
    
    
    
    /*
     * if element is not visible, scroll it into view and input the value again;
     * input the value once more if the inputted value is not the same as the expected value
     */
    private boolean executeInputIfElementNotVisible(String value, String errorMessage){
    	// Same visibility test as for clicks, but it clears the field and types the value after
    	// scrolling instead of clicking.
    	String regxNotVisible = ".*element not visible.*";
		Pattern patternNotVisible =  Pattern.compile(regxNotVisible);
		Matcher matcherNotVisible = patternNotVisible.matcher(errorMessage);

		boolean ret = false;
		if(matcherNotVisible.find()){
			for(int i=0; i<2; i++){
				try{
					WebElement webElement = getElement(driver);
					scrollIntoView(webElement);
					webElement.clear();
		            webElement.sendKeys(value);
		            AutoSwitchTo.setMouseFocusElement(webElement);
		            // The value is read back through ElementAttribute and compared exactly with
		            // the requested text.
		            if (ElementAttribute.getValue(webElement)
		                    .equals(value)) {
		            	return true;
		            }
		            //when input is failed (which means that the inputted value is not value)
		            webElement.clear();
		            webElement.sendKeys(value);
		            AutoSwitchTo.setMouseFocusElement(webElement);
		            // The retyped value is not read back again; success is reported after the
		            // second entry.
		            return true;
				}catch(Exception e){
					ExcuteLogger.getInstance().error("the "+(i+1)+" time to click element after scrollIntoView at url: " 
							+ BasicAction.getDriver().getCurrentUrl() + ", page: " +pageName + ", "
							+ "elementName: " + elementName + ", error is: " + e.getMessage());
					if(i == 1){
						logger.warn("the last time to click element after scrollIntoView at url: " 
								+ BasicAction.getDriver().getCurrentUrl() + ", page: " +pageName + ", "
								+ "elementName: " + elementName + ", error is: " + e.getMessage());
					}
				}
			}
		}

		return ret;
    }
    
    
    /**
     * input element
     * 
     * @param cls Class
     * @param fieldName Element Name
     */
    protected void inputElement(Class<? extends AbstractMap> cls, String fieldName,
            String value) {
        
        // Up to three rounds of clear, type and compare the field value. On a mismatch the field
        // is cleared and the value typed once more. The method then returns without checking
        // again.
        if (!savePrimaryInfo(cls, fieldName)) {
            throw new RuntimeException(fieldName + "savePrimaryInfo failed.");
        }
        
        // Wait with the shared timeout, used only to wait for visibility after a failed round.
        int elementWaitTimeout = BasicAction.getElementWaitTimeout();
        WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), elementWaitTimeout, 100);
        WebElement webElement = null;
        
        //retry the input up to three times
        for(int i=0; i<3; i++){
            try{
                // Each round re-resolves the element, clears it and types the full value, so text
                // from an earlier failed round is removed.
                webElement = getElement(driver);
                
                webElement.clear();
                
                webElement.sendKeys(value);
                AutoSwitchTo.setMouseFocusElement(webElement);
                // A matching read-back ends the method at once. Example: typing "abc" into a field
                // that reads back "abc" returns after one entry.
                if (ElementAttribute.getValue(webElement
                        ).equals(value)) {
                    return;
                }
                
                //when input is failed (which means that the inputted value is not value)
                webElement.clear();
                webElement.sendKeys(value);
                AutoSwitchTo.setMouseFocusElement(webElement);
                return;
            }catch(Exception e){
            	ExcuteLogger.getInstance().error("the "+(i+1)+" time to input element at url: " + BasicAction.getDriver().getCurrentUrl() + ", page: " 
            			+pageName + ", elementName: " + elementName + ", erroris: " + e.getMessage());
            	
            	//if element is not visible, we will perform below operation
            	if(executeInputIfElementNotVisible(value, e.getMessage().toString())){
            		return;
            	}
            	
                // Pauses and waits for visibility before the next round. A failure of that wait in
                // the third round raises the final error.
                BasicAction.sleep(1);
                try{
                    webElement = getElement(driver);
                    wait.until(ExpectedConditions.visibilityOf(webElement));
                }catch(Exception er){
                    if(i == 2){
                        throw new RuntimeException("last input " + elementName + " at "
                                + pageName + " is failed. error is: " + er.getMessage());
                    }
                }
                
                continue;
            }
        }
        
    }
    
    /**
     * get class page annotation
     * 
     * @param cls
     * @return
     */
    public static String getPageName(Class<? extends AbstractMap> cls){
        
        // Returns the page value of the class's PageAnontation, or null when the class has none.
        boolean pageAnnonExist = cls.isAnnotationPresent(PageAnontation.class);
        if (pageAnnonExist) {
            PageAnontation pageAnn = cls.getAnnotation(PageAnontation.class);
            return pageAnn.page();
        }
        return null;
    }
	
	
	/**
	 * Fills the caller's holder with locator data for one field. Unlike savePrimaryInfo, it uses
	 * local variables and leaves the instance fields untouched. Returns null on each failure,
	 * after logging it.
	 */
	protected WebTestElement getWebTestElement(Class<? extends AbstractMap> cls, 
			WebTestElement webtestElement) throws RuntimeException {
		
		String fieldName = webtestElement.getFieldName();
		
		Field field = null;
        try {
            field = cls.getDeclaredField(fieldName);
        } catch (Exception e) {
            logger.error("undefined bean:"+fieldName);
            return null;
        }
        boolean annotationExist = field
                .isAnnotationPresent(FieldAnnontaion.class);
        if (!annotationExist) {
            logger.error("undeclared annotation.");
            return null;
        }
        FieldAnnontaion annotation = field.getAnnotation(FieldAnnontaion.class);
        String pageName = getPageName(cls);
        pageName = ExcuteCurrentPublicPath.getWebTestMapPath() + pageName;
       
        String elementName = annotation.name();
        // Element and page names are stored before the page lookup, so the holder carries them
        // even when null is returned afterwards.
        webtestElement.elementName = elementName;
        webtestElement.pageName = pageName;
        Page page = WebPageMgr.getInstance().getPage(pageName);
        if (page == null) {
            logger.error("unparse page name:"+pageName);
            return null;
        }
        PageElement pageElement = page.findElement(elementName);
        if (pageElement == null) {
            logger.error(pageName + "." + elementName + " is null.");
            return null;
        }
        
        // Assumes getAttributes returns a map; each of id, name, xpath and class is copied when
        // present and set to null otherwise, so values from a reused holder are cleared.
        Map<String, String> attributes = pageElement.getAttributes();
        
        if(attributes.containsKey("id")){
        	webtestElement.id = pageElement.getAttributes().get("id");
        }else{
        	webtestElement.id = null;
        }
        
        if(attributes.containsKey("name")){
        	webtestElement.name = pageElement.getAttributes().get("name");
        }else{
        	webtestElement.name = null;
        }
        
        if(attributes.containsKey("xpath")){
        	webtestElement.xpath = pageElement.getAttributes().get("xpath");
        }else{
        	webtestElement.xpath = null;
        }
        
        if(attributes.containsKey("class")){
        	webtestElement.className = pageElement.getAttributes().get("class");
        }else{
        	webtestElement.className = null;
        }
        
    	// A missing locator is only logged; the holder is still returned with by set to null.
    	By by = pageElement.locate();
    	if (by == null) {
    		logger.error(pageName + "." + elementName
    				+ " by is null.");
    		
    	}
    	webtestElement.by = by;
    	return webtestElement;
		
	}

    
    
    /**
     * get element
     * 
     * @param cls class
     * @param fieldName field name
     * @return element
     */
    protected WebElement getElement4Ins(Class<? extends AbstractMap> cls,
            String fieldName) throws RuntimeException {

        // Same lookup and wait as getElement(cls, fieldName), but failures are logged as warnings
        // and give null instead of an exception.
        WebElement webElement = null;
        
        if (!savePrimaryInfo(cls, fieldName)) {
            logger.warn("(getProps)"+fieldName + "savePrimaryInfo failed.");
            return null;
        }
        
        try {
    		// As in getElement, the wait is one second longer than the shared timeout and polls
    		// every 100 ms.
    		int elementWaitTimeout = BasicAction.getElementWaitTimeout();
            WebDriverWait wait = new WebDriverWait(driver,
            		elementWaitTimeout+1, 100);
            webElement = wait.until( new ExpectedCondition<WebElement>() {
                public WebElement apply(WebDriver driver) {
                    return getElement(driver);
                }
            });
        } catch (Exception e) {
        	logger.warn("(getProps)" + "getElement " + elementName +  " by " + by + " at " + pageName
                    + " is failed. error is: " + e.getMessage());
        	return null;
        }

        if (webElement == null) {
        	logger.warn("(getProps)" + "getElement " + elementName +  " by " + by + " at " + pageName
                    + " is failed.");
        }
        return webElement;
    }
    
    /**
     * Reads the annotation from the runtime class, so an instance of a subclass reports that
     * subclass's page name, or null when it has no PageAnontation.
     */
    protected String getPageName(){
        boolean pageAnnonExist = getClass().isAnnotationPresent(PageAnontation.class);
        if (pageAnnonExist) {
            PageAnontation pageAnontation = getClass().getAnnotation(PageAnontation.class);
            if (pageAnontation == null) {
                throw new RuntimeException(getClass().getName() + " has no @PageAnontation");
            }
            return pageAnontation.page();
        }
        return null;
    }
    
}
