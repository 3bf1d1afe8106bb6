/*
 * Wraps a Selenium locator so that test steps can act on a page element that is located afresh on
 * every call, using the driver and element wait timeout held statically by BasicAction. Most
 * methods follow one pattern: return a default when by is null, otherwise find the element through
 * the polling getElement(By) and hand it to WebDriver, BasicAction, JS, ElementAttribute,
 * CssValue, ExpectCondition or ConditionFind. click and input instead make up to three single-shot
 * attempts, with fallbacks such as a script click, scrolling into view and clearing the field.
 * Methods that take a timeout swap the shared timeout in BasicAction and later put back the value
 * they read first, so the read must come before the set.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WebTestElement {

	private final Logger logger = Logger.getLogger("runLog");
	/**
	 * Set only by the name constructor and exposed through getFieldName.
	 */
	private String fieldName;
	/**
	 * pageName and elementName appear here only in log and exception text. Neither constructor
	 * sets pageName, so it stays null until a caller assigns it.
	 */
	public String pageName;
	public String elementName;
	public String id;
	public String name;
	public String xpath;
	public String className;
	/**
	 * Locator behind every action. When it is null, most public methods log an error and return
	 * their default (null, false, an empty string or nothing) without touching the browser.
	 */
	public By by;
	/**
	 * Set only by the By constructor, to the element found at that moment. The methods here locate
	 * afresh from by rather than reading this field.
	 */
	public WebElement element;

	/**
	 * Leaves by null, so until a caller assigns the public by field, most actions only log "by is
	 * null!".
	 */
	public WebTestElement(String fieldName, String elementName) {
		this.fieldName = fieldName;
		this.elementName = elementName;
	}

	/**
	 * Locates the element at once through the waiting getElement. Construction therefore throws a
	 * RuntimeException if nothing matches within the shared timeout plus one second.
	 */
	public WebTestElement(By by) {
		this.by = by;
		this.element = getElement(by);
	}

	public String getFieldName() {
		return this.fieldName;
	}

	/**
	 * A single findElement call with no waiting of its own. It throws when nothing matches, which
	 * the waits below treat as "not yet" and the retry loops treat as a failed attempt.
	 */
	private WebElement getElement(WebDriver driver, By by) {
		return driver.findElement(by);
	}

	/**
	 * get WebElement from page
	 */
	protected WebElement getElement(final By by) throws RuntimeException {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = null;
		try {
			// Polls every 100 ms for one second longer than the shared timeout, so a timeout of 10
			// gives up after about 11 seconds. until keeps polling while the lookup throws
			// not-found, and the final timeout or any other error is rewrapped with the element
			// and page names.
			int elementWaitTimeout = BasicAction.getElementWaitTimeout();
			WebDriver driver = BasicAction.getDriver();
			WebDriverWait wait = new WebDriverWait(driver, (elementWaitTimeout + 1), 100);
			webElement = wait.until(new ExpectedCondition<WebElement>() {
				@Override
				public WebElement apply(WebDriver driver) {
					return getElement(driver, by);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException("get " + this.elementName + " element  " + by
					+ " at " + this.pageName + " is failed.\r\n reason is: " + e.getMessage());
		}
		if (webElement == null) {
			throw new RuntimeException("getElement " + this.elementName + " by " + by + " at " + this.pageName + " is failed.");
		}
		return webElement;
	}
	
	/**
	 * get WebElement from page
	 */
	protected List<WebElement> getElements(final By by) throws RuntimeException {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = null;
		WebDriver driver = BasicAction.getDriver();
		try {
			int elementWaitTimeout = BasicAction.getElementWaitTimeout();
			// Waits exactly as getElement does, but only until the first match exists. The list
			// itself comes from a separate findElements call, so it holds whatever matches are
			// present at that later moment.
			WebDriverWait wait = new WebDriverWait(driver, (elementWaitTimeout + 1), 100);	
			webElement = wait.until(new ExpectedCondition<WebElement>() {
				@Override
				public WebElement apply(WebDriver driver) {
					return getElement(driver, by);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException("get " + this.elementName + " element  " + by
					+ " at " + this.pageName + " is failed.\r\n reason is: " + e.getMessage());
		}
		if (webElement == null) {
			throw new RuntimeException("getElement " + this.elementName + " by " + by + " at " + this.pageName + " is failed.");
		}
		return driver.findElements(by);
	}

	/* Exception: element not visible 时自动尝试 scrollIntoView */
	private boolean executeClickIfElementNotVisible(By by, String errorMessage) {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		// Acts only when the click error text contains "element not visible". Any other message
		// returns false at once, so the caller moves on to its next fallback.
		String regxNotVisible = ".*element not visible.*";
		Pattern patternNotVisible = Pattern.compile(regxNotVisible);
		Matcher matcherNotVisible = patternNotVisible.matcher(errorMessage);
		
		boolean ret = false;
		WebDriver driver = BasicAction.getDriver();
		
		if (matcherNotVisible.find()){
			// Two tries: scroll into view, and on the second try also give script focus before
			// clicking. The first success records the element as mouse focus and returns true. If
			// both tries fail, the second failure is also logged as a warning and false is
			// returned.
			for (int i = 0; i < 2; i++) {
				try {			
					WebElement webElement = getElement(driver, by);					
					JS.scrollIntoView(webElement);
					if (i != 0)
						JS.focus(webElement);
					webElement.click();
					AutoSwitchTo.setMouseFocusElement(webElement);
					ret = true;					
					return ret;
				} catch (Exception e) {
					ExcuteLogger.getInstance()
							.error("the " + (i + 1) + " time to click element after scrollIntoView at url: " + BasicAction.getDriver().getCurrentUrl() + 
									", page: " + this.pageName + ", elementName: " + this.elementName + ", error is: " + e.getMessage());
					if (i == 1)
						logger.warn("last time to click element after scrollIntoView at url: " + BasicAction.getDriver().getCurrentUrl() + 
								", page: " + this.pageName + ", elementName: " + this.elementName + ", error is: " + e.getMessage());
				}
			}
		}
		return ret;
	}
	
	/**
	 * click element
	 */
	public void click() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		// The clickable wait uses the plain shared timeout, without getElement's extra second, and
		// is built once for all three attempts.
		int elementWaitTimeout = BasicAction.getElementWaitTimeout();
		WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), elementWaitTimeout, 100);
		WebDriver driver = BasicAction.getDriver();
		// Up to three attempts, each using a single-shot lookup. Attempts after the first focus
		// the element by script before clicking. A success records the element as mouse focus and
		// leaves the loop.
		for (int i = 0; i < 3; i++) {
			try {
				WebElement webElement = getElement(driver, by);				
				if (i != 0) {
					JS.focus(webElement);					
				}
				webElement.click();
				AutoSwitchTo.setMouseFocusElement(webElement);				
				break;
			} catch (Exception e) {
				ExcuteLogger.getInstance().error("the " + (i + 1) + " time to click element at url: " + BasicAction.getDriver().getCurrentUrl() + 
						", page: " + this.pageName + ", elementName: " + this.elementName + ", error is: " + e.getMessage());
				
				// The fallbacks run in order. A "not clickable at point" message switches to a
				// script click and returns. A not-visible message tries scrolling. Otherwise the
				// loop pauses and waits for clickability before the next attempt. The script-click
				// branch does a fresh single-shot lookup, so if the element is gone by then, that
				// exception propagates out of click.
				String errContent = e.getMessage().toString();
				String regx = ".*Element is not clickable at point.*";	
				Pattern pattern = Pattern.compile(regx);
				Matcher matcher = pattern.matcher(errContent);
				if (matcher.find()) {
					WebElement webElement = getElement(driver, by);
					JS.click(webElement);
					return;
				}
				
				if (executeClickIfElementNotVisible(by, e.getMessage().toString())) {
					return;
				}
				
				BasicAction.sleep(1);

				try {
					WebElement webElement = getElement(driver, by);
					webElement = getElement(driver, by);
					// A failure of this clickable wait on the first or second attempt is ignored
					// so the loop can try again. The third attempt fails either way.
					wait.until(ExpectedConditions.elementToBeClickable(webElement));					
				} catch (Exception er) {
					if (i == 2)
						throw new RuntimeException("last click " + this.elementName + " at " + this.pageName
								+ " is failed. error is: " + er.getMessage());
				}
				// Reached only when the clickable wait passed on the third attempt, so this
				// exception reports the original click error rather than the wait's.
				if (i == 2)
					throw new RuntimeException("last click " + this.elementName + " at " + this.pageName
							+ " is failed. error is: " + errContent);

			}
		}
	}

	/* Exception: element not visible 时自动尝试 scrollIntoView */
	private boolean executeInputIfElementNotVisible(By by, String value, String errorMessage) {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		String regxNotVisible = ".*element not visible.*";
		Pattern patternNotVisible = Pattern.compile(regxNotVisible);
		Matcher matcherNotVisible = patternNotVisible.matcher(errorMessage);
		
		boolean ret = false;
		if (matcherNotVisible.find()){
			for (int i = 0; i < 2; i++) {
				try {
					// Unlike the click helper, this uses the waiting getElement(By), so each try
					// may poll for up to the shared timeout plus one second. A try whose typed
					// value does not match falls through to the next try without logging, and two
					// mismatches return false.
					WebElement webElement = getElement(by);					
					JS.scrollIntoView(webElement);
					AutoSwitchTo.setMouseFocusElement(webElement);					
					if (inputValue(webElement, value)) {						
						ret = true;
						return ret;						
					}
				} catch (Exception e) {
					ExcuteLogger.getInstance()
							.error("the " + (i + 1) + " time to input element after scrollIntoView at url: " + BasicAction.getDriver().getCurrentUrl() + 
									", page: " + this.pageName + ", elementName: " + this.elementName + ", error is: " + e.getMessage());

					if (i == 1)
						logger.warn("last time to input element after scrollIntoView at url: " + BasicAction.getDriver().getCurrentUrl() + 
								", page: " + this.pageName + ", elementName: " + this.elementName + ", error is: " + e.getMessage());
				}
			}
		}
		return ret;
	}
	
	/**
	 * input text to element
	 */
	public void input(String value) {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		// The visibility wait, like click's, uses the plain shared timeout and is shared by all
		// attempts.
		int elementWaitTimeout = BasicAction.getElementWaitTimeout();
		WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), elementWaitTimeout, 100);
		WebDriver driver = BasicAction.getDriver();

		// Up to three attempts. When inputValue reports a mismatch without throwing, the attempt
		// ends without the pause or the visibility wait and the next one begins straight away.
		// Three such mismatches reach the exception after the loop.
		for (int i = 0; i < 3; i++) {
			try {
				WebElement webElement = getElement(driver, by);				
				AutoSwitchTo.setMouseFocusElement(webElement);				
				if (inputValue(webElement, value)) {
					return;
				}
			} catch (Exception e) {
				ExcuteLogger.getInstance().error("the " + (i + 1) + " time to input element at url: " + BasicAction.getDriver().getCurrentUrl() + 
						", page: " + this.pageName + ", elementName: " + this.elementName + ", error" + "is: " + e.getMessage());
				
				// Only a thrown error reaches the scroll-into-view fallback. If that fallback
				// fails, the loop pauses and waits for the element to be visible, and an error
				// there on the third attempt ends the call.
				if (executeInputIfElementNotVisible(by, value, e.getMessage().toString())) {
					return;
				}
				
				BasicAction.sleep(1);

				try {
					WebElement webElement = getElement(driver, by);
					wait.until(ExpectedConditions.visibilityOf(webElement));
				} catch (Exception er) {
					if (i == 2)
						throw new RuntimeException("last input " + this.elementName + " at " + this.pageName
								+ " is failed. error is: " + er.getMessage());
				}
			}
		}
		throw new RuntimeException("last input " + this.elementName + " at " + this.pageName + " is failed.");
	}

	/**
	 * input && verify
	 */
	private boolean inputValue(WebElement webElement, String value) {
		// sendKeys appends to whatever the field already holds, so this first check passes only
		// when the result equals value, as with an empty field. A field holding "ab" typed with
		// "c" reads "abc" and moves on to clear and retype.
		webElement.sendKeys(value);		
		if (ElementAttribute.getValue(webElement).equals(value)) {			
			return true;
		}

		// Second try: clear the field, then type again, for fields that already held text.
		webElement.clear();
		webElement.sendKeys(value);		
		if (ElementAttribute.getValue(webElement).equals(value)) {			
			return true;
		}		
		// The backspace loop keeps going while each backspace shortens the text. For example,
		// "abc" goes 3→2→1→0, and at 0 the value is retyped. A backspace that leaves the length
		// unchanged stops the loop, which returns false rather than spinning.
		int initLen = ElementAttribute.getValue(webElement).length();
		int newLen = initLen;		
		int lastLen;
		do {			
			// Once the field reads empty, value is typed one last time and that result decides the
			// return value. This branch therefore ends the method whether or not the text matches.
			if (ElementAttribute.getValue(webElement).isEmpty()) {				
				webElement.sendKeys(value);
				
				if (ElementAttribute.getValue(webElement).equals(value)) {					
					return true;
				}					
				return false;
			}						
			webElement.sendKeys(Keys.BACK_SPACE);
			lastLen = newLen;
			newLen = ElementAttribute.getValue(webElement).length();			
		} while (newLen != lastLen);
		return false;
	}

	/**
	 * is element exist
	 */
	public boolean isExist(int timeOutInSeconds) {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		WebElement webElement = null;
		int waitTimeout = BasicAction.getElementWaitTimeout();
		WebDriver driver = BasicAction.getDriver();
		try {
			// A timeout of zero or less makes one immediate lookup. A positive timeout polls every
			// 100 ms for exactly that many seconds, without getElement's extra second. The shared
			// timeout is set to match while the lookup runs; for example, -5 stores 0.
			if (timeOutInSeconds <= 0) {
				BasicAction.setElementWaitTimeout(0);
				webElement = getElement(driver, by);
			} else {
				BasicAction.setElementWaitTimeout(timeOutInSeconds);
				WebDriverWait wait = new WebDriverWait(driver, timeOutInSeconds, 100);
				webElement = wait.until(new ExpectedCondition<WebElement>() {
					public WebElement apply(WebDriver driver) {
						return getElement(driver, by);
					}
				});
			}
		} catch (Exception e) {
			logger.info("can not find element: " + by + " in " + timeOutInSeconds
					+ " second. error is: " + e.getMessage());
			return false;
		} finally {
            // 结束时总是恢复等待超时设置
			BasicAction.setElementWaitTimeout(waitTimeout);
		}
		
		if (webElement == null) {
			logger.info("can not find element: " + by + " at " + this.pageName + " in " + timeOutInSeconds
					+ " second. ");
			return false;
		}
		return true;
	}

	/**
	 * step to upload files
	 */
	public void upload(CharSequence[] files) {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		// Collects the non-empty names into a space-prefixed string; for example, {"a.txt", null,
		// ""} gives " a.txt". The array passed to uploadFile is the original files, with null and
		// empty entries included.
		String upFiles = "";
		for (CharSequence file : files) {
			if ((file != null) && (!file.toString().isEmpty())) {
				upFiles = upFiles + " " + file;
			}
		}
		WebElement webElement = getElement(by);
		BasicAction.uploadFile(webElement, files);
	}

	/**
	 * mouseClick and the mouse methods below share one shape: a waiting lookup of by, which throws
	 * if nothing appears, then one BasicAction mouse helper applied to the found element.
	 */
	public void mouseClick() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.mouseClick(webElement);
	}

	public void mouseDoubleClick() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.mouseDoubleClick(webElement);
	}

	public void mouseClickAndHold() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.mouseClickAndHold(webElement);
	}

	public void mouseMoveTo() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.mouseMoveToElement(webElement);
	}

	/**
	 * mouse travel to target element and drag and drop
	 */
	public void mouseDragAndDrop(WebElement target) {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		// Only the source is located here. target must already be a found element, and it is
		// passed to BasicAction unchanged.
		WebElement source = getElement(by);
		BasicAction.mouseDragAndDrop(source, target);
	}

	public void mouseMenuDisappear() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.mouseMenuDisappear(webElement);
	}

	public void mouseRightClick() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.mouseContextClick(webElement);
	}

	/**
	 * move mouse to the given offsets from the element's top-left corner
	 */
	public void mouseMoveTo(int xOffset, int yOffset) {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.mouseMoveToElement(webElement, xOffset, yOffset);
	}

	public void sendKeys(Keys keysToSend) {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		BasicAction.sendKeys(webElement, keysToSend).perform();
	}

	public String getText() {
		if(by==null) {
			logger.error("by is null!");		
			return "";
		}
		
		// For a non-null locator, getElement(By) throws rather than returning null. A missing
		// element therefore ends in a RuntimeException, and the empty-string default is reached
		// only when by is null. The same holds for the null checks in the getters below.
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.getText();
		}
		return "";
	}

	public String getText(boolean isDesiredEmpty) {
		if(by==null) {
			logger.error("by is null!");		
			return "";
		}
		
		// The text comes from ExpectCondition.waitText, which receives the desired-empty flag,
		// rather than from a direct getText call.
		WebElement webElement = getElement(by);
		if (webElement != null)
			return ExpectCondition.waitText(webElement, isDesiredEmpty);
		return "";
	}

	public String getText(boolean isDesiredEmpty, int timeOutInSeconds) {

		if(by==null) {
			logger.error("by is null!");		
			return "";
		}
		
		// The lookup runs under the shared timeout as it stands. Only the text wait afterwards
		// sees timeOutInSeconds, and the saved value is put back before returning. For example,
		// with a shared timeout of 10 and an argument of 3, finding the element may take up to 11
		// seconds, and waitText runs while the shared value reads 3.
		WebElement webElement = getElement(by);
		int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();
		
		BasicAction.setElementWaitTimeout(timeOutInSeconds);
		
		String text = "";
		if (webElement != null) {
			text = ExpectCondition.waitText(webElement, isDesiredEmpty);
		}
		BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
		return text;
	}

	public String getTagName() {
		if(by==null) {
			logger.error("by is null!");		
			return "";
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.getTagName();
		}
		return "";
	}

	public Point getLocation() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.getLocation();
		}
		return null;
	}

	public Dimension getSize() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.getSize();
		}
		return null;
	}

	public boolean isDisplayed() {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		// Because the lookup waits for presence and throws on absence, a missing element raises an
		// exception instead of returning false. False here means the element was found but is
		// hidden.
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.isDisplayed();
		}
		return false;
	}

	public boolean isEnabled() {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.isEnabled();
		}
		return false;
	}

	public boolean isSelected() {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.isSelected();
		}
		return false;
	}

	public void submit() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);	
		webElement.submit();
	}

	public String getAttribute(String attributeName) {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.getAttribute(attributeName);
		}
		return null;
	}

	public String getIdAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getId(webElement);
		}
		return null;
	}

	public String getNameAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getName(webElement);
		}
		return null;
	}

	public String getXpathAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getXpath(webElement);
		}
		return null;
	}

	public String getInnerTextAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getInnerTexth(webElement);
		}
		return null;
	}

	public String getStrokeAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getStroke(webElement);
		}
		return null;
	}

	public String getTypeAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getType(webElement);
		}
		return null;
	}

	public String getValueAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getValue(webElement);
		}
		return null;
	}

	public String getClassAttribute() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return ElementAttribute.getClass(webElement);
		}
		return null;
	}

	public String getCssValue(String propertyName) {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return webElement.getCssValue(propertyName);
		}
		return null;
	}

	/**
	 * The getCss methods share one shape: a waiting lookup, then one CssValue helper applied to
	 * the element. Only getCssValue and the one-argument getCssWhiteSpace read a property named by
	 * the caller.
	 */
	public String getCssBackBorderColor() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getBackBorderColor(webElement);
		}
		return null;
	}

	public String getCssBackgroundColor() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getBackgroundColor(webElement);
		}
		return null;
	}

	public String getCssBackgroundImage() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getBackgroundImage(webElement);
		}
		return null;
	}

	public String getCssColor() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getColor(webElement);
		}
		return null;
	}

	public String getCssContent() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getContent(webElement);
		}
		return null;
	}

	public String getCssCursor() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getCursor(webElement);
		}
		return null;
	}

	public String getCssDisplay() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getDisplay(webElement);
		}
		return null;
	}

	public String getCssFontFamily() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getFonFamily(webElement);
		}
		return null;
	}

	public String getCssFont() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getFont(webElement);
		}
		return null;
	}

	public String getCssFontSize() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getFontSize(webElement);
		}
		return null;
	}

	public String getCssFontStyle() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getFontStyle(webElement);
		}
		return null;
	}

	public String getCssFontWeight() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getFontWeight(webElement);
		}
		return null;
	}

	public String getCssLeft() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getLeft(webElement);
		}
		return null;
	}

	public String getCssOpacity() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getOpacity(webElement);
		}
		return null;
	}

	public String getCssTextAlign() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getTextAlign(webElement);
		}
		return null;
	}

	public String getCssTop() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getTop(webElement);
		}
		return null;
	}

	public String getCssVerticalAlign() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getVerticalAlign(webElement);
		}
		return null;
	}

	public String getCssWhiteSpace() {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return CssValue.getWhiteSpace(webElement);
		}
		return null;
	}

	public String getCssWhiteSpace(String propertyName) {
		
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			// Returns whatever CSS property propertyName names, exactly as getCssValue does. The
			// white-space value is read only when the caller passes that name.
			return webElement.getCssValue(propertyName);
		}
		return null;
	}

	/**
	 * javaScript to click a element
	 */
	public void jsClick() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		// Clicks by script on the element from the waiting lookup, with none of click's retries or
		// fallbacks.
		WebElement webElement = getElement(by);
		if (webElement != null) {
			JS.click(webElement);
		}
	}

	public void focus() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			JS.focus(webElement);
		}
	}

	public void scrollIntoView() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			JS.scrollIntoView(webElement);
		}
	}

	public void highlight() {
		if(by==null) {
			logger.error("by is null!");		
			return;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			JS.highlight(webElement);
		}
	}

	public Object executeAsyncScript(String js) {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			// The script and the located element go to BasicAction together. The variants taking
			// property pass that string on as well.
			return BasicAction.executeAsyncScript(js, webElement);
		}
		return null;
	}

	public Object executeAsyncScript(String js, String property) {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return BasicAction.executeAsyncScript(js, webElement, property);
		}
		return null;
	}

	public Object executeScript(String js) {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return BasicAction.executeScript(js, webElement);
		}
		return null;
	}

	public Object executeScript(String js, String property) {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		if (webElement != null) {
			return BasicAction.executeScript(js, webElement, property);
		}
		return null;
	}

	public boolean isElementDisappear(long timeOutInSeconds) {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		// The element must be present when the call starts. If it cannot be found within the wait,
		// the call throws instead of reporting that the element disappeared.
		WebElement webElement = getElement(by);
		return ExpectCondition.waitElementDisappear(webElement, timeOutInSeconds);
	}

	public boolean isElementAppear(long timeOutInSeconds) {
		if(by==null) {
			logger.error("by is null!");		
			return false;
		}
		
		// No lookup happens first; by and pageName go straight to ExpectCondition, so an element
		// absent at call time is not an error here.
		return ExpectCondition.waitElementAppear(by, this.pageName, timeOutInSeconds);
	}

	public WebElement findFirstLinkElement(String linkText) {
		
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		// The link search is handed this element as its parent, found with the waiting lookup.
		WebElement webElement = getElement(by);
		return ConditionFind.findFirstLinkElementFromParent(webElement, linkText);
	}

	public List<WebElement> findLinkElements(String linkText) {
		
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		return ConditionFind.findLinkElementsFromParent(webElement, linkText);
	}

	public WebElement findFirstElement(By by) {
		if(this.by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		// The parameter shadows the field: this.by locates the parent element, and the by argument
		// is the child locator passed to ConditionFind.
		WebElement webElement = getElement(this.by);
		return ConditionFind.findFirstTitleElementFromParent(webElement, by);
	}

	public List<WebElement> findElements(By by) {		
		if(this.by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(this.by);
		return ConditionFind.findTextByElement(webElement, by);
	}

	public WebElement findFirstLinkElement(String linkText, int timeOutInSeconds) {
		
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		// As in the timed getText, the parent lookup uses the current shared timeout, and only the
		// ConditionFind search runs with timeOutInSeconds. The saved value is restored afterwards.
		// The timed find methods below follow the same order.
		int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();		
		BasicAction.setElementWaitTimeout(timeOutInSeconds);		
		WebElement element = ConditionFind.findFirstLinkElementFromParent(webElement, linkText);
		
		BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
		return element;
	}

	public List<WebElement> findLinkElements(String linkText, int timeOutInSeconds) {
		
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(by);
		int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();		
		BasicAction.setElementWaitTimeout(timeOutInSeconds);		
		List<WebElement> elements = ConditionFind.findLinkElementsFromParent(webElement, linkText);
		
		BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
		return elements;
	}

	public WebElement findFirstElement(By by, int timeOutInSeconds) {
		
		if(this.by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(this.by);
		int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();		
		BasicAction.setElementWaitTimeout(timeOutInSeconds);		
		WebElement element = ConditionFind.findFirstTitleElementFromParent(webElement, by);
		
		BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
		return element;
	}

	public List<WebElement> findElements(By by, int timeOutInSeconds) {
		
		if(this.by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		WebElement webElement = getElement(this.by);
		int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();	
		
		BasicAction.setElementWaitTimeout(timeOutInSeconds);	
		List<WebElement> elements = ConditionFind.findTextByElement(webElement, by);
		
		BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
		return elements;
	}

	public WebTestElement findWebTestElement(By by) {
		// The new wrapper is located from the whole page through the driver, not under this
		// element, and its constructor finds the element at once.
		return new WebTestElement(by);
	}

	public List<WebTestElement> findWebTestElements(By by) {
		List<WebTestElement> webtestElements = new ArrayList<WebTestElement>();
		WebElement webElement = getElement(this.by);
		// Matches are counted once under this element, and one wrapper is built for each match.
		// Building a wrapper runs the constructor's waiting lookup, which calls the custom locator
		// below.
		List<WebElement> elements = webElement.findElements(by);
		for (int i = 0; i < elements.size(); i++) {
			final int index = i;
			// Each wrapper locates the index-th match under this element afresh, as every action
			// re-locates its element.
			WebTestElement webTestElement = new WebTestElement(new By() {
				@Override
				public List<WebElement> findElements(SearchContext context) {
					// The context argument is not used. The search always starts from this
					// element's locator, so each call repeats the parent lookup with its wait.
					List<WebElement> found = getElement(WebTestElement.this.by).findElements(by);
					// Math.min clamps both ends, so fewer matches yields an empty list instead of
					// an exception. With index 2 and five matches, the sublist is the third
					// element. With index 2 and only two matches, it is subList(2, 2), which is
					// empty.
					return found.subList(Math.min(index, found.size()), Math.min(index + 1, found.size()));
				}
			});
			webtestElements.add(webTestElement);
		}
		return webtestElements;
	}

	public WebElement findElement(By by) {
		if(by==null) {
			logger.error("by is null!");		
			return null;
		}
		
		// Searches the whole page with the given locator through the waiting lookup. This
		// element's own by plays no part.
		return getElement(by);		
	}
}
