/*
 * Keeps parsed Page objects in one process-wide map keyed by the string the caller supplies.
 * parseModelXml stores each page under its file path, so getPage must be called with that same
 * path string.
 */
package com.huawei.hutaf.webtest.mapinstance;

import java.util.HashMap;
import java.util.Map;

/**
  * 用于存储Page对象
 */
public class WebPageMgr
{

	private static WebPageMgr instance = null;

    private Map<String,Page> container = new HashMap<>();

	public static WebPageMgr getInstance()
	{
		if (null == instance)
		{
			instance = new WebPageMgr();
			return instance;
		}
		else
			return instance;
	}

	private WebPageMgr()
	{
	}
	
	/**
	 * Returns null when nothing was stored under pageName.
	 */
	public Page getPage(String pageName)
	{
		if(container.containsKey(pageName))
			return container.get(pageName);
		return null;
	}

	/**
	 * Storing under an existing key replaces the earlier page.
	 */
	public void putPage(String pageName, Page page)
	{
		if (container.containsKey(pageName))
		{
			container.remove(pageName);
			container.put(pageName, page);
		}
		else
			container.put(pageName, page);
	}

}
