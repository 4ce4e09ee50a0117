/*
 * Keypad for entering an amount. It inflates its layout into this vertical LinearLayout. Digit
 * keys append their label and the back key deletes, both through
 * CurrencyUtils.formatAmountForEditText. The formatted string is kept in mAmount and shown in the
 * amount text view. getAmount parses mAmount back into a long. After each key press, the listener
 * gets both the string and the parsed value. The amount is drawn in gray while it reads as zero,
 * unless zero values are allowed.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;

import java.util.Currency;

/*
 * This view lets users enter an amount using a keypad.
 */
public class KeyPadView extends LinearLayout {
  private static final String TAG = KeyPadView.class.getSimpleName();

  private TextView mAmountTextView;
  private OnValueChangeListener mOnValueChangeListener;
  private String mAmount;
  private boolean mAllowZeroValue;

  /**
   * Starts as USD until setCurrency replaces it.
   */
  private Currency mCurrency = Currency.getInstance("USD");

  private Button doubleZeroButton;
  private Button zeroButton;
  private Button oneButton;
  private Button twoButton;
  private Button threeButton;
  private Button fourButton;
  private Button fiveButton;
  private Button sixButton;
  private Button sevenButton;
  private Button eightButton;
  private Button nineButton;
  private Button backButton;

  private Button[] mEntryButtons;

  public KeyPadView(Context context) {
    super(context);
    initView();
  }

  public KeyPadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public KeyPadView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  public void initView() {
    setOrientation(LinearLayout.VERTICAL);

    // inflate keyboard in content view
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // With attachToRoot true the call returns this view itself, so the lookups below search the
    // inflated children.
    View keypad = inflater.inflate(R.layout.keypad, this, true);
    mAmountTextView = (TextView) keypad.findViewById(R.id.amount);

    doubleZeroButton = (Button) keypad.findViewById(R.id.button00);
    zeroButton = (Button) keypad.findViewById(R.id.button0);
    oneButton = (Button) keypad.findViewById(R.id.button1);
    twoButton = (Button) keypad.findViewById(R.id.button2);
    threeButton = (Button) keypad.findViewById(R.id.button3);
    fourButton = (Button) keypad.findViewById(R.id.button4);
    fiveButton = (Button) keypad.findViewById(R.id.button5);
    sixButton = (Button) keypad.findViewById(R.id.button6);
    sevenButton = (Button) keypad.findViewById(R.id.button7);
    eightButton = (Button) keypad.findViewById(R.id.button8);
    nineButton = (Button) keypad.findViewById(R.id.button9);
    backButton = (Button) keypad.findViewById(R.id.buttonBack);

    // In the layout editor only the views are looked up. No listeners, entry-button array or
    // initial amount are set.
    if (isInEditMode()) {
      return;
    }

    // These buttons share the append listener and are switched by setEnabled; the back button is
    // handled on its own.
    mEntryButtons = new Button[] { oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton,
      doubleZeroButton, zeroButton
    };

    for (Button button : mEntryButtons) {
      button.setOnClickListener(keyboardAmountListener);
    }
    backButton.setOnClickListener(keyboardDeleteListener);
    // Initialize with a zero value
    setNewAmount(CurrencyUtils.longToAmountString(mCurrency, 0));
  }

  private void setNewAmount(String amount) {
    // For a null or empty amount, the old mAmount and text stay, but the colour is still
    // recomputed.
    if (!TextUtils.isEmpty(amount)) {
      mAmount = amount;
      mAmountTextView.setText(mAmount);
    }
    // Gray is used only when the shown text equals the currency symbol followed by 0.00 and
    // mAllowZeroValue is false; otherwise the text is black.
    if (mAmountTextView.getText().toString().equals(CurrencyUtils.currencySymbol(mCurrency) + "0.00") && !mAllowZeroValue) {
      mAmountTextView.setTextColor(getResources().getColor(R.color.gray));
    } else {
      mAmountTextView.setTextColor(Color.BLACK);
    }
  }

  private OnClickListener keyboardAmountListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      TextView pressed = (TextView) v;
      // The key's label is the text appended, so each entry button's label must be exactly what it
      // enters.
      String appendText = pressed.getText().toString();
      // The fourth argument false means append appendText; the delete listener passes true with no
      // text.
      String text = CurrencyUtils.formatAmountForEditText(mCurrency, mAmountTextView.getText().toString(), doubleZeroButton, false, appendText, false);
      setNewAmount(text);
      if (mOnValueChangeListener != null) {
        // If the formatter returns an empty string, mAmount keeps its old value, so the long
        // passed can differ from the string.
        mOnValueChangeListener.onValueChange(text, getAmount());
      }

    }
  };

  private OnClickListener keyboardDeleteListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      String currText = mAmountTextView.getText().toString();
      // Formats currText with one entry removed, passing no append text.
      String str = CurrencyUtils.formatAmountForEditText(mCurrency, currText, doubleZeroButton, true, null, false);
      setNewAmount(str);
      if (mOnValueChangeListener != null) {
        mOnValueChangeListener.onValueChange(str, getAmount());
      }
    }
  };

  public long getAmount() {
    // Any parse failure, including a null mAmount, gives 0.
    long amount = 0;
    try {
      //Strip off the currency symbol and commas
      String amountString = CurrencyUtils.stripDollarAndComma(mCurrency, mAmount);
      amount = CurrencyUtils.amountStringToLong(amountString, mCurrency);
    } catch (Exception e) {
      //OK
    }

    return amount;
  }

  public String getAmountString() {
    return mAmount;
  }

  public void setAmount(long amount) {
    setNewAmount(CurrencyUtils.longToAmountString(mCurrency, amount));
    // only allow user to enter 2 digits if less than a dollar
    doubleZeroButton.setEnabled(amount < 100);
  }

  public void setCurrency(Currency currency) {
    // Currency keeps one instance per currency, so an identity test catches a repeated currency.
    if (mCurrency == currency) {
      return;
    }

    // The value is read with the old currency before switching, then shown again in the new one. A
    // null currency changes nothing.
    long currentCentsAmount = mCurrency == null ? 0 : getAmount();

    if (currency != null) {
      mCurrency = currency;
      setNewAmount(CurrencyUtils.longToAmountString(mCurrency, currentCentsAmount));
    }
  }

  public void setTitle(String title) {
    TextView titleTv = (TextView) findViewById(R.id.title);
    // An empty title hides the view, but a later non-empty title does not make it visible again.
    if (TextUtils.isEmpty(title)) {
      titleTv.setVisibility(View.GONE);
    } else {
      titleTv.setText(title);
    }
  }

  public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
    mOnValueChangeListener = onValueChangeListener;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The keys follow the enabled state of the whole view.
    for (Button b: mEntryButtons) {
      b.setEnabled(enabled);
    }
    backButton.setEnabled(enabled);
  }

  public void setAllowZeroValue(boolean allow) {
    // Takes effect at the next setNewAmount, not immediately.
    mAllowZeroValue = allow;
  }

  public interface OnValueChangeListener {
    public void onValueChange(String amountString, long amountValue);
  }
}
