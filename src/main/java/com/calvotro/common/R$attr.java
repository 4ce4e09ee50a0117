/*
 * Holds int identifier constants for two attribute resources, actionBarBackground and
 * checkedButtonStyle.
 */
package com.calvotro.common;

public final class R$attr {
    public static final int actionBarBackground = 2130968577;
    public static final int checkedButtonStyle = 2130968698;
}
