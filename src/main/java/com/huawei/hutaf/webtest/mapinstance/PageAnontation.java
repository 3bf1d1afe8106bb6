/*
 * A runtime class annotation, inherited by subclasses, whose page value names the map file that
 * parseModelXmlFromClass appends to its base path.
 */
package com.huawei.hutaf.webtest.mapinstance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注释类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface PageAnontation
{
	String page();
}
