/*
 * Singleton marker: requests tagged with INSTANCE receive the active employee header.
 */
package com.calvotro.core.model;

public final class ActiveEmployeeTag {
    public static final ActiveEmployeeTag INSTANCE = new ActiveEmployeeTag();

    private ActiveEmployeeTag() { }
}
