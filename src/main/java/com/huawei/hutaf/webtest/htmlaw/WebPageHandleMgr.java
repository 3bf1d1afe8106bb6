/*
 * Keeps one process-wide registry of PageHandle objects keyed by page name, created on the first
 * getInstance call.
 */
package com.huawei.hutaf.webtest.htmlaw;

import java.util.HashMap;
import java.util.Map;

/**
 * pageHandle 的管理类
 *
 */
public class WebPageHandleMgr {

    private static WebPageHandleMgr instance = null;

    private final Map<String, PageHandle> container;

    private WebPageHandleMgr() {
        container = new HashMap<String, PageHandle>();
    }

    public static WebPageHandleMgr getInstance() {

        if (instance == null) {
            instance = new WebPageHandleMgr();
            return instance;
        }
        return instance;
    }

    public PageHandle getPageHandle(String pageName) {

        if (container.containsKey(pageName)) {
            return container.get(pageName);
        }
        // An unknown page name yields null, not a new handle.
        return null;
    }

    public void setPageHandle(String pageName, PageHandle pageHandle) {

        // Removing before putting gives the same result as a single put, because the new handle
        // replaces the old one either way.
        if (container.containsKey(pageName)) {
            // 如果存在, 就删除原来的内容, 再添加
            container.remove(pageName);
            container.put(pageName, pageHandle);
        } else {
            container.put(pageName, pageHandle);
        }
    }
}
