/*
 * Runtime-retained annotation for test classes that carries a case name, number and url, each
 * defaulting to an empty string.
 */
package com.huawei.hutaf.webtest.scriptmodule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TestCaseInfo {
	String name() default "";
	String number() default "";
	String url() default "";
}
