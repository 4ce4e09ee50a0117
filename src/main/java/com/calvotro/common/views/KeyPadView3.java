/*
 * Drives an on-screen keypad whose digit presses build either a long amount or a string, depending
 * on the current KeypadMode. initView inflates a template, fills its header and numpad view stubs,
 * and attaches eleven entry buttons and a back button to two shared click listeners, which branch
 * on the mode. CURRENCY and QUANTITY presses shift the long amount by one decimal place per digit
 * and pass it to setNewAmount. That method stores mAmount, renders it into the amount TextView and
 * notifies the OnValueChangeListener. TEXT, INVOICE_NUMBER and SINGLE_DIGIT_TEXT presses append to
 * or trim one shared StringBuilder. The setShow..., setTextMode and setSingleDigitTextMode calls
 * switch the mode and reset currency, limits and listeners, so the mode set most recently decides
 * how later presses are read.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;

import java.util.Currency;

public class KeyPadView3 extends LinearLayout implements KeyPadViewInterface {

  /**
   * Used in QUANTITY mode when a digit or the double-zero key would push the amount past
   * mMaxQuantity; the amount stays unchanged and the rejected value is passed in.
   */
  public interface QuantityListener {
    void onMaxQuantityExceeded(long quantity, long maxQuantity);
  }

  /**
   * Both click listeners branch on this mode, and setNewAmount uses it whenever no currency is
   * set.
   */
  public static enum KeypadMode {
    CURRENCY, QUANTITY, TEXT, INVOICE_NUMBER, SINGLE_DIGIT_TEXT
  };

  /**
   * Kept as a field so setSingleDigitTextMode can hide the header after construction.
   */
  ViewStub mViewStubHeader;

  private View doubleZeroButton;
  private ImageButton bBack;

  /**
   * A headerLayoutId of 0 means the default header, and a negative value skips header inflation
   * and hides the number in QUANTITY mode; a numpadLayoutId of 0 or less selects the default
   * numpad.
   */
  private int headerLayoutId, numpadLayoutId;

  private OnValueChangeListener mOnValueChangeListener;
  private Currency mCurrency;
  /**
   * Only setShowQuantity sets this, so it stays 0 until that call.
   */
  private int mMaxQuantity;
  private QuantityListener mQuantityListener;

  private int mTextColorAmountNormal;
  private int mTextColorAmountZero;

  /**
   * The ten digit views plus double zero, kept together so setEnabled can toggle them all.
   */
  private View[] mEntryButtons;

  /**
   * The raw typed value, always kept unsigned; for example typing 2, 5, 0, 0 gives 2500, and
   * negative mode flips only the formatted text.
   */
  private long mAmount = 0;
  private boolean mNegativeMode;
  private TextView mAmountTextView;
  /**
   * Shared text buffer for TEXT, INVOICE_NUMBER and SINGLE_DIGIT_TEXT; it is created lazily or by
   * the mode setters.
   */
  private StringBuilder strAmountBuilder;

  /**
   * Caps appends in TEXT and SINGLE_DIGIT_TEXT; a value of 0 or less blocks every append in
   * performAddString.
   */
  private int maxTextLength = Integer.MAX_VALUE;
  private long mMaxAmount = CurrencyUtils.MAX_AMOUNT;

  private KeypadMode keypadMode = KeypadMode.CURRENCY;

  public KeyPadView3(Context context) {
    this(context, null);
  }

  public KeyPadView3(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  public KeyPadView3(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  protected void init(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray =
          getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.KeyPadView, 0, 0);
      try {
        // The header attribute may be a layout reference or a plain number; the getInteger
        // fallback lets XML give a negative number, which makes initView skip the header.
        headerLayoutId = typedArray.getResourceId(R.styleable.KeyPadView_keypad_view_header, 0);
        if (headerLayoutId == 0) {
          headerLayoutId = typedArray.getInteger(R.styleable.KeyPadView_keypad_view_header, 0);
        }
        numpadLayoutId = typedArray.getResourceId(R.styleable.KeyPadView_keypad_view_numpad, 0);
        // The attributes hold color resource ids, and getResourceId returns the gray default when
        // an attribute is unset.
        mTextColorAmountNormal =
            getResources().getColor(
                typedArray.getResourceId(R.styleable.KeyPadView_keypad_view_header_text_color,
                    R.color.gray_70));
        mTextColorAmountZero =
            getResources().getColor(
                typedArray.getResourceId(R.styleable.KeyPadView_keypad_view_header_text_color_zero,
                    R.color.gray_30));
      } finally {
        // Recycled in finally so the TypedArray is released even when a lookup throws.
        typedArray.recycle();
      }
    } else {
      mTextColorAmountNormal = getResources().getColor(R.color.gray_70);
      mTextColorAmountZero = getResources().getColor(R.color.gray_30);
    }
    mNegativeMode = false;
    initView();
  }

  protected void initView() {
    setOrientation(VERTICAL);
    // With attachToRoot true, inflate returns this view, so later lookups search the children just
    // added.
    View rootView = LayoutInflater.from(getContext()).inflate(getLayout(), this, true);

    mViewStubHeader = (ViewStub) findViewById(R.id.header_viewstub);

    // Both stubs are inflated before the lookups below so views inside the header and numpad
    // layouts can be found.
    int headerLayout = getHeaderLayout();
    if (headerLayout >= 0) {
      mViewStubHeader.setLayoutResource(headerLayout);
      mViewStubHeader.inflate();
    }

    ViewStub numpadViewstub = (ViewStub) findViewById(R.id.numpad_viewstub);
    numpadViewstub.setLayoutResource(getNumPadLayout());
    numpadViewstub.inflate();

    // The amount view is optional; without it mAmountTextView stays null until registerTextView,
    // and setNewAmount skips the display.
    if (rootView.findViewById(R.id.amount) != null) {
      mAmountTextView = (TextView) rootView.findViewById(R.id.amount);
    }

    View button1 = rootView.findViewById(R.id.button1);
    View button2 = rootView.findViewById(R.id.button2);
    View button3 = rootView.findViewById(R.id.button3);
    View button4 = rootView.findViewById(R.id.button4);
    View button5 = rootView.findViewById(R.id.button5);
    View button6 = rootView.findViewById(R.id.button6);
    View button7 = rootView.findViewById(R.id.button7);
    View button8 = rootView.findViewById(R.id.button8);
    View button9 = rootView.findViewById(R.id.button9);
    View button0 = rootView.findViewById(R.id.button0);
    doubleZeroButton = rootView.findViewById(R.id.button00);

    if (keypadMode == KeypadMode.TEXT) {
      doubleZeroButton.setVisibility(View.GONE);

    } else if (keypadMode == KeypadMode.SINGLE_DIGIT_TEXT) {
      doubleZeroButton.setVisibility(View.INVISIBLE);
    }
    bBack = (ImageButton) rootView.findViewById(R.id.buttonBack);
    // Each of these ids must exist in the inflated layouts, because every entry is dereferenced in
    // the loop below; the array order does not set digit values, which come from the button text.
    mEntryButtons =
        new View[] { button1, button2, button3, button4, button5, button6, button7, button8,
            button9, doubleZeroButton, button0 };

    for (View button : mEntryButtons) {
      button.setOnClickListener(keyboardAmountListener);
    }
    bBack.setOnClickListener(keyboardDeleteListener);

    setNewAmount(0); // reset the display to a zero amount
  }

  protected int getLayout() {
    return R.layout.keypad_view3_template;
  }

  /**
   * Values of 0 or less fall back to the default numpad layout.
   */
  protected int getNumPadLayout() {
    return numpadLayoutId > 0 ? numpadLayoutId : R.layout.keypad_view3_numpad;
  }

  /**
   * Only 0 maps to the default header; a negative id is returned as is, and initView then skips
   * the stub.
   */
  protected int getHeaderLayout() {
    return headerLayoutId == 0 ? R.layout.keypad_view3_header : headerLayoutId;
  }

  /**
   * Drops the last digit by integer division, so 2537 becomes 253 and 0 stays 0.
   */
  private void performDelete(long inputAmount) {
    long newAmount = inputAmount / 10;
    setNewAmount(newAmount);
  }

  /**
   * Does nothing on an empty or absent buffer, and then sends no callback; the TextView is not
   * touched here.
   */
  private void performDeleteString() {
    if (strAmountBuilder != null && strAmountBuilder.length() > 0) {
      strAmountBuilder.deleteCharAt(strAmountBuilder.length() - 1);
      if (mOnValueChangeListener != null) {
        mOnValueChangeListener.onValueChange(strAmountBuilder.toString(), 0);
      }
    }
  }

  /**
   * Keeps at least one character, so deleting from "7" leaves "0" and mAmount becomes 0.
   */
  private void performDeleteSingleDigitText() {
    if (strAmountBuilder != null && strAmountBuilder.length() > 0) {
      strAmountBuilder.deleteCharAt(strAmountBuilder.length() - 1);
      // always have at least one character, in this case '0'
      if (strAmountBuilder.length() == 0) {
        strAmountBuilder.append("0");
      }
      updateSingleDigitAmount();

      if (mOnValueChangeListener != null) {
        mOnValueChangeListener.onValueChange(strAmountBuilder.toString(), 0);
      }
    }

  }

  private void updateSingleDigitAmount() {
    // Up to 18 digits always fit in a long; longer text keeps the last amount that fitted.
    if (strAmountBuilder.length() > 0 && strAmountBuilder.length() < 19) {
      mAmount = Long.parseLong(strAmountBuilder.toString());
    }
  }

  /**
   * mAmount is not recomputed here, so it keeps the value parsed on the last add.
   */
  private void performDeleteInvoiceNumber() {
    performDeleteString();
    if (strAmountBuilder != null) {
      mAmountTextView.setText(strAmountBuilder.toString());
    }
  }

  private void performAddString(String toAdd) {
    if (strAmountBuilder == null) {
      strAmountBuilder = new StringBuilder();
    }
    if (maxTextLength > 0 && strAmountBuilder.length() < maxTextLength) {
      strAmountBuilder.append(toAdd);
    }
    if (mOnValueChangeListener != null) {
      mOnValueChangeListener.onValueChange(strAmountBuilder.toString(), 0);
    }
  }

  /**
   * Inserts a hyphen after the first four digits: "1234" plus 5 gives "12345", then "1234-5"; a
   * later 6 gives "1234-56", the old hyphen is removed and it is rebuilt as "1234-56". The length
   * check counts the hyphen, so at most 13 characters, or 12 digits, are kept.
   */
  private void performAddInvoiceNumber(String toAdd) {
    if (strAmountBuilder == null) {
      strAmountBuilder = new StringBuilder();
    }
    if (strAmountBuilder.length() < 13) {
      strAmountBuilder.append(toAdd);
      if (strAmountBuilder.length() >= 5) {
        if (strAmountBuilder.toString().contains("-")) {
          // remove the existing "-" at index 4 so it can be re-inserted after the first four digits
          strAmountBuilder.deleteCharAt(4);
        }
        String firstFour = strAmountBuilder.substring(0, 4);
        String rest = strAmountBuilder.substring(4, strAmountBuilder.length());

        strAmountBuilder = new StringBuilder();
        strAmountBuilder.append(firstFour);
        strAmountBuilder.append("-");
        strAmountBuilder.append(rest);
      }
    }
    if (mOnValueChangeListener != null) {
      mOnValueChangeListener.onValueChange(strAmountBuilder.toString(), 0);
    }
    mAmountTextView.setText(strAmountBuilder.toString());
    mAmountTextView.setVisibility(View.VISIBLE);

    // The hyphen is removed before parsing, so "1234-56" gives 123456.
    mAmount = Long.parseLong(strAmountBuilder.toString().replace("-", ""));

  }

  /**
   * Reads the displayed text, hyphen included, rather than the buffer.
   */
  public String getInvoiceNumber() {
    return mAmountTextView.getText().toString();
  }

  /**
   * For example, with an amount of 12 and a maximum of 100, pressing 5 gives 125, so the listener
   * gets 125 and 100 and the amount stays 12; without a listener the press is dropped.
   */
  private void performAddQuantity(long inputAmount, long toAdd) {
    long newAmount = inputAmount * 10 + toAdd;
    if (newAmount > mMaxQuantity) {
      if (mQuantityListener != null) {
        mQuantityListener.onMaxQuantityExceeded(newAmount, mMaxQuantity);
      }
    } else {
      setNewAmount(newAmount);
    }
  }

  /**
   * For example, 2537 with 1 pressed gives 25371; over mMaxAmount the press is ignored with no
   * callback.
   */
  private void performAdd(long inputAmount, long toAdd) {
    long newAmount = inputAmount * 10 + toAdd;
    if (newAmount <= mMaxAmount) { // restrict to the max amount
      setNewAmount(newAmount);
    }
  }

  /**
   * Double zero multiplies by 100, so 25 becomes 2500; in QUANTITY mode an over-limit result is
   * reported and the method returns early.
   */
  private void perform100(long inputAmount) {
    long newAmount = inputAmount * 100;
    if (keypadMode == KeypadMode.QUANTITY) {
      if (newAmount > mMaxQuantity) {
        if (mQuantityListener != null) {
          mQuantityListener.onMaxQuantityExceeded(newAmount, mMaxQuantity);
        }
        return;
      } else {
        setNewAmount(newAmount);
      }
    }
    if (newAmount <= mMaxAmount) {
      setNewAmount(newAmount);
    }
  }

  protected void setNewAmount(long amount) {

    // A set currency takes precedence over keypadMode; the quantity, invoice and text setters
    // clear mCurrency so their branches can run.
    if (mCurrency != null) {
      mAmount = amount;
      String currencySymbol = mCurrency.getSymbol();
      long lNewAmount = mNegativeMode ? amount * -1 : amount;
      String amountStr = CurrencyUtils.longToAmountString(mCurrency, lNewAmount);
      if (mAmountTextView != null) {
        mAmountTextView.setVisibility(View.VISIBLE);
        // The span is only built when the symbol occurs and is not the last part of the text;
        // otherwise the plain string is shown.
        int index = amountStr.indexOf(currencySymbol);
        if (index >= 0 && index + currencySymbol.length() < amountStr.length()) {
          String check = null;
          SpannableString ss = new SpannableString(amountStr);
          // Keeps digits, dots and commas, so "$1,234.56" gives "1,234.56"; start is then 1 and
          // the span covers indices 1 to 9.
          check = amountStr.replaceAll("[^0-9.,]+", "").trim();
          // when the text holds no number there is nothing to style, so the text is left as is
          if (!TextUtils.isEmpty(check)) {
            int length = check.length();
            final int start = amountStr.indexOf(check.charAt(0));
            if (start > -1) {
              final CustomTypefaceSpan span =
                  new CustomTypefaceSpan("sans-serif-light", Typeface.DEFAULT_BOLD);
              ss.setSpan(span, start, length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            mAmountTextView.setText(ss);
          }
        } else {
          mAmountTextView.setText(amountStr);
        }

        // Checks the unsigned mAmount, so zero uses the zero color in either sign mode.
        if (mAmount == 0) {
          mAmountTextView.setTextColor(mTextColorAmountZero);
        } else {
          mAmountTextView.setTextColor(mTextColorAmountNormal);
        }
      }
      if (mOnValueChangeListener != null) {
        // getAmountString formats the unsigned mAmount, so the sign added for display is not in
        // this callback.
        mOnValueChangeListener.onValueChange(getAmountString(), mAmount);
      }
    } else if (keypadMode == KeypadMode.QUANTITY) {

      if (mAmountTextView != null) {
        // A negative header id hides the number in QUANTITY mode.
        if (headerLayoutId >= 0) {
          mAmountTextView.setVisibility(View.VISIBLE);
          mAmountTextView.setText(String.valueOf(amount));
        } else {
          mAmountTextView.setVisibility(View.GONE);
        }
      }
      if (mOnValueChangeListener != null) {
        mOnValueChangeListener.onValueChange(getAmountString(), amount);
      }

      mAmount = amount;
    } else if (keypadMode == KeypadMode.SINGLE_DIGIT_TEXT) {

      // Rewrites the buffer as the number's decimal digits; this branch neither updates the
      // display nor calls the listener.
      strAmountBuilder.delete(0, strAmountBuilder.length());
      strAmountBuilder.append(amount);
      mAmount = amount;
    } else {
      // TEXT and INVOICE_NUMBER have no numeric display here, so the amount view is hidden.
      if (mAmountTextView != null) {
        mAmountTextView.setVisibility(View.INVISIBLE);
      }
    }

  }

  /**
   * Later mode setters may replace or clear this: setShowQuantity sets it to null, and setTextMode
   * and setSingleDigitTextMode overwrite it even with null.
   */
  @Override
  public void setOnValueChangeListener(OnValueChangeListener l) {
    mOnValueChangeListener = l;
  }

  /**
   * @return the amount that's been entered. If it's not a decimal currency, the amount double will
   *         be converted. For example, if a user enters 2500, then 2500 is returned regardless of
   *         whether or not it's formatted as 2500 or 2,500 or 25.00 (yen vs USD).
   */
  @Override
  public long getAmount() {
    return mAmount;
  }

  /**
   * @return the amount as a string. It will be formatted considering currency and internal amount.
   *         For example, if currency is yen and the user entered 2500, then this routine will
   *         format it to "2,500" because yen is not a decimal currency. However, if it's USD, the
   *         amount will be "$25.00" because USD is dollar.cent, or decimal currency
   */
  public String getAmountString() {
    String amountString;
    if (mCurrency != null) {
      amountString = CurrencyUtils.longToAmountString(mCurrency, mAmount);
    } else {
      amountString = String.valueOf(mAmount);
    }

    return amountString;
  }

  @Override
  public void setAmount(long amount) {
    // Only unsigned amounts are accepted; a negative display comes from setNegativeMode.
    if (amount < 0) {
      throw new IllegalStateException("programmer error, must enter an amount >= 0");
    }
    setNewAmount(amount);
  }

  @Override
  public void setCurrency(Currency currency) {
    setShowCurrency(null, currency, null);
  }

  /**
   * Java keeps a single Currency instance per currency code, so passing the current currency again
   * only resets the mode, double zero and quantity listener, and the string and listener arguments
   * are ignored.
   */
  public void setShowCurrency(String currencyBuilder, Currency currency,
      OnValueChangeListener valueChangeListener) {
    keypadMode = KeypadMode.CURRENCY;
    if (doubleZeroButton != null) {
      doubleZeroButton.setVisibility(View.VISIBLE);
    }
    mQuantityListener = null;
    if (mCurrency != currency) {
      // Coming from a mode with no currency starts at 0; switching between currencies keeps the
      // raw amount unless a string is given.
      long curAmt = 0l;
      if (mCurrency != null) {
        curAmt = getAmount();
      }
      if (currency != null) {
        mCurrency = currency;
      }
      if (valueChangeListener != null) {
        mOnValueChangeListener = valueChangeListener;
      }
      // if an amount string is passed in, interpret it using the currency.
      // Otherwise keep the current amount in cents
      if (currencyBuilder != null) {
        currencyBuilder =
            CurrencyUtils.stripCurrencyAndGrouping(mCurrency, currencyBuilder).toString();
        curAmt = CurrencyUtils.amountStringToLong(currencyBuilder, mCurrency);
      }
      setNewAmount(curAmt);
    }
  }

  /**
   * No display refresh or callback happens here, and the listener is cleared, so any listener must
   * be set after this call.
   */
  public void setShowQuantity(int curVal, int maxQuantity, QuantityListener quantityListener) {
    if (doubleZeroButton != null) {
      doubleZeroButton.setVisibility(View.VISIBLE);
    }
    keypadMode = KeypadMode.QUANTITY;
    mCurrency = null;
    mMaxQuantity = maxQuantity;
    mQuantityListener = quantityListener;
    mAmount = curVal;
    mOnValueChangeListener = null;
  }

  public void setShowFiscalInvoiceNumber(OnValueChangeListener valueChangeListener) {
    keypadMode = KeypadMode.INVOICE_NUMBER;
    if (doubleZeroButton != null) {
      doubleZeroButton.setVisibility(View.INVISIBLE);
    }

    mCurrency = null;
    // A null argument keeps the existing listener.
    if (valueChangeListener != null) {
      mOnValueChangeListener = valueChangeListener;
    }

  }

  public void setTextMode(String defaultText, final int maxLength,
      OnValueChangeListener valueChangeListener) {
    keypadMode = KeypadMode.TEXT;
    if (doubleZeroButton != null) {
      doubleZeroButton.setVisibility(View.INVISIBLE);
    }
    mCurrency = null;
    maxTextLength = maxLength;

    // A null defaultText keeps whatever the buffer already holds.
    if (defaultText != null) {
      strAmountBuilder = new StringBuilder(defaultText);
    }
    mOnValueChangeListener = valueChangeListener;

  }

  public void setTitle(String titleStr) {
    TextView titleTv = (TextView) findViewById(R.id.title);
    if (titleTv == null) {
      return;
    }
    // An empty or null title hides the title view; a layout without one makes this a no-op.
    if (TextUtils.isEmpty(titleStr)) {
      titleTv.setVisibility(View.GONE);
    } else {
      titleTv.setVisibility(View.VISIBLE);
      titleTv.setText(titleStr);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Child buttons are toggled one by one because enabling a ViewGroup does not cascade to its
    // children.
    super.setEnabled(enabled);
    for (View button : mEntryButtons) {
      button.setEnabled(enabled);
    }
    bBack.setEnabled(enabled);

  }

  @Override
  public void setNegativeMode(boolean negativeMode) {
    // Applied on the next setNewAmount; the current text is not redrawn.
    mNegativeMode = negativeMode;
  }

  @Override
  public void setAmountTextColor(int color) {
    // Applied on the next setNewAmount when the amount is nonzero.
    mTextColorAmountNormal = color;
  }

  @Override
  public void setDeleteButtonBackground(int resourceID) {
    bBack.setImageResource(resourceID);
  }

  private View.OnClickListener keyboardAmountListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Double zero is matched by identity first; every other entry must be a TextView whose label
      // parses as a number.
      if (view == doubleZeroButton) {
        perform100(mAmount);
      } else {
        String text = ((TextView) view).getText().toString();
        long amount = Long.valueOf(text);
        if (keypadMode == KeypadMode.QUANTITY) {
          performAddQuantity(mAmount, amount);
        } else if (keypadMode == KeypadMode.CURRENCY) {
          performAdd(mAmount, amount);
        } else if (keypadMode == KeypadMode.TEXT) {
          performAddString(text);
        } else if (keypadMode == KeypadMode.INVOICE_NUMBER) {
          performAddInvoiceNumber(text);
        } else if (keypadMode == KeypadMode.SINGLE_DIGIT_TEXT) {
          // A lone "0" is cleared first so the next digit replaces it: pressing 7 gives "7", not
          // "07".
          if (maxTextLength > 0 && "0".equals(String.valueOf(strAmountBuilder))) {
            strAmountBuilder.setLength(0);
          }
          performAddString(text);
          updateSingleDigitAmount();
        }
      }
    }
  };

  private View.OnClickListener keyboardDeleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Both numeric modes remove a digit through integer division.
      if (keypadMode == KeypadMode.QUANTITY || keypadMode == KeypadMode.CURRENCY) {
        performDelete(mAmount);
      } else if (keypadMode == KeypadMode.TEXT) {
        performDeleteString();
      } else if (keypadMode == KeypadMode.INVOICE_NUMBER) {
        performDeleteInvoiceNumber();
      } else if (keypadMode == KeypadMode.SINGLE_DIGIT_TEXT) {
        performDeleteSingleDigitText();
      }
    }
  };

  @Override
  public void setAllowZeroValue(boolean allowZeroValue) {

  }

  public void setSingleDigitTextMode(int amount, OnValueChangeListener valueChangeListener) {
    // setAmount runs under the previous mode and throws on a negative value; the buffer is then
    // rebuilt from the amount, so 42 becomes "42".
    setAmount(amount);
    keypadMode = KeypadMode.SINGLE_DIGIT_TEXT;
    if (doubleZeroButton != null) {
      doubleZeroButton.setVisibility(View.INVISIBLE);
    }
    if (mViewStubHeader != null) {
      mViewStubHeader.setVisibility(View.GONE);
    }
    mOnValueChangeListener = valueChangeListener;
    strAmountBuilder = new StringBuilder(amount + "");
  }

  public void registerTextView(TextView textView) {
    // Replaces any amount view found in the layout; setNewAmount and the invoice methods write to
    // this view afterward.
    mAmountTextView = textView;
  }

  public void setMaxAmount(Long maxAmount) {
    // A null argument keeps the current maximum, and the new limit is only checked on later
    // presses.
    if (maxAmount != null) {
      mMaxAmount = maxAmount;
    }
  }
}
