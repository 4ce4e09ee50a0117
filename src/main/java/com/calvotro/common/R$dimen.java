/*
 * Holds the int identifier constant for the single dimension resource named halfPadding.
 */
package com.calvotro.common;

public final class R$dimen {
    public static final int halfPadding = 2131165402;
}
