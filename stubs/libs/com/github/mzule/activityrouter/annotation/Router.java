/*
 * Stand-in for ActivityRouter's @Router (com.github.mzule.activityrouter), which can't be had:
 * names the route keys of an activity. The routes themselves are the RouterMapping_* tables.
 */
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value();
}
