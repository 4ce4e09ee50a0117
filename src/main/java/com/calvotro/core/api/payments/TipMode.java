package com.calvotro.core.api.payments;

// Specifies which type of tip option to use
public enum TipMode {
    /**
     * TIP_PROVIDED means the tip amount is already given, so no prompt is shown.
     */
    TIP_PROVIDED,
    ON_SCREEN_BEFORE_PAYMENT,
    ON_SCREEN_AFTER_PAYMENT,
    ON_PAPER,
    NO_TIP
}
