/*
 * Member-less annotation kept at run time, so reflection can detect it.
 */
package com.mc.headphones.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {
}
