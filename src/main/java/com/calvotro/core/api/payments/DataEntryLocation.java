/*
 * Lists where data is entered: on screen, on paper, or nowhere.
 */
package com.calvotro.core.api.payments;

public enum DataEntryLocation {
    ON_SCREEN,
    ON_PAPER,
    NONE
}
