/*
 * Runs one-line scripts on an element through BasicAction.executeScript, passing it as
 * arguments[0]; highlight instead hands the element to BasicAction.highlight.
 */
package com.huawei.hutaf.webtest.htmlaw;

import org.openqa.selenium.WebElement;

/**
 * <p>js 执行器<p>
 *
 */
public class JS {
    
    /**
     * <p>点击元素<p>
     * @param webElement 元素标识
     */
    public static void click(WebElement webElement) {
        // A script click calls the element's click() directly, skipping the visibility and overlap
        // checks of WebElement.click.
        String js = "arguments[0].click();";
        BasicAction.executeScript(js, webElement);
    }
    
    /**
     * <p>将元素聚焦<p>
     * @param webElement 元素标识
     */
    public static void focus(WebElement webElement) {
        String js = "arguments[0].focus()";
        BasicAction.executeScript(js, webElement);
    }
    
    /**
     * <p>将元素移动到指定视图位置<p>
     * @param webElement 元素标识
     */
    public static void scrollIntoView(WebElement webElement) {
        // true aligns the element's top with the top of the scrollable area.
        String js = "arguments[0].scrollIntoView(true);";
        BasicAction.executeScript(js, webElement);
    }
    
    /**
     * <p>高亮元素<p>
     * @param webElement 元素标识
     */
    public static void highlight(WebElement webElement) {
        BasicAction.highlight(webElement);
    }
}
