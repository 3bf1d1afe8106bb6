package com.huawei.hutaf.webtest.htmlaw;

import org.openqa.selenium.WebElement;

/**
 * Static wrappers for WebElement.getAttribute. Each returns the DOM property if present, otherwise
 * the attribute, and null when neither exists.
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
		// "xpath" is read as an ordinary attribute name. The result is null unless the element
		// carries such an attribute.
		return webElement.getAttribute("xpath");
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
