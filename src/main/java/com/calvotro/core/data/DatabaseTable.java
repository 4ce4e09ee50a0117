/*
 * Marks a class as mapped to a named table and is kept at runtime; AbstractQuery's constructor
 * refuses any class without it. The primary key defaults to id.
 */
package com.calvotro.core.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseTable {
    String[] foreignTables() default {};

    String tableName();

    String primaryKey() default "id";
}
