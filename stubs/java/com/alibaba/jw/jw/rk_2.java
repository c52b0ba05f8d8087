// Stand-in for the app's obfuscated JSON field annotation (no registry serves it under this name):
// rx = false keeps the field or getter out of JSON (read by com.alibaba.jw.jw_2's filter).
package com.alibaba.jw.jw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface rk_2 {
    boolean rx() default true;
}
