/*
 * Marks a field as a selectable column and is kept at runtime so AbstractQuery can read it by
 * reflection; name may be a full SQL expression.
 */
package com.calvotro.core.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean remote() default false;

    String remoteTableName() default "";
}
