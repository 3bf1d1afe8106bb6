/*
 * Moves a Selenium WebDriver into the browser window and nested iframes that hold a test step's
 * elements, and records how it got there so the next step can undo it. The state sits in a shared
 * parameter store under four keys: the init window handle, the last switch kind, the home URL and
 * a mouse-focus element. Each getter casts the stored object and returns null when it is absent.
 * Every public switching method first calls switchToInitPage, which uses the recorded kind to
 * return to the top document or to the init window. It then picks a window whose URL contains
 * expectUrl and walks a list of single-entry frame maps keyed id, name, xpath, class or rand.
 * Levels marked rand are searched by index, trying each iframe at up to four levels until the
 * locator matches.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class AutoSwitchTo {

    /**
     * Only iframe and window are stored by the code here; any other non-null stored value makes
     * switchToInitPage throw.
     */
    public static enum switchToType {iframe, window, error}

    /**
     * Every getter and setter goes through this one instance, so the values below are read back
     * from the same store on every call.
     */
    private static PublicParasMgr paramMgr = PublicParasMgr.getInstance();
    private static final String INIT_WINDOWHANDLE = "initWindowHandle";
    private static final String SWITCHTO_TYPE = "switchToType";
    private static final String HOME_URL = "homeUrl";
    private static final String MOUSE_FOCUS_ELEMENT = "mouseFocusElement";


    /**
     * Returns null when nothing was stored; a stored value of another type fails the cast with
     * ClassCastException.
     */
    public static WebElement getMouseFocusElement() {
        Object object = paramMgr.getParam(MOUSE_FOCUS_ELEMENT);

        if (null != object) {
            return (WebElement) object;
        }

        return null;
    }

    public static void setMouseFocusElement(WebElement webElement) {
        paramMgr.addParam(MOUSE_FOCUS_ELEMENT, webElement);

        return;
    }

    /**
     * switchToInitPage reads the kind stored here to decide how to undo the last switch, so each
     * frame or window switch must be recorded through this method.
     */
    public static void setSwitchToType(switchToType type) {
        ExcuteLogger.getInstance().info("setSwitchToType: " + type);
        paramMgr.addParam(SWITCHTO_TYPE, type);

        return;
    }

    public static switchToType getSwitchToType() {
        Object object = paramMgr.getParam(SWITCHTO_TYPE);

        if (null != object) {
            return (switchToType) object;
        }

        return null;
    }

    /**
     * switchToInitPage writes this on each window reset, and switchToWindow compares it with
     * expectUrl.
     */
    public static void setHomeUrl(String homeUrl) {
        paramMgr.addParam(HOME_URL, homeUrl);

        return;
    }

    public static String getHomeUrl() {
        Object object = paramMgr.getParam(HOME_URL);

        if (null != object) {
            return (String) object;
        }

        return null;
    }

    public static String getInitWindowHandle() {

        Object object = paramMgr.getParam(INIT_WINDOWHANDLE);

        if (null != object) {
            return (String) object;
        }

        return null;
    }


    /**
     * Must be stored before any window switch is recorded, because a window reset with no handle,
     * or an empty one, throws.
     */
    public static void setInitWindowHandle(String handle) {
        ExcuteLogger.getInstance().info("setInitWindowHandle: " + handle);
        paramMgr.addParam(INIT_WINDOWHANDLE, handle);
        return;
    }


    /**
     * The stored kind is not cleared after the reset, so a later call repeats the same reset. For
     * example, after an iframe switch each call goes back to defaultContent and leaves the current
     * window as it is. A null kind means nothing was recorded, so the driver is left where it is.
     */
    public static void switchToInitPage(WebDriver driver) throws RuntimeException {
        switchToType type = getSwitchToType();

        if (null == type) {
            return;
        }

        if (type.equals(switchToType.iframe)) {
        	driver.switchTo().defaultContent();
            

            ExcuteLogger.getInstance().info("switchToInitPage:driver.switchTo().defaultContent()"
                    + " for iframe.");
        } else if (type.equals(switchToType.window)) {
            String initHandle = AutoSwitchTo.getInitWindowHandle();

            // A window switch cannot be undone without the handle saved at start-up.
            if (null == initHandle || initHandle.isEmpty()) {
                throw new RuntimeException("unsave init window handle.");
            }

            WebDriver webdriver = driver.switchTo().window(initHandle);
            // The home URL is refreshed to wherever the init window currently is, so
            // switchToWindow compares expectUrl against the page that is loaded now.
            setHomeUrl(webdriver.getCurrentUrl());

            ExcuteLogger.getInstance().info("switchToInitPage:driver.switchTo().window(" + initHandle + ")");
        } else {
            // Reached only for a stored kind other than iframe or window.
            throw new RuntimeException("switchto type is error.");
        }
    }
    
    /**
     * To switch to particular frame in a page firstly
     * from current WebDriver's operated context
     * 
     */
    public static void switchToFrame(WebDriver driver,
    		List<Map<String, String>> Parents, 
    		String expectUrl) throws RuntimeException {
    	// The innermost frame element returned by the delegate is dropped.
    	switchToAndGetFrame( driver, Parents, expectUrl);
    }
    
    /**
     * Window choice happens only when there are several windows and expectUrl is non-empty;
     * otherwise frames are entered in whatever window the reset left. Unlike getFrameByList, a
     * rand key is not accepted here and throws.
     */
    public static WebElement switchToAndGetFrame(WebDriver driver,
    		List<Map<String, String>> Parents, 
    		String expectUrl) throws RuntimeException {
    	switchToInitPage(driver);
    	
        Set<String> handles = driver.getWindowHandles();
        //切换页面的if逻辑
        if (1 < handles.size()) {
            if (null != expectUrl && !expectUrl.isEmpty()) {
            	Object []arrSet = handles.toArray();
                // Handles are scanned from the last array slot to the first. Reading each URL
                // switches to that window, so when nothing matches, the driver stays on the window
                // inspected last, which is the first slot.
                for(int ii=arrSet.length-1; ii>=0; ii--){
                    String handle = arrSet[ii].toString();
                    ExcuteLogger.getInstance().info("handle: " + handle);

                    String currentUrl = driver.switchTo().window(handle).getCurrentUrl();

                    if(currentUrl.contains(expectUrl)) {
                        //切换到该window
                        driver.switchTo().window(handle);
                        // The window kind is recorded before any frames are entered. The later
                        // frame switches overwrite it with iframe, so a later reset only returns
                        // to the top document of this window.
                        setSwitchToType(switchToType.window);
                        
                        ExcuteLogger.getInstance().info("driver.switchTo().window(" + handle + ")."
                                + "iframeExpectUrl:" + expectUrl);
                        driver.manage().window().maximize();
                        break;
                    }
                }
            }
        }//end of if (1 < handles.size())
        WebElement iframe = null;
        // The check comes after any window switch, so an empty list throws with the driver already
        // moved and the window kind recorded.
        if (null == Parents || Parents.size() == 0) {
        	throw new RuntimeException("frame list is empty.");
        }
        // List order is outer to inner. For example, [{id=a},{xpath=//iframe}] enters frame a,
        // then the iframe found inside a's document.
        for (Map<String, String> frame : Parents){

            //Retrieving Map using entrySet and Iterator
            Set<Map.Entry<String, String>> entrySet = frame.entrySet();
            Iterator<Map.Entry<String, String>> iter = entrySet.iterator();

            while (iter.hasNext()) {
                // Only the first entry of each map is used because of the break below; for a map
                // with several keys, its iteration order decides which one that is.
                Map.Entry<String, String> entry = iter.next();

                if ("id".equalsIgnoreCase(entry.getKey())) {
                    // findElement searches the current frame's document, so each locator is
                    // relative to the frame entered in the previous iteration.
                    iframe = driver.findElement(By.id(entry.getValue()));
                    driver.switchTo().frame(iframe);

                    setSwitchToType(switchToType.iframe);
                    ExcuteLogger.getInstance().info("driver.switchTo().frame(" + iframe + ")"
                            + " by id");
                } else if ("name".equalsIgnoreCase(entry.getKey())) {
                    iframe = driver.findElement(By.name(entry.getValue()));
                    driver.switchTo().frame(iframe);

                    setSwitchToType(switchToType.iframe);
                    ExcuteLogger.getInstance().info("driver.switchTo().frame(" + iframe + ")"
                            + " by name");
                } else if ("xpath".equalsIgnoreCase(entry.getKey())) {
                    iframe = driver.findElement(By.xpath(entry.getValue()));
                    driver.switchTo().frame(iframe);

                    setSwitchToType(switchToType.iframe);
                    ExcuteLogger.getInstance().info("driver.switchTo().frame(" + iframe + ")"
                            + " by xpath");
                } else if ("class".equalsIgnoreCase(entry.getKey())) {
                    iframe = driver.findElement(By.className(entry.getValue()));
                    driver.switchTo().frame(iframe);

                    setSwitchToType(switchToType.iframe);
                    ExcuteLogger.getInstance().info("driver.switchTo().frame(" + iframe + ")"
                            + " by className");
                } else {
                    // An unknown key throws partway through the walk, leaving the driver inside
                    // the frames already entered.
                    throw new RuntimeException("nonsupport the type of frame switchTo.");
                }

                //one place only has one map
                break;
            }//endof while, find frame.
        }    	
        // The innermost frame entered; it is null only if every map was empty.
        return iframe;
    }
    
    /**
     * To switch to particular frame in a page firstly
     * and fetch the element array from the frame
     * from current WebDriver's operated context
     * 
     */
    public static List<WebElement> switchToFrameGetElements(WebDriver driver,
    		List<Map<String, String>> Parents, 
    		String expectUrl, By by) throws RuntimeException {
    	
    	// Plain delegate with identical arguments.
    	return switchToAndGetElements(driver, Parents, 
        		expectUrl, by);
    
    }
    
    /**
     * The first search that does not throw is returned, even when it is an empty list, and null
     * when no matching window gives one. Frames come from getFrameByList, so any entries from the
     * first rand onward are dropped.
     */
    public static List<WebElement> switchToAndGetElements(WebDriver driver,
    		List<Map<String, String>> Parents, 
    		String expectUrl, By by) throws RuntimeException {
    	
    	switchToInitPage(driver);
        WebElement iframe = null;
        
        // Locators are built before the window lookup, so an empty frame list throws before any
        // window switch; only the reset has run at that point.
        List<By> frameByList = getFrameByList(driver, Parents);
        
        Set<String> handles = driver.getWindowHandles();
        
        // With a single window, expectUrl is never checked and the frames are entered in the
        // current window.
        if (1 == handles.size()) {   
           for(int i=0; i<frameByList.size(); i++){ 
        	   	iframe = driver.findElement(frameByList.get(i));     
        	   	driver.switchTo().frame(iframe);
        	   	
        	   	setSwitchToType(switchToType.iframe);
        	   	// The log line prints the element locator, not the frame being entered.
        	   	ExcuteLogger.getInstance().info("driver.switchTo().frame(" + by + ")");
           }
           
           // findElements gives an empty list when nothing matches; null comes back only if the
           // search itself throws.
           try {
           	    return driver.findElements(by);
           }catch(Exception e){
           	   
           }
           return null;
        }	
        
        if (null == expectUrl || expectUrl.isEmpty()) {
            throw new RuntimeException("undeclared window url.");
        }
        
        // Reading each window's URL switches to it, so every handle is visited in turn.
        for (String handle : driver.getWindowHandles()) {
            String currentUrl = driver.switchTo().window(handle).getCurrentUrl();
            if(currentUrl.contains(expectUrl)) {
                //切换到该window
                driver.switchTo().window(handle);
                
                setSwitchToType(switchToType.window);
                driver.manage().window().maximize();
                
                ExcuteLogger.getInstance().info("driver.switchTo().window(" + handle + ")");
           
                // Switching windows puts the driver at that window's top document, so the frame
                // chain starts from the top each time.
                for(int i=0; i<frameByList.size(); i++){ 
           	       	iframe = driver.findElement(frameByList.get(i));     
           	       	driver.switchTo().frame(iframe);
           	       	
           	       	setSwitchToType(switchToType.iframe);
           	       	ExcuteLogger.getInstance().info("driver.switchTo().frame(" + by + ")");
                }
           
                // Only the element search is guarded. A frame that is missing at the findElement
                // call above propagates out, while a failed search moves on to the next matching
                // window.
                try {
               	    return driver.findElements(by);
                }catch(Exception e){
               	   
                }
            }//end of if(currentUrl.contains(expectUrl))
        }//end of for(String handle : driver.getWindowHandles())
    
        // Returned when no window URL contains expectUrl or every matching window's search threw.
        return null;
    }
   
    /**
     * 随机frame切换，并获取元素。
     * 
     * 
     */
    public static List<WebElement> switchToRandFrameGetElements(WebDriver driver,
    		List<Map<String, String>> Parents, 
    		String expectUrl, By by) throws RuntimeException {
    	
    	// Same window handling as switchToAndGetElements, but the frames from the first rand entry
    	// inward are found by trying every iframe index instead of using a locator.
    	switchToInitPage(driver);
        
        // Holds only the stable locators that come before the first rand entry.
        List<By> frameByList = getFrameByList(driver, Parents);

        // Counts every map, including the rand entry and any after it, so the depth minus the
        // stable count gives the number of random levels. For example,
        // [{id=main},{rand=x},{rand=y}] gives 3 - 1 = 2 random levels.
        int frameDepth = Parents.size();
        
        Set<String> handles = driver.getWindowHandles();
        
        if (1 == handles.size()) {  
        	
        	List<WebElement> elements = tryFindElement4RandFrame(driver, frameDepth, 
        			frameByList, by);
        	
        	// An empty result is turned into null so that callers see a single "not found" value.
        	if(null != elements && 0 < elements.size()){
        		return elements;
        	}
        	
            return null;
        }	
        
        if (null == expectUrl || expectUrl.isEmpty()) {
            throw new RuntimeException("undeclared window url.");
        }
        
        // No window kind is recorded in this loop; the stored kind is only what the frame search
        // sets, which is iframe once any indexed frame has been tried.
        for (String handle : driver.getWindowHandles()) {
            String currentUrl = driver.switchTo().window(handle).getCurrentUrl();
            if(currentUrl.contains(expectUrl)) {
                //切换到该window
                driver.switchTo().window(handle);
                
                driver.manage().window().maximize();
                
                ExcuteLogger.getInstance().info("driver.switchTo().window(" + handle + ")");
           
              	// Each matching window is searched in turn, and the first non-empty result ends
              	// the scan.
              	List<WebElement> elements = tryFindElement4RandFrame(driver, frameDepth, 
            			frameByList, by);
            	
            	if(null != elements && 0 < elements.size()){
            		return elements;
            	}
            }//end of if(currentUrl.contains(expectUrl))
        }//end of for(String handle : driver.getWindowHandles())
    
        return null;
    }
    
    /**
     * 获取到frame的By对象，用于切换
     */
    private static List<By> getFrameByList(WebDriver driver,
    		List<Map<String, String>> Parents){
    	
        // Converts the maps into locators without touching the driver, so the caller can replay
        // them from the top document as often as needed.
        if (null == Parents || Parents.size() == 0) {
        	throw new RuntimeException("frame list is empty.");
        }
        
        List<By> frameByList = new ArrayList<By>();
        
        // Once a rand entry has been seen, that level and every later map are dropped from the
        // list, because those levels are found by index.
        boolean randFlg = false;
        for (Map<String, String> frame : Parents){
        	if(randFlg){
        		/*
        		 * 标识已经碰到了random，之后的map直接忽略
        		 */
        		break;
        	}
            //Retrieving Map using entrySet and Iterator
            Set<Map.Entry<String, String>> entrySet = frame.entrySet();
            Iterator<Map.Entry<String, String>> iter = entrySet.iterator();

            while (iter.hasNext()) {
                // Only the first entry of each map is read, matching switchToAndGetFrame.
                Map.Entry<String, String> entry = iter.next();

                By frameBy = null;
                if ("id".equalsIgnoreCase(entry.getKey())) {
                	frameBy = By.id(entry.getValue());
                	frameByList.add(frameBy);
                } else if ("name".equalsIgnoreCase(entry.getKey())) {
                	frameBy = By.name(entry.getValue());
                	frameByList.add(frameBy);
                } else if ("xpath".equalsIgnoreCase(entry.getKey())) {
                	frameBy = By.xpath(entry.getValue());
                	frameByList.add(frameBy);
                } else if ("class".equalsIgnoreCase(entry.getKey())) {
                	frameBy = By.className(entry.getValue());
                	frameByList.add(frameBy);
                } else if ("rand".equalsIgnoreCase(entry.getKey())){
                	/*
                	 * 出现随机frame
                	 */
                	randFlg = true;
                } else {
                    // Unknown keys throw here, before any frame has been entered.
                    throw new RuntimeException("nonsupport the type of frame switchTo.");
                }
                //one place only has one map
                break;
            }//endof while, find frame.
        }//end of for, frame list
            	
    	return frameByList;
    }
    
    /**
     * Tries every frame path below the stable frames, depth first, and returns the first non-empty
     * search result. It returns null when no path gives one.
     */
    private static List<WebElement> tryFindElement4RandFrame(WebDriver driver, 
    		int frameDepth, List<By> frameByList, By by){

		/*
		 * 先切换到稳定的frame，
		 * 再切换并获取随机 frame 的元素
		 */
		switchToStableFrame(driver, frameByList);
		
		// If the stable count equals frameDepth, there is no rand level and no search is made, so
		// the result is null.
		int stableFrameDepth = frameByList.size();
		if(stableFrameDepth < frameDepth){
			/*
			 * 有随机frame，尝试切换并获取元素 
			 * 逐次尝试切入，成功，则返回；失败，则进入下一个frame
			 */
			int curDepthFrameCount = 0;
			// The number of random levels picks the nesting depth, from 1 to 4.
			switch(frameDepth - stableFrameDepth){
			    case 1:
			    	/*
			    	 * 1层随机frame
			    	 */
			    	curDepthFrameCount = 
			    	    driver.findElements(By.cssSelector("body iframe")).size();
			    	// Each attempt re-enters the stable frames from the top, because the previous
			    	// attempt left the driver inside frame j-1, and frame(int) counts frames in
			    	// the current document.
			    	for(int j=0; j<curDepthFrameCount; ++j){
			    		switchToStableFrame(driver, frameByList);
					    
					    // frame(int) selects by zero-based index within the current document.
					    driver.switchTo().frame(j);	
					    setSwitchToType(switchToType.iframe);
					    
					    try {
					    	// An empty list or a thrown search moves on to the next index.
					    	List<WebElement> elements = driver.findElements(by);
					    	if (!elements.isEmpty()) {
					    	    return elements;
					    	}
					    }catch(Exception e){
					    }	
			    	}//end of for(int j=0; j<curDepthFrameCount; ++j)
                    break;
			    case 2:
			    	/*
			    	 * 2层随机frame
			    	 */
			    	curDepthFrameCount = 
			    	    driver.findElements(By.cssSelector("body iframe")).size();
			    	// For two levels, the inner count is taken after entering outer frame j. Each
			    	// attempt replays stable, j, k from the top, so with 2 outer frames holding 3
			    	// inner frames each, up to 6 searches run.
			    	for(int j=0; j<curDepthFrameCount; ++j){
			    		switchToStableFrame(driver, frameByList);
					    driver.switchTo().frame(j);	
					    
					    // Counted inside frame j, so each outer frame can have a different number
					    // of children.
					    int secondRandFrameCount = 
					    		driver.findElements(By.cssSelector("body iframe")).size();
					    for(int k=0; k<secondRandFrameCount; ++k){
					    	switchToStableFrame(driver, frameByList);
						    // Frame j must be entered again because switchToStableFrame has just
						    // returned to the stable frame.
						    driver.switchTo().frame(j);	
						    driver.switchTo().frame(k);	
						    setSwitchToType(switchToType.iframe);
						    
						    try {
						    	List<WebElement> elements = driver.findElements(by);
						    	if (!elements.isEmpty()) {
						    	    return elements;
						    	}
						    }catch(Exception e){
						    };
					    }
					    
			    	}//end of for(int j=0; j<curDepthFrameCount; ++j)
                    break;
			    // Three levels follow the same pattern: the full path is replayed from the top for
			    // each attempt, and the number of tries is the product of the counts at each
			    // level.
			    case 3:
			    	/*
			    	 * 3层随机frame
			    	 */
			    	curDepthFrameCount = 
			    	    driver.findElements(By.cssSelector("body iframe")).size();
			    	for(int j=0; j<curDepthFrameCount; ++j){
			    		switchToStableFrame(driver, frameByList);
					    driver.switchTo().frame(j);	
					    
					    int secondRandFrameCount = 
					    		driver.findElements(By.cssSelector("body iframe")).size();
					    for(int k=0; k<secondRandFrameCount; ++k){
					    	switchToStableFrame(driver, frameByList);
						    driver.switchTo().frame(j);	
						    driver.switchTo().frame(k);	
						    
						    int thirdRandFrameCount = 
						    		driver.findElements(By.cssSelector("body iframe")).size();
						    for(int l=0; l<thirdRandFrameCount; ++l){
						    	switchToStableFrame(driver, frameByList);
							    driver.switchTo().frame(j);	
							    driver.switchTo().frame(k);	
							    driver.switchTo().frame(l);	
							    setSwitchToType(switchToType.iframe);
							    
							    try {
							    	List<WebElement> elements = driver.findElements(by);
							    	if (!elements.isEmpty()) {
							    	    return elements;
							    	}
							    }catch(Exception e){
							    };
						    }//end of for(int l=0; l<thirdRandFrameCount; ++l)
					    }//end of for(int k=0; k<secondRandFrameCount; ++k)
					    
			    	}//end of for(int j=0; j<curDepthFrameCount; ++j)
                    break;
			    // Four levels; the innermost search runs after replaying stable, j, k, l, m.
			    case 4:
			    	/*
			    	 * 4层随机frame
			    	 */
			    	curDepthFrameCount = 
			    	    driver.findElements(By.cssSelector("body iframe")).size();
			    	for(int j=0; j<curDepthFrameCount; ++j){
			    		switchToStableFrame(driver, frameByList);
					    driver.switchTo().frame(j);	
					    
					    int secondRandFrameCount = 
					    		driver.findElements(By.cssSelector("body iframe")).size();
					    for(int k=0; k<secondRandFrameCount; ++k){
					    	switchToStableFrame(driver, frameByList);
						    driver.switchTo().frame(j);	
						    driver.switchTo().frame(k);	
						    
						    int thirdRandFrameCount = 
						    		driver.findElements(By.cssSelector("body iframe")).size();
						    for(int l=0; l<thirdRandFrameCount; ++l){
						    	switchToStableFrame(driver, frameByList);
							    driver.switchTo().frame(j);	
							    driver.switchTo().frame(k);	
							    driver.switchTo().frame(l);	

							    int fourthRandFrameCount = 
							    		driver.findElements(By.cssSelector("body iframe")).size();
							    for(int m=0; m<fourthRandFrameCount; ++m){
							    	switchToStableFrame(driver, frameByList);
								    driver.switchTo().frame(j);	
								    driver.switchTo().frame(k);	
								    driver.switchTo().frame(l);
								    driver.switchTo().frame(m);
								    setSwitchToType(switchToType.iframe);
								    
								    try {
								    	List<WebElement> elements = driver.findElements(by);
								    	if (!elements.isEmpty()) {
								    	    return elements;
								    	}
								    }catch(Exception e){
								    };
							    }//end of for(int m=0; m<fourthRandFrameCount; ++m)
						    }//end of for(int l=0; l<thirdRandFrameCount; ++l)
					    }//end of for(int k=0; k<secondRandFrameCount; ++k)
					    
			    	}//end of for(int j=0; j<curDepthFrameCount; ++j)
                    break;			    
				default:
					// The difference is at least 1 here, so only depths above four reach this
					// branch.
					throw new RuntimeException("Rand iframe layers exceeds 4!");
			}//end of switch	
		}//end of if(stableFrameDepth < frameDepth)
		
		// Reached when no random path gave a non-empty result.
		return null;
    }
    
    /**
     * With an empty locator list, the driver ends at the top document. The switch kind is not
     * recorded here; callers set it.
     */
    private static void switchToStableFrame(WebDriver driver, List<By> stableFrameByList){

    	   int stableFrameDepth = stableFrameByList.size();
    	   
    	   // Starting from the top document lets every replay begin from the same place, whatever
    	   // depth the previous attempt reached.
    	   driver.switchTo().defaultContent();
    	   
    	   for(int i=0; i<stableFrameDepth; ++i){
    		   WebElement iframe = driver.findElement(stableFrameByList.get(i));
    		   driver.switchTo().frame(iframe);	
    	   }//end of for(int i=0; i<stableFrameDepth; ++i)	
    }//end of switchToStableFrame(driver, stableFrameByList)
    
    /**
     * Each handle is switched to in order to read its URL, so the driver ends on the last handle
     * visited, not the one it started in.
     */
    private static int getExpectUrlWindowCount(WebDriver driver, String expectUrl){
    	/*
    	 * 获取期望的window个数
    	 */
    	int expectUrlWindowCount = 0;
        for (String handle : driver.getWindowHandles()) {
            String currentUrl = driver.switchTo().window(handle).getCurrentUrl();
            if(currentUrl.contains(expectUrl)) {
            	expectUrlWindowCount++; 
            }
        }
        
        return expectUrlWindowCount;    	
    }
    
    
    public static void switchToWindow(WebDriver driver, String expectUrl) throws RuntimeException {
    	ExcuteLogger.getInstance().info("expectUrl for switchToWindow is: " + expectUrl + ")");
    	
        // Counting happens before the reset, so the reset runs from whatever window the count left
        // active.
        int expectUrlWindowCount = getExpectUrlWindowCount(driver, expectUrl);
    	
        switchToInitPage(driver);

        // The home URL is only updated by window resets; after an iframe-only history it keeps
        // whatever an earlier call stored, or null.
        String url = AutoSwitchTo.getHomeUrl();
        if ((null != url) && (!url.isEmpty())) {
            //判断windowHandle对应的url是否和期望的url符合。
            //符合的话，表明已经switch to expected window。
        	//期望的页面唯一，且主界面为期望的页面时，不进行切换页面
            // homeUrl is the init window's address. Counting may have left the driver in
            // another window, so it goes back to the init window.
            if(url.contains(expectUrl) && 1 == expectUrlWindowCount) {
                // For example, with expectUrl "main", a home URL containing "main" and exactly one
                // window matching, the driver stays in the init window and no switch kind is
                // changed.
                driver.switchTo().window(AutoSwitchTo.getInitWindowHandle());
                return;
            }
        }//homeUrl不为空

        if (null == expectUrl || expectUrl.isEmpty()) {
            throw new RuntimeException("undeclared window url.");
        }

        // Used to skip the init window when several windows match.
        String initHandle = AutoSwitchTo.getInitWindowHandle();
        
        for (String handle : driver.getWindowHandles()) {
            String currentUrl = driver.switchTo().window(handle).getCurrentUrl();
            if(currentUrl.contains(expectUrl)) {
            	//期望的页面不唯一时，跳过主界面对应的window
            	if(expectUrlWindowCount > 1 && handle.equals(initHandle)){
            		continue;
            	}
                driver.switchTo().window(handle);
                driver.manage().window().maximize();

                ExcuteLogger.getInstance().info("driver.switchTo().window(" + handle + ")");
                // Recorded so that the next switchToInitPage returns to the init window.
                setSwitchToType(switchToType.window);
                break;
            }//end of if
        }//end of for    	
    }
    
    /**
     * With one window, the search runs in the current window. With several windows, the first
     * matching window whose search does not throw is used. The window switch is recorded before
     * the search, so a later reset returns to the init window even when the search throws.
     */
    public static List<WebElement> switchToWindowGetElements(WebDriver driver, String expectUrl, By by)
    																throws RuntimeException {
    	ExcuteLogger.getInstance().info("expectUrl for switchToWindow is: " + expectUrl + ")");
    	
        // The reset runs first, so the window count and the search start from the init window or
        // the top document.
        switchToInitPage(driver);
        
        Set<String> handles = driver.getWindowHandles();
        
        if (1 == handles.size()) {   
            try {
           	    // With a single window, expectUrl is not checked.
           	    return driver.findElements(by);
            }catch(Exception e){
           	   
            }
            return null;
        }	
        
        if (null == expectUrl || expectUrl.isEmpty()) {
            throw new RuntimeException("undeclared window url.");
        }
        
        // Reading each URL switches to that window; a non-matching window is simply passed over.
        for (String handle : driver.getWindowHandles()) {
            String currentUrl = driver.switchTo().window(handle).getCurrentUrl();
            if(currentUrl.contains(expectUrl)) {
            	try{
            		driver.switchTo().window(handle);
            		driver.manage().window().maximize();
            		
            		ExcuteLogger.getInstance().info("driver.switchTo().window(" + handle + ")");
                    setSwitchToType(switchToType.window);
                    // A result that is an empty list still ends the scan; only a thrown search
                    // moves on to the next match.
                    return driver.findElements(by);
            	}catch(Exception e){
            	   	   
            	}  
            }//end of if(currentUrl.contains(expectUrl))
        }//end of for(String handle : driver.getWindowHandles())
    	
        // Returned when no window matches or every matching window's search threw.
        return null;
    }
}
