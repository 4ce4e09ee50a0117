/*
 * Methods a keypad view offers for amount entry, currency, sign, enabling and styling, with
 * OnValueChangeListener reporting each change as a display string plus a long value.
 */
package com.calvotro.common.views;

import android.widget.TextView;

import java.util.Currency;

public interface KeyPadViewInterface {
    void setTitle(String titleStr);
    void registerTextView(TextView textView);
    void setOnValueChangeListener(OnValueChangeListener l);
    long getAmount();
    void setAmount(long amount);
    void setCurrency(Currency currency);
    void setEnabled(boolean enabled);
    void setNegativeMode(boolean negativeMode);
    void setAmountTextColor(int textColor);
    void setDeleteButtonBackground(int resourceID);
    public interface OnValueChangeListener {
        void onValueChange(String value, long r);
    }
    void setAllowZeroValue(boolean allowZeroValue);
    void setMaxAmount(Long maxAmount);
}
