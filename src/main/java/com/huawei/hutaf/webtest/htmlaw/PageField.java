package com.huawei.hutaf.webtest.htmlaw;

import com.huawei.hutaf.webtest.loghelper.HtmlLog;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;

/**
 * Define the common method of Page Objects.
 */
public class PageField {

        /** Global Element attribute, the name of a page */
        public String pageName;

        /** Global Element attribute, the name of a element */
        public String elementName;

        /** Element attribute used for finding */
        public String id;

        /** Element attribute used for finding */
        public String name;

        /** Element attribute used for finding */
        public String className;

        /** Element attribute used for finding */
        public String xpath;

        /** Element attribute used for finding */
        public By by;

        /**
         * Shared with all other fields of the same page. Being final, a field stays tied to the
         * handle it received at construction.
         */
        private final PageHandle pageHandle;

        /**
         * constructor。
         *
         * @param pageName
         *            String, the pageName
         *
         * @param elementName
         *            String, the elementName
         */
        public PageField(String pageName, String elementName) {
                // Both names are assigned before the handle is looked up and before
                // setElementAttrs4Find(this) runs, so the handle is given a field whose pageName
                // and elementName are already filled in.
                this.pageName = pageName;
                this.elementName = elementName;

                // One PageHandle per page name is kept in WebPageHandleMgr and shared by every
                // field of that page. The first field built for a page creates and registers the
                // handle, passing its own elementName. Later fields of the same page reuse that
                // handle as it is.
                PageHandle pageHandle = WebPageHandleMgr.getInstance().getPageHandle(pageName);
                if (pageHandle == null) {
                        pageHandle = new PageHandle(pageName, elementName);
                        WebPageHandleMgr.getInstance().setPageHandle(pageName, pageHandle);
                }

                this.pageHandle = pageHandle;
                // Every later lookup in this class passes this same object back to the shared
                // handle.
                pageHandle.setElementAttrs4Find(this);
        }

        /**
         * Get the web element.
         *
         * @return WebElement
         */
        public WebElement getWebElement() {
                // The readers in this class treat a null from getElement as "not found", so
                // callers of this method should expect null as well.
                return pageHandle.getElement(this);
        }

         /**
         * Get the webElements.
         *
         * @return List<WebElement>
         */
        public List<WebElement> getWebElements() {
                // The handle resolves every element matching this field's attributes, not only the
                // first one.
                return pageHandle.getElements(this);
        }

        /**
         * Click the web element that is waited by BasicAction.getElementWaitTimeout(s).
         *
         * @throws RuntimeException
         *             if the click fails
         */
        public void click() {
                // Every logged action follows the same pattern. Status "0" with no stack is
                // written only after the action returns. Status "1" with the exception stack is
                // written on any failure, and the exception is then rethrown wrapped in
                // RuntimeException so the test still fails. The label is the calling method's
                // name, a space, then the element name, for example "click loginButton".
                try {
                        pageHandle.clickElement(this);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Input the input text in the web element that is waited by BasicAction.getElementWaitTimeout(s).
         *
         * @param input
         *            employ to input web element
         *
         * @throws RuntimeException
         *             if the input fails
         */
        public void input(String input) {
                try {
                        // The success entry comes after inputElement returns, so a failed input
                        // never leaves a "0" entry in the log.
                        pageHandle.inputElement(this, input);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Check if the element is exist, if it is appear within the input seconds, return true, else return false.
         *
         * @param timeoutSeconds
         *            Element appearing time
         * @return true means the element is appear, else false means the element is not appear
         */
        public boolean isExist(int timeoutSeconds) {
                // The timeout goes straight to the handle; the shared default wait is not changed.
                return pageHandle.isElementExist(this, timeoutSeconds);
        }

        /**
         * Get the Frame element.
         *
         * @return Frame element
         */
        public WebElement getFrame() {
                return pageHandle.getFrame(this);
        }

        /**
         * Switch to Frame by using default wait time.
         */
        public void switchToFrame() {
                pageHandle.switchToFrame(this);
        }

        /**
         * Upload files to the page element.
         *
         * @param filePath
         *            files with full path, 1 or more files
         */
        public void upload(CharSequence[] filePath) {
                // The label keeps only non-null, non-empty paths, each prefixed by a space. For
                // {"a.txt", "", "b.txt"} it is " a.txt b.txt", giving "upload a.txt b.txt to
                // field" in the log.
                String filePathBack = "";
                // A null array throws here, before the try block, so that case reaches the caller
                // without any log entry.
                for (CharSequence path : filePath) {
                        if (path != null && !path.toString().isEmpty()) {
                                filePathBack = filePathBack + " " + path;
                        }
                }

                try {
                        WebElement webElement = pageHandle.getElement(this);
                        // The whole array goes to uploadFile, including any null or empty entries
                        // that the label skipped.
                        BasicAction.uploadFile(webElement, filePath);

                        HtmlLog.write(getCurrentMethodName() + filePathBack + " to " + this.elementName,
                                HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + filePathBack + " to " + this.elementName,
                                HtmlLog.FAIL, HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Click the element.
         */
        public void mouseClick() {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseClick(webElement);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }

        }

        /**
         * Double click the element.
         */
        public void mouseDoubleClick() {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseDoubleClick(webElement);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Presses and hold the element.
         */
        public void mouseClickAndHold() {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseClickAndHold(webElement);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Move the mouse to the element.
         */
        public void mouseMoveTo() {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseMoveToElement(webElement);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Drag the element and drop it on the target element.
         *
         * @param target
         *            webElement to drag to
         */
        public void mouseDragAndDrop(WebElement target) {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseDragAndDrop(webElement, target);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Make the mouse menu of the element disappear.
         */
        public void mouseMenuDisappear() {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseMenuDisappear(webElement);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Right-click the element.
         */
        public void mouseRightClick() {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseContextClick(webElement);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Move the mouse to the given offsets from the element's top-left corner.
         */
        public void mouseMoveTo(int xOffset, int yOffset) {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.mouseMoveToElement(webElement, xOffset, yOffset);

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
        * The method is used send elements.
        *
        * @param keysToSend
        *            employ to send elements
        */
        public void sendKeys(Keys keysToSend) {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        BasicAction.sendKeys(webElement, keysToSend).perform();

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * Get element text by waiting for ExpectCondition.waitText.
         * The element wait timeout is set to the input seconds during the wait and restored afterwards.
         * Returns blank value if the element is not found.
         * 
         * @param waitSeconds
         *            wait seconds for element
         *
         * @return text of element
         */
        @Deprecated
        public String getText(int waitSeconds) {
                // The element is resolved first under the current default timeout; only the text
                // wait below runs under waitSeconds.
                WebElement webElement = pageHandle.getElement(this);
                // Read before it is changed so the caller's default can be put back before
                // returning.
                int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();
                // The default is changed through BasicAction, so other code that reads it before
                // the restore below also sees waitSeconds.
                BasicAction.setElementWaitTimeout(waitSeconds);

                String text = "";
                try {
                        // A missing element gives "" without any text wait.
                        if (webElement != null) {
                                text = ExpectCondition.waitText(webElement, false);
                        }
                } finally {
                        BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
                }
                return text;
        }

        /**
         * Get element text, not by using ExpectCondition.waitText.
         *
         * @return text of element, or blank value if the element is not found
         */
        public String getText() {
                // Reads the text once with no wait, so text that is filled in later is not seen
                // here.
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.getText();
                } else {
                        return "";
                }
        }

        /**
         * Get element text by waiting for ExpectCondition.waitText.
         *
         * @param isDesiredEmpty
         *            whether the text in element is considered to be empty
         * @return text of element
         */
        public String getText(boolean isDesiredEmpty) {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        // The wait uses the current default timeout; see the overload that takes
                        // waitSeconds to change it for one call.
                        return ExpectCondition.waitText(webElement, isDesiredEmpty);
                } else {
                        return "";
                }
        }

        /**
         * Get element text by waiting for ExpectCondition.waitText.
         *
         * @param isDesiredEmpty
         *            whether the text in element is considered to be empty
         * @param waitSeconds
         *            wait seconds for element
         * @return text of element
         */
        public String getText(boolean isDesiredEmpty, int waitSeconds) {
                // Same order as getText(int): the lookup uses the old default, the text wait uses
                // waitSeconds, and the old default is restored afterwards.
                WebElement webElement = pageHandle.getElement(this);
                int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();
                BasicAction.setElementWaitTimeout(waitSeconds);

                String text = "";
                if (webElement != null) {
                        text = ExpectCondition.waitText(webElement, isDesiredEmpty);
                }

                BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
                return text;
        }

        /**
         * Get the element's tag name.
         *
         * @return tag name
         */
        public String getTagName() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.getTagName();
                } else {
                        // A missing element gives null here, whereas the getText methods give "".
                        return null;
                }
        }

        /**
         * Get the element's location.
         *
         * @return location
         */
        public Point getLocation() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.getLocation();
                } else {
                        return null;
                }
        }

        /**
         * Get the element's size.
         *
         * @return size
         */
        public Dimension getSize() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.getSize();
                } else {
                        return null;
                }
        }

        /**
         * Check whether the element is displayed.
         *
         * @return true if displayed
         */
        public boolean isDisplayed() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.isDisplayed();
                } else {
                        // A missing element is reported as false, so false does not tell a hidden
                        // element from an absent one. The same holds for isEnabled and isSelected.
                        return false;
                }
        }

        /**
         * Check whether the element is enabled.
         *
         * @return true if enabled
         */
        public boolean isEnabled() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.isEnabled();
                } else {
                        return false;
                }
        }

        /**
         * Check whether the element is selected.
         *
         * @return true if selected
         */
        public boolean isSelected() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.isSelected();
                } else {
                        return false;
                }
        }

        /**
         * Submit the element.
         */
        public void submit() {
                try {
                        // There is no null check here, unlike the readers above. A missing element
                        // makes submit() throw inside the try, so the failure is logged with
                        // status "1" and rethrown.
                        WebElement webElement = pageHandle.getElement(this);
                        webElement.submit();

                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC, null);
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));
                        throw new RuntimeException(e);
                }
        }

        /**
         * The method is used get element's the value of an element attribute.
         *
         * @param attrName
         *            element attribute
         * @return attribute value
         */
        public String getAttribute(String attrName) {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.getAttribute(attrName);
                } else {
                        return null;
                }
        }

        public String getIdAttribute() {
                // The attribute readers below return null when the element is not found and
                // otherwise return whatever ElementAttribute gives for it.
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getId(webElement);
                } else {
                        return null;
                }
        }

        public String getNameAttribute() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getName(webElement);
                } else {
                        return null;
                }
        }

        public String getXpathAttribute() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getXpath(webElement);
                } else {
                        return null;
                }
        }

        public String getInnerTextAttribute() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getInnerTexth(webElement);
                } else {
                        return null;
                }
        }

        public String getStrokeAttribute() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getStroke(webElement);
                } else {
                        return null;
                }
        }

        public String getTypeAttribute() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getType(webElement);
                } else {
                        return null;
                }
        }

        public String getValueAttribute() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getValue(webElement);
                } else {
                        return null;
                }
        }

        public String getClassAttribute() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return ElementAttribute.getClass(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get css value of an element.
         *
         * @param propertyName
         *            css property
         * @return css value, or null if the element is not found
         */
        public String getCssValue(String propertyName) {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.getCssValue(propertyName);
                } else {
                        return null;
                }
        }

        /**
         * Get back-border-color css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssBackBorderColor() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getBackBorderColor(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get background-color css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssBackgroundColor() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getBackgroundColor(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get background-image css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssBackgroundImage() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getBackgroundImage(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get color css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssColor() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getColor(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get content css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssContent() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getContent(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get cursor css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssCursor() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getCursor(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get display css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssDisplay() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getDisplay(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get font-family css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssFontFamily() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getFonFamily(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get font css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssFont() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getFont(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get font-size css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssFontSize() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getFontSize(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get font-style css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssFontStyle() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getFontStyle(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get font-weight css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssFontWeight() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getFontWeight(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get left css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssLeft() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getLeft(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get opacity css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssOpacity() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getOpacity(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get text-align css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssTextAlign() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getTextAlign(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get top css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssTop() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getTop(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get vertical-align css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssVerticalAlign() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getVerticalAlign(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get white-space css value of an element.
         *
         * @return css value, or null if the element is not found
         */
        public String getCssWhiteSpace() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return CssValue.getWhiteSpace(webElement);
                } else {
                        return null;
                }
        }

        /**
         * Get the value of the given css property of an element.
         *
         * @param propertyName
         *            css property
         * @return css value, or null if the element is not found
         */
        public String getCssWhiteSpace(String propertyName) {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return webElement.getCssValue(propertyName);
                } else {
                        return null;
                }
        }

        /**
         * jsClick the web element that is waited by BasicAction.getElementWaitTimeout(s).
         *
         * @throws RuntimeException
         *             if the click fails
         */
        public void jsClick() {
                try {
                        WebElement webElement = pageHandle.getElement(this);
                        // When the element is not found the script click is skipped and nothing is
                        // logged, neither "0" nor "1".
                        if (webElement != null) {
                                JS.click(webElement);

                                HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.SUCC,
                                        null);
                        }
                } catch (Exception e) {
                        HtmlLog.write(getCurrentMethodName() + " " + this.elementName, HtmlLog.FAIL,
                                HtmlLog.getExceptionStack(e));

                        throw new RuntimeException(e);
                }
        }

        /**
         * Focus element.
         */
        public void focus() {
                // A missing element makes this a silent no-op with no log entry, as in
                // scrollIntoView and highlight. Exceptions from JS are not caught or logged here.
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        JS.focus(webElement);
                }
        }

        /**
         * Scroll a page to bring a target element on the screen.
         */
        public void scrollIntoView() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        JS.scrollIntoView(webElement);
                }
        }

        /**
         * Highlight a element on a web page.
         */
        public void highlight() {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        JS.highlight(webElement);
                }
        }

        /**
         * Execute the browser asynchronous script.
         * java script must return values as follows: return arguments[arguments.length-1].
         *
         * @param script script
         */
        public Object executeAsyncScript(String script) {
                // Returns null without running the script when the element is not found, so a null
                // result can also mean the script itself returned nothing.
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return BasicAction.executeAsyncScript(script, webElement);
                }

                return null;
        }

        /**
         * Execute the browser asynchronous script.
         * java script must return values as follows: return arguments[arguments.length-1].
         *
         * @param script script
         * @param arg script arg
         */
        public Object executeAsyncScript(String script, String arg) {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        // The element and the string argument are both handed to the script, in
                        // that order of parameters.
                        return BasicAction.executeAsyncScript(script, webElement, arg);
                }

                return null;
        }

        /**
         * Execute the browser script. java script must return values.
         *
         * @param script script
         */
        public Object executeScript(String script) {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return BasicAction.executeScript(script, webElement);
                }

                return null;
        }

        /**
         * Execute the browser script. java script must return values.
         *
         * @param script script
         * @param arg  script arg
         */
        public Object executeScript(String script, String arg) {
                WebElement webElement = pageHandle.getElement(this);
                if (webElement != null) {
                        return BasicAction.executeScript(script, webElement, arg);
                }

                return null;
        }

        /**
         * An expectation for checking that an element is either invisible or not present on the DOM.
         *
         * @param waitSeconds
         *            wait seconds for element
         * @return true or false
         */
        public boolean isElementDisappear(long waitSeconds) {
                // The element is looked up under the default timeout before the disappearance wait
                // starts, and it is passed on even when null.
                WebElement webElement = pageHandle.getElement(this);
                return ExpectCondition.waitElementDisappear(webElement, waitSeconds);
        }

        /**
        * An expectation for checking that an element appears on the page.
        *
        * @param waitSeconds
        *            wait seconds for element
        * @return true or false
        */
        public boolean isElementAppear(long waitSeconds) {
                // This does not go through the page handle. It waits on this field's by locator
                // within the page's map file, so it relies on by being set.
                return ExpectCondition.waitElementAppear(by, ExcuteCurrentPublicPath.getWebTestMapPath() + pageName,
                        waitSeconds);
        }

        /*
         ** search methods
         */

        /**
         * Find a WebElement under parent web element based on text of links.
         *
         * @param text
         *            text of link to be searched
         * @return founded web element, otherwise null
         */
        public WebElement findFirstLinkElement(String text) {
                WebElement webElement = pageHandle.getElement(this);
                // The search is scoped to descendants of this field's element, not to the whole
                // page.
                return ConditionFind.findFirstLinkElementFromParent(webElement, text);
        }

        /**
         * Find all WebElement under parent web element based on text of links.
         *
         * @param text
         *            text of link to be searched
         * @return founded web element, otherwise null
         */
        public List<WebElement> findLinkElements(String text) {
                WebElement webElement = pageHandle.getElement(this);
                return ConditionFind.findLinkElementsFromParent(webElement, text);
        }

        /**
         * Find a WebElement under parent web element based on By[id/name/className/cssSelector/xpath].
         *
         * @param by
         *            an element for searching from HTML page
         * @return founded web element, otherwise null
         */
        public WebElement findFirstElement(By by) {
                WebElement webElement = pageHandle.getElement(this);
                // Finds a single child of this field's element by the given locator.
                return ConditionFind.findFirstTitleElementFromParent(webElement, by);
        }

        /**
         * Find all WebElement under parent web element based on By[id/name/className/cssSelector/xpath].
         *
         * @param by
         *            an element for searching from page
         * @return founded web element, otherwise null
         */
        public List<WebElement> findElements(By by) {
                WebElement webElement = pageHandle.getElement(this);
                return ConditionFind.findTextByElement(webElement, by);
        }

        /**
         * Find a WebElement under parent web element based on text of links.
         *
         * @param text
         *            text of link to be searched
         * @param waitSeconds
         *            wait seconds for element
         * @return founded web element, otherwise null
         */
        public WebElement findFirstLinkElement(String text, int waitSeconds) {
                // The parent lookup uses the default timeout. Only the child search runs under
                // waitSeconds, and the previous default is restored before returning.
                WebElement webElement = pageHandle.getElement(this);

                int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();
                BasicAction.setElementWaitTimeout(waitSeconds);

                WebElement element = ConditionFind.findFirstLinkElementFromParent(webElement, text);

                BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
                return element;
        }

        /**
         * Find all WebElement under parent web element based on text of links.
         *
         * @param text
         *            text of link to be searched
         * @param waitSeconds
         *            wait seconds for element
         * @return founded web element, otherwise null
         */
        public List<WebElement> findLinkElements(String text, int waitSeconds) {
                // Same order as findFirstLinkElement(String, int): the parent uses the old
                // default, the child search uses waitSeconds, and the old default is restored
                // afterwards.
                WebElement webElement = pageHandle.getElement(this);

                int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();
                BasicAction.setElementWaitTimeout(waitSeconds);

                List<WebElement> list = ConditionFind.findLinkElementsFromParent(webElement, text);

                BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
                return list;
        }

        /**
         * Find a WebElement under parent web element based on By[id/name/className/cssSelector/xpath].
         *
         * @param by
         *            an element for searching from page
         * @param waitSeconds
         *            wait seconds for element
         * @return founded web element, otherwise null
         */
        public WebElement findFirstElement(By by, int waitSeconds) {
                // The parent is resolved under the default timeout; waitSeconds applies only to
                // finding the child by the given locator.
                WebElement webElement = pageHandle.getElement(this);

                int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();
                BasicAction.setElementWaitTimeout(waitSeconds);

                WebElement element = ConditionFind.findFirstTitleElementFromParent(webElement, by);

                BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
                return element;
        }

        /**
         * Find all WebElement under parent web element based on By[id/name/className/cssSelector/xpath].
         *
         * @param by
         *            an element for searching from page
         * @param waitSeconds
         *            wait seconds for element
         * @return founded web element, otherwise null
         */
        public List<WebElement> findElements(By by, int waitSeconds) {
                // While the child search runs, the shared default reads waitSeconds; it is set back
                // to its earlier value before the list is returned.
                WebElement webElement = pageHandle.getElement(this);

                int timeOutInSecondsOfSet = BasicAction.getElementWaitTimeout();
                BasicAction.setElementWaitTimeout(waitSeconds);

                List<WebElement> list = ConditionFind.findTextByElement(webElement, by);

                BasicAction.setElementWaitTimeout(timeOutInSecondsOfSet);
                return list;
        }

        /**
         * Create a WebTestElement for the given by object.
         *
         * @param by
         *            the by object, such id/name/className/cssSelector/xpath
         * @return the created WebTestElement
         */
        public WebTestElement findWebTestElement(By by) {
                // Built from the given locator alone; this field's own element is not looked up.
                return new WebTestElement(by);
        }

        /**
         * Create one WebTestElement for the given by object per element found for this field.
         *
         * @param by
         *            the by object, such id/name/className/cssSelector/xpath
         * @return the created WebTestElements
         */
        public List<WebTestElement> findWebTestElements(By by) {
                List<WebTestElement> testElementList = new ArrayList<WebTestElement>();
                // The number of entries follows how many elements this field resolves to, and each
                // entry is built from the same locator.
                List<WebElement> list = pageHandle.getElements(this);
                for (int i = 0; i < list.size(); i++) {
                        WebTestElement testElement = new WebTestElement(by);
                        testElementList.add(testElement);
                }

                return testElementList;
        }

        /**
         * get current method name.
         *
         * @return current method name
         */
        private static String getCurrentMethodName() {
                // Index 2 skips getStackTrace itself at 0 and this helper at 1. With the usual
                // stack layout it yields the public method that called it, for example "click",
                // which becomes the first word of each log label. This holds only while the helper
                // is called directly from that method; calling it through a shared wrapper would
                // log the wrapper's name instead.
                return Thread.currentThread().getStackTrace()[2].getMethodName();
        }
}
