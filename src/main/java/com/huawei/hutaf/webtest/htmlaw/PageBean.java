package com.huawei.hutaf.webtest.htmlaw;

import com.huawei.hutaf.webtest.mapinstance.PageAnontation;

/**
 * web页面对象基类. <br/>
 * 所有页面对象均应继承该类.<br/>
 */
public class PageBean {

    /**
     * This runs during construction, before subclass fields are initialized. getClass() still
     * gives the subclass, so the subclass annotation is the one read.
     */
    public String pageName = getMapName();

    /**
     * <p>
     * getMapName
     * </p>
     * .
     * @return a {@link java.lang.String} object, or null if the class has no @PageAnontation.
     */
    public String getMapName() {
        boolean pageAnnonExist = getClass().isAnnotationPresent(PageAnontation.class);

        if (pageAnnonExist) {
            PageAnontation pageAnontation = getClass().getAnnotation(PageAnontation.class);
            if (pageAnontation == null) {
                throw new RuntimeException(getClass().getName() + " has no @PageAnontation");
            }
            return pageAnontation.page();
        }
        // A class without @PageAnontation gets a null pageName.
        return null;
    }

    /**
     * <p>
     * getPageName.
     * </p>
     * @return a {@link java.lang.String} object.
     */
    public String getPageName() {
        return pageName;
    }

}
