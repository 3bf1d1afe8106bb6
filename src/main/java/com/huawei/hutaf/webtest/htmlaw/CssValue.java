/*
 * Static one-line readers of an element's CSS properties. Each passes a fixed property name to
 * WebElement.getCssValue and returns the browser's computed value as a string, with no parsing or
 * unit conversion. The two @Deprecated methods read the same properties as their correctly named
 * twins and return identical results.
 */
package com.huawei.hutaf.webtest.htmlaw;

import org.openqa.selenium.WebElement;

public class CssValue {
	
	
	/**
	 * Colour values come back as the browser formats them, e.g. an rgba(...) string rather than
	 * the name written in the stylesheet.
	 */
	public static String getBackgroundColor(WebElement webElement) {
		return webElement.getCssValue("background-color");
	}

	public static String getBackgroundImage(WebElement webElement) {
		return webElement.getCssValue("background-image");
	}
	
	public static String getBackBorderColor(WebElement webElement){
		return webElement.getCssValue("border-color");
	}
	
	public static String getColor(WebElement webElement){
		return webElement.getCssValue("color");
	}
	
	public static String getContent(WebElement webElement){
		return webElement.getCssValue("content");
	}
	
	public static String getFonFamily(WebElement webElement){
		return webElement.getCssValue("font-family");
	}
	
	public static String getFontSize(WebElement webElement){
		return webElement.getCssValue("font-size");
	}
	
	/**
	 * Returns exactly what getFontStyle returns for the same element.
	 */
	@Deprecated
	public static String GetFontStyle(WebElement webElement){
		return webElement.getCssValue("font-style");
	}
	
	public static String getFontStyle(WebElement webElement){
		return webElement.getCssValue("font-style");
	}
	
	public static String getFontWeight(WebElement webElement){
		return webElement.getCssValue("font-weight");
	}
	
	public static String getFont(WebElement webElement){
		return webElement.getCssValue("font");
	}
	
	public static String getOpacity(WebElement webElement){
		return webElement.getCssValue("opacity");
	}
	
	public static String getCursor(WebElement webElement){
		return webElement.getCssValue("cursor");
	}
	
	@Deprecated
	public static String getdisplay(WebElement webElement){
		return webElement.getCssValue("display");
	}
	
	public static String getDisplay(WebElement webElement){
		return webElement.getCssValue("display");
	}
	
	public static String getTextAlign(WebElement webElement){
		return webElement.getCssValue("text-align");
	}
	
	public static String getVerticalAlign(WebElement webElement){
		return webElement.getCssValue("vertical-align");
	}
	
	public static String getWhiteSpace(WebElement webElement){
		return webElement.getCssValue("white-space");
	}
	
	/**
	 * left and top are CSS property values, not the element's position on the page, which
	 * WebElement.getLocation reports.
	 */
	public static String getLeft(WebElement webElement){
		return webElement.getCssValue("left");
	}
	
	public static String getTop(WebElement webElement){
		return webElement.getCssValue("top");
	}
	
	 
	
	
}
