/*
 * Marker annotation with no members, kept only in source and limited to the library group.
 */
package com.brivetor.libmain.views;

import android.support.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface Visibility {
}
