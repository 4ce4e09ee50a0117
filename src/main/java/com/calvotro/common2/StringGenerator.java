/*
 * Resolves a string resource id, optionally formatting it with arguments.
 */
package com.calvotro.common2;

public interface StringGenerator {
    public String getString(int resId);
    public String getString(int resId, Object... params);
}
