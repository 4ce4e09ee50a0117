/*
 * Formats a card number as it is typed, grouping digits with spaces by the card type that
 * PaymentCardHelper reports and capping the length. Each edit reaches afterTextChanged, which
 * detaches the watcher, rewrites the text through editCardNumber and then reattaches it. Detaching
 * keeps the view's own setText from re-entering the watcher.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calvotro.core.CardType;
import com.calvotro.core.api.payments.PaymentCardHelper;

public class EnterCreditCardView extends EditText {

  public EnterCreditCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Maximum formatted length including spaces: AMEX has 15 digits plus 2 spaces for 17, and the
   * default has 16 digits plus 3 spaces for 19. formatCC adds no spaces for Diners Club and JCB,
   * so their values equal their digit counts.
   */
  private int ccLengthWithSpaces(String str) {
    CardType cardType = PaymentCardHelper.getCardType(str);

    if (cardType == CardType.AMEX) {   // AmEx
      return 17;
    }
    else if (cardType == CardType.DINERS_CLUB) {     // Diners Club
      return 14;
    }
    else if (cardType == CardType.JCB) { // JCB
      return 15;
    }
    else {
      return 19;
    }
  }

  /**
   * Digit count at which hasReachedCardNumberEnd treats the number as complete.
   */
  private int ccLength(String str) {
    CardType cardType = PaymentCardHelper.getCardType(str);

    if (cardType == CardType.AMEX) {   // AmEx
      return 15;
    }
    else if (cardType == CardType.DINERS_CLUB) {     // Diners Club
      return 14;
    }
    else if (cardType == CardType.JCB) { // JCB
      return 15;
    }
    else {
      return 16;
    }
  }

  private void init() {
    addTextChangedListener(textWatcher);
  }

  private TextWatcher textWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Do nothing. Required by TextWatcher.
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Do nothing. Required by TextWatcher.
    }

    @Override
    public void afterTextChanged(Editable s) {
      removeTextChangedListener(this);
      editCardNumber();
      addTextChangedListener(this);
    }
  };

  private void editCardNumber() {
    String str = getText().toString();
    if (str != null) {
      // Add spaces to credit card #
      str = formatCC(str);

      // Set max character limit
      InputFilter[] filters = new InputFilter[1];
      InputFilter[] fa2 = new InputFilter[1];
      // While the number is short of its type's length, the formatted text is applied and input is
      // capped at 19 characters. Once that length is reached, the text is cut to the type's
      // formatted length, which also becomes the cap.
      if (!hasReachedCardNumberEnd()) {
        setText(str);
        filters[0] = new InputFilter.LengthFilter(19);

        fa2[0] = new InputFilter.LengthFilter(4);
      }
      else {
        // Removing numbers - max characters needs to reflect this
        setText(str.substring(0, ccLengthWithSpaces(getText().toString())));
        filters[0] = new InputFilter.LengthFilter(ccLengthWithSpaces(getText().toString()));
      }
      setFilters(filters);
      // Keeps the cursor after the last character once the text has been replaced.
      setSelection(getText().toString().length());
    }
  }

  /**
   * Strips existing spaces, then inserts a space before indexes 4 and 10 for AMEX, giving 4-6-5,
   * or before 4, 8 and 12 otherwise. A 16-digit number of another type therefore becomes four
   * groups of four. Diners Club and JCB numbers stay ungrouped.
   */
  private String formatCC(String s) {
    s = s.replace(" ", "");

    // Insert spaces between digit groups
    String formatted = "";
    CardType cardType = PaymentCardHelper.getCardType(s);
    for (int i = 0; i < s.length(); i++) {
      if (cardType == CardType.AMEX) {
        if (i == 4 || i == 10) {
          formatted += " ";
        }
      }
      else if (cardType == CardType.DINERS_CLUB || cardType == CardType.JCB) {
      }
      else {
        if (i == 4 || i == 8 || i == 12) {
          formatted += " ";
        }
      }
      formatted += s.charAt(i);
    }
    return formatted;
  }

  private boolean hasReachedCardNumberEnd() {
    // Counts digits only, so the spaces that formatCC adds don't count toward the length.
    String str = getText().toString().replace(" ", "");
    return str.length() == ccLength(str);
  }

}
