/*
 * Holds int identifier constants for the three color resources gray, gray_30 and gray_70.
 */
package com.calvotro.common;

public final class R$color {
    public static final int gray = 2131099835;
    public static final int gray_30 = 2131099838;
    public static final int gray_70 = 2131099842;
}
