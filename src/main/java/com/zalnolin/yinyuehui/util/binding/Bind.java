/*
 * Runtime-retained annotation for fields, carrying one required int that reflection can read while
 * running.
 */
package com.zalnolin.yinyuehui.util.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Bind {

    int value();
}
