package com.calvotro.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Currency;

/**
 * Keeps an amount field formatted as the user types: the digits are the amount in minor units, so
 * typing 1, 2, 5 shows 0.01, 0.12, 1.25 (without the currency symbol, which the screen shows
 * beside the field).
 */
public class AmountFormattingTextWatcher implements TextWatcher {
  private final EditText mEditText;
  private final Currency mCurrency;
  private boolean mFormatting;
  private String mPrevious = "";

  public AmountFormattingTextWatcher(EditText editText, Currency currency) {
    mEditText = editText;
    mCurrency = currency;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // The watcher's own setText doesn't overwrite this, so it keeps the user's last text.
    if (!mFormatting) {
      mPrevious = s.toString();
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // setText below calls back into this watcher
    if (mFormatting || s.length() == 0) {
      // An emptied field stays empty instead of showing 0.00.
      return;
    }
    mFormatting = true;
    String formatted;
    try {
      // The typed text is reread as minor units: "0.125" after typing 5 gives 125, shown as
      // "1.25".
      formatted = CurrencyUtils.formatAmountForEditText(mCurrency, s.toString(), null, false, null, true);
    } catch (NumberFormatException e) {
      // too many digits to hold as an amount; keep the text as it was before this change
      formatted = mPrevious;
    }
    // Setting only on change ends the re-entry and leaves the cursor alone when nothing changed.
    if (!formatted.equals(s.toString())) {
      mEditText.setText(formatted);
      // Digits enter at the right, so the cursor goes to the end.
      mEditText.setSelection(formatted.length());
    }
    mFormatting = false;
  }
}
