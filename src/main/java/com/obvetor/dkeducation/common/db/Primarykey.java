/*
 * Marker annotation with no members, kept at runtime so reflection can read it.
 */
package com.obvetor.dkeducation.common.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface Primarykey {
}
