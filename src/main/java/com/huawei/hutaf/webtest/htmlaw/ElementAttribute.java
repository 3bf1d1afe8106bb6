package com.huawei.hutaf.webtest.htmlaw;

import org.openqa.selenium.WebElement;

/**
 * Static wrappers for WebElement.getAttribute. Each returns the DOM property if present, otherwise
 * the attribute, and null when neither exists; getXpath alone works out the element's path.
 */
public class ElementAttribute {
	
	/*
	 * 获取元素的id
	 */
	public static String getId(WebElement webElement){
		return webElement.getAttribute("id");
	}
	
	/*
	 * 获取元素的name
	 */
	public static String getName(WebElement webElement){
		return webElement.getAttribute("name");
	}
	
	/*
	 * 获取元素的class
	 */
	public static String getClass(WebElement webElement){
		return webElement.getAttribute("class");
	}
	
	
	/*
	 * 获取元素的type
	 */
	public static String getType(WebElement webElement){
		return webElement.getAttribute("type");
	}
	
	/*
	 * 获取元素的value
	 */
	public static String getValue(WebElement webElement){
		return webElement.getAttribute("value");
	}
	
	/*
	 * 获取元素的xpath
	 */
	public static String getXpath(WebElement webElement){
		// The absolute path from the document root, each step the tag name and its position
		// among the same-named siblings, e.g. /html[1]/body[1]/div[2].
		return (String) BasicAction.executeScript("var p = ''; for (var e = arguments[0]; e && e.nodeType == 1;"
				+ " e = e.parentNode) { var i = 1; for (var s = e.previousElementSibling; s; s = s.previousElementSibling)"
				+ " { if (s.tagName == e.tagName) i++; } p = '/' + e.tagName.toLowerCase() + '[' + i + ']' + p; } return p;",
				webElement);
	}
	
	/*
	 * 获取元素的innerText
	 */
	public static String getInnerTexth(WebElement webElement){
		// innerText is a DOM property. It is reached through getAttribute's property lookup.
		return webElement.getAttribute("innerText");
	}
	
	/*
	 * 获取元素的style
	 */
	public static String getStyle (WebElement webElement){
		return webElement.getAttribute("style");
	}
	
	/*
	 * 获取元素的stroke
	 */
	public static String getStroke(WebElement webElement){
		return webElement.getAttribute("stroke");

	}
}
