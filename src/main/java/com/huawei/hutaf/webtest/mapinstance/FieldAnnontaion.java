/*
 * Names the element behind a generated bean field and keeps that name at runtime so reflection can
 * read it.
 */
package com.huawei.hutaf.webtest.mapinstance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Inherited
public @interface FieldAnnontaion
{
    String name();
}
