/*
 * Shows a payment amount, a tip and their sum, and lets the user pick no tip, a preset percentage
 * or a typed custom amount, then reports the choice to the hosting activity. The arguments carry
 * either a payment id or a fixed amount. onCreate reads them, onActivityCreated binds views and
 * restores a saved choice, and onOrderLoaded builds the buttons, the text watcher and the first
 * amounts once. changeTipButton is where currentTip and currentTipId change; calculateTip, the
 * amount labels and the continue button all read them. The tip reaches the activity through
 * onTipDone, and addTipToOrder writes it to the order in the background.
 */
package com.calvotro.common2.orders;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.base.Money;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.core.api.tip_suggestions.TipSuggestion;
import com.calvotro.sdk.Currency;
import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v1.printer.Category;
import com.calvotro.sdk.v1.printer.PrinterConnector;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.List;

public class TipFragment extends BaseOrderFragment {
  /**
   * Argument key for a fixed amount to tip on; when it is present, getPaymentAmount uses it
   * instead of the order's last payment.
   */
  public static final String PAYMENT_AMOUNT = "paymentAmount";
  private TextView paymentText; 
  private TextView tipText;
  private TextView totalText;
  private LinearLayout tipSection;
  private EditText customTipAmount;
  private LinearLayout customTipSection;
  private LinearLayout tipLine;

  // buttons that hold the tip choices
  private Button tip1;
  private Button tip2;
  private Button tip3;
  private Button tip4;
  private Button tip5;
  private Button tip6;
  private Button tipContinueButton;
  private Button printReceiptButton;


  /**
   * mSavedTipId and mSavedTip hold the choice restored in onActivityCreated and handed once to
   * setTipButtons; they stay null and 0 unless the saved state says the user picked the tip.
   */
  private String mSavedTipId;
  private long mSavedTip;
  private boolean mUserSelected = false;

  private boolean init = true; // used to determine if we've already initialized this fragment
  /**
   * Holds a percentage for preset buttons (15 means 15%) and 0 for the no-tip and custom buttons.
   */
  private long currentTip; // current tip percentage
  /**
   * Tag of the highlighted button, used later to find and unhighlight it; equals CUSTOM_TIP_ID
   * while the custom field drives the tip.
   */
  private String currentTipId;
  private String paymentId; // the payment being tipped
  private TextWatcher tw; // watcher for the tip amount field
  /**
   * -1 means no fixed amount was given, so the order's last payment is used; 0 is a real fixed
   * amount.
   */
  private long paymentAmount = -1; // the payment amount we're tipping on

  private static final String CUSTOM_TIP = "custom_tip";
  private static final String CURRENT_TIP_ID = "current_tip_id";
  private static final String CURRENT_TIP = "current_tip";

  /**
   * newInstance(String, boolean) stores the payment id under this key, and onCreate reads it back
   * into paymentId.
   */
  public static final String REFUND_ID = "refundId";
  public static final String USER_SELECTED_ID = "user_selected";
  public static final String CUSTOM_TIP_ID = "custom";
  public static final String CUSTOM_TIP_FOCUSED = "custom_tip_focused";
  /**
   * When true, the continue button starts disabled and changeTipButton enables it on the first
   * choice.
   */
  public static final String ENABLE_CONTINUE_ON_SELECTION = "enableContinueOnSelection";

  public static interface OnTipChangeListener {
    // calls when a tip is selected or changed.  does not add the tip to the ledger
    public void onTipSelected();

    // calls when the continue button is pressed
    public void onTipDone(String orderId, String paymentId, long tip);

    // tip added to the order
    public void onTipAdded(String orderId, String paymentId);

    // skip tips and print receipt
    void onTipSkipAndPrint(String orderId, String paymentId);
  }

  /**
   * The amount is left unset, so the tip is figured on the order's last payment.
   */
  public static TipFragment newInstance(String paymentId, boolean enableContinueOnSelection) {
    TipFragment f = new TipFragment();
    ALog.v(TipFragment.class, "b:%s", paymentId);
    Bundle b = new Bundle();
    b.putString(REFUND_ID, paymentId);
    b.putBoolean(ENABLE_CONTINUE_ON_SELECTION, enableContinueOnSelection);
    f.setArguments(b);
    return f;
  }

  /**
   * No payment id is stored, so paymentId stays null and is passed as null to onTipDone and
   * onTipAdded.
   */
  public static TipFragment newInstance(long amount, boolean enableContinueOnSelection) {
    TipFragment f = new TipFragment();
    Bundle b = new Bundle();
    b.putLong(PAYMENT_AMOUNT, amount);
    b.putBoolean(ENABLE_CONTINUE_ON_SELECTION, enableContinueOnSelection);
    f.setArguments(b);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      this.paymentId = getArguments().getString(REFUND_ID);
      if (getArguments().containsKey(PAYMENT_AMOUNT)) {
        this.paymentAmount = getArguments().getLong(PAYMENT_AMOUNT);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // +---------------+
    // | payment total |
    // +-------+-------+
    // |  tip  | total |
    // +-------+-------+
    if (getOrderActivity().isCustomerMode())
      return inflater.inflate(R.layout.customer_tip_fragment, container, false);
    return inflater.inflate(R.layout.tip_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    paymentText = (TextView) getView().findViewById(R.id.paymentAmount);
    tipText = (TextView) getView().findViewById(R.id.tipText);
    totalText = (TextView) getView().findViewById(R.id.totalAmount);
    tipSection = (LinearLayout) getView().findViewById(R.id.tipSection);
    tipContinueButton = (Button)getView().findViewById(R.id.tipContinueButton);
    printReceiptButton = (Button)getView().findViewById(R.id.print_receipt);
    customTipSection = (LinearLayout) getView().findViewById(R.id.customTipSection);
    customTipAmount = (EditText) getView().findViewById(R.id.customTipAmount);
    tipLine = (LinearLayout) getView().findViewById(R.id.tipLine);
    tip1 = (Button) getView().findViewById(R.id.tip1);
    tip2 = (Button) getView().findViewById(R.id.tip2);
    tip3 = (Button) getView().findViewById(R.id.tip3);
    tip4 = (Button) getView().findViewById(R.id.tip4);
    tip5 = (Button) getView().findViewById(R.id.tip5);
    tip6 = (Button) getView().findViewById(R.id.tip6);

    mSavedTipId = null;
    mSavedTip = 0;

    // CURRENT_TIP_ID is only written when a tip was chosen, so with no choice nothing is restored
    // and the keyboard is left as it is.
    if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_TIP_ID)) {
      mUserSelected = savedInstanceState.getBoolean(USER_SELECTED_ID);

      InputMethodManager keyboard = (InputMethodManager) this.getActivity().getSystemService(
          Context.INPUT_METHOD_SERVICE);

      // A saved id is restored only if the user picked it; otherwise mSavedTipId stays null and no
      // button is preselected.
      if (mUserSelected) {
        mSavedTipId = savedInstanceState.getString(CURRENT_TIP_ID);
        mSavedTip = savedInstanceState.getLong(CURRENT_TIP);
      }
      if (CUSTOM_TIP_ID.equals(mSavedTipId)) {
        customTipAmount.setText(savedInstanceState.getString(CUSTOM_TIP, ""));
        customTipAmount.requestFocus();
        keyboard.showSoftInput(customTipAmount, 0);
      } else {
        // keep keyboard hidden
        keyboard.hideSoftInputFromWindow(customTipAmount.getWindowToken(), 0);
      }
    }
  }

  @Override
  protected void onOrderLoaded() {
    // onOrderLoaded can run again when the order reloads; init makes sure the buttons and the
    // watcher are set up only once.
    if (init) {
      // Runs before the amounts are set, so a restored choice has already set currentTip and
      // currentTipId when the labels below are filled.
      setTipButtons(mSavedTipId, mSavedTip);

      tw = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // avoid re-entering this watcher while the text is reformatted
          customTipAmount.removeTextChangedListener(tw);
          // set the edit text accordingly
          String newAmt = CurrencyUtils.formatAmountForEditText(merchant.getCurrency(),
              customTipAmount.getText().toString(), null, false, null, true);
          // If formatting gives an empty string, the text stays as typed; otherwise the cursor is
          // moved to the end of the reformatted text.
          if (!TextUtils.isEmpty(newAmt)) {
            customTipAmount.setText(newAmt);
            Editable etext = customTipAmount.getText();
            int position = etext.length();
            customTipAmount.setSelection(position);
          }
          customTipAmount.addTextChangedListener(tw);
          // Runs after every edit, so the total follows the custom field as it is typed.
          changeTotalAmount();
        }

      };
      tipText.addTextChangedListener(tw);

      // Labels use the order's currency, while the custom field is formatted and parsed with the
      // merchant's currency.
      Currency currency = Currency.valueOf(getOrder().getCurrency());
      paymentText.setText(new Money(getPaymentAmount(), currency).toString());
      tipText.setText(new Money(calculateTip(), currency).toString());
      // With a 4000 payment and a 15% preset, the total shows 4000 + 600 = 4600.
      totalText.setText(new Money(getPaymentAmount() + calculateTip(), currency).toString());

      if (Platform.get() == Platform.C100) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
          // no continue button on the C100 in portrait mode
          tipContinueButton.setVisibility(View.GONE);
        }
      }
      tipContinueButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // hand the selected tip to the listener
          sendTipAdjust();
        }
      });
      // Both factories set arguments, so getArguments() is non-null here.
      if(getArguments().getBoolean(ENABLE_CONTINUE_ON_SELECTION, false)) {
        // nothing has been selected, disable the continue button until the user selects
        tipContinueButton.setEnabled(false);
      }
      configurePrintReceipt();
      init = false;
    }
  }

  private long calculateTip() {
    final long tip;
    // Also covers the no-tip button and the start state with nothing chosen, where currentTip is 0
    // and the tip is 0.
    if (!CUSTOM_TIP_ID.equals(currentTipId)) {
      // Preset tips are percentages: a stored 15 is 0.15, so a 4000 payment rounds to a 600 tip.
      tip = Math.round((currentTip / 100.0) * getPaymentAmount());
    } else {
      String tvalue = customTipAmount.getText().toString();
      // An empty field counts as "0". The formatted text is stripped to a plain number string and
      // parsed, giving the tip in the same units as the payment amount.
      tip = Long.parseLong(CurrencyUtils.stripAmountStr(merchant.getCurrency(), tvalue.equals("")? "0":tvalue));
    }
    return tip;
  }

  private long getPaymentAmount() {
    long paymentAmount = 0;
    // A fixed amount from the arguments wins; otherwise the last payment on the order is used, and
    // the amount is 0 if the order has no payment.
    if (this.paymentAmount >= 0) {
      paymentAmount = this.paymentAmount;
    } else {
      Payment p = OrderUtils.getLastPayment(getOrder());
      if (p != null) {
        paymentAmount = p.getAmount();
      }
    }
    return paymentAmount;
  }

  /**
   * Both labels are recomputed from currentTip, currentTipId and the custom field, so they must be
   * called after those change.
   */
  public void changeTipAmount() {
    Currency currency = Currency.valueOf(getOrder().getCurrency());
    tipText.setText(new Money(calculateTip(), currency).toString());
  }

  public void changeTotalAmount() {
    Currency currency = Currency.valueOf(getOrder().getCurrency());
    totalText.setText(new Money(getPaymentAmount() + calculateTip(), currency).toString());
  }

  /**
   * The tip is computed at click time. The activity is told only if it implements
   * OnTipChangeListener.
   */
  private void sendTipAdjust() {
    ((BaseActivity) getActivity()).hideKeyboard(customTipAmount);
    if (getActivity() instanceof OnTipChangeListener) {
      ((OnTipChangeListener) getActivity()).onTipDone(getOrder().getId(), paymentId, calculateTip());
    }
  }

  public void addTipToOrder() {
    // Read on the UI thread before the task starts, so edits made while the call runs do not
    // change the amount sent.
    final long tipAmount = calculateTip();

    OrderConnectorAsyncTask<Void> task = new OrderConnectorAsyncTask<Void>(this) {

      @Override
      protected Pair<Order, Void> doInBackgroundImpl(OrderConnector orderConnector,
          Order currentOrder) throws RemoteException, ClientException, ServiceException,
          BindingException {
        Order o = orderConnector.addTip(currentOrder.getId(), paymentId, tipAmount, false);
        return new Pair<Order, Void>(o, null);
      }

      @Override
      protected void onSafePostExecute(Order result, Void avoid) {
        // onTipAdded is called only after the connector call returns an order, and only if the
        // activity implements the listener.
        if (getActivity() instanceof OnTipChangeListener) {
          ((OnTipChangeListener) getActivity()).onTipAdded(getOrder().getId(), paymentId);
        }
      }
    };
    task.execute();
  }

  @SuppressWarnings("deprecation")
  private void setTipButtons(String savedTipId, long savedTip) {
    // buttons available for the tip choices
    Button[] tarr = { tip1, tip2, tip3, tip4, tip5, tip6 };

    // set the first button to have no tip
    int index = 0;
    tarr[index].setText(getResources().getString(R.string.noTipButton));
    tarr[index].setTypeface(null, Typeface.BOLD);
    // The tag lets changeTipButton find this button again with findViewWithTag when another one is
    // chosen.
    tarr[index].setTag("noTip");
    tarr[index].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        changeTipButton((Button) v, 0, v.getTag().toString());
        mUserSelected = true;
      }
    });

    // proceed to the next button
    index++;

    // set the preset tip buttons
    List<TipSuggestion> tarrPresets = clover.getTipSuggestions();

    for (TipSuggestion ts : tarrPresets) {
      // ignore the disabled tip suggestions
      if (ts.isEnabled == false)
        continue;

      final Long percentage = ts.percentage;
      final String tipId = ts.id;

      // if we don't have enough buttons to show the presets then bail on anymore presets
      if (index > (tarr.length - 2))
        break;

      // A preset shows as "15%" with its name, if there is one, on a smaller second line.
      String text = percentage + "%" + (TextUtils.isEmpty(ts.name) ? "" : "<br/><small>" + ts.name + "</small>");
      tarr[index].setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
      Spannable str = (Spannable) tarr[index].getText();
      // The percent digits come first in both the HTML and the rendered text, so indexOf("%") ends
      // the span there; for "15%..." the span 0..2 bolds "15".
      str.setSpan(new StyleSpan(Typeface.BOLD), 0, text.indexOf("%"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      // invoke our interface to change the UI on touch
      tarr[index].setTag(tipId);
      tarr[index].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          changeTipButton((Button) v, percentage, tipId);
          mUserSelected = true;
        }
      });

      // Highlight the previously selected tip button
      if (!TextUtils.isEmpty(savedTipId) && savedTipId.equals(tipId)) {
        changeTipButton(tarr[index], percentage, tipId);
      }

      index++;
    }

    // set the custom tip button
    Button customTipButton = tarr[index];
    customTipButton.setText(getResources().getString(R.string.customTipLabel));
    customTipButton.setTypeface(null, Typeface.BOLD);
    customTipButton.setContentDescription(getResources().getString(R.string.customTipLabel));
    customTipButton.setTag(CUSTOM_TIP_ID);
    customTipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        changeTipButton((Button) v, 0, v.getTag().toString());
        customTipSection.setVisibility(LinearLayout.VISIBLE);
        tipLine.setVisibility(View.INVISIBLE);
        customTipAmount.requestFocus();
        mUserSelected = true;
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(customTipAmount, 0);
      }
    });

    // Restores the custom choice like a click but does not show the keyboard; onActivityCreated
    // does that when it restores the field.
    if (!TextUtils.isEmpty(savedTipId) && CUSTOM_TIP_ID.equals(savedTipId)) {
      changeTipButton(customTipButton, 0, customTipButton.getTag().toString());
      customTipSection.setVisibility(LinearLayout.VISIBLE);
      tipLine.setVisibility(View.INVISIBLE);
      customTipAmount.requestFocus();
    }

    // We don't need the rest of the buttons, hide them
    index++;
    if (index < tarr.length) {
      for (int i = index; i < tarr.length; i++)
        tarr[i].setVisibility(Button.GONE);
    }
  }

  // When a tip button is selected, change the highlight and all the necessary
  // Amounts
  public void changeTipButton(Button button, long percent, String tipId) {
    // The old button is found by its tag anywhere in the fragment's view; if none matches, nothing
    // is unhighlighted.
    if (!TextUtils.isEmpty(currentTipId)) {
      Button oldButton = (Button) getView().findViewWithTag(currentTipId);
      if (oldButton != null) {
        unhighlightButton(oldButton);
      }
    }
    currentTip = percent;
    currentTipId = tipId;
    highlightButton(button);
    changeTipAmount();
    changeTotalAmount();
    // Leaving the custom choice hides the field and the keyboard, but the typed text stays in the
    // field.
    if (!CUSTOM_TIP_ID.equals(currentTipId)) {
      if (customTipSection.getVisibility() == View.VISIBLE) {
        // leave the custom entry and hide the keyboard
        customTipSection.setVisibility(LinearLayout.GONE);
        tipLine.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).hideKeyboard(customTipAmount);
      }
    }
    // Any choice enables continue, undoing the start-up disable set when
    // ENABLE_CONTINUE_ON_SELECTION is true.
    tipContinueButton.setEnabled(true);
    if(getActivity() instanceof OnTipChangeListener) {
      ((OnTipChangeListener)getActivity()).onTipSelected();
    }
  }

  // This function changes the highlighting
  public void highlightButton(Button button) {
    button.setBackgroundResource(R.drawable.btn_primary_holo_light);
    button.setTextColor(getResources().getColorStateList(R.drawable.btn_primary_text_holo_light));
  }

  public void unhighlightButton(Button button) {
    button.setBackgroundResource(R.drawable.btn_default_holo_light);
    button.setTextColor(Color.BLACK);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    // The custom text is saved only while custom is chosen, which is also the only case
    // onActivityCreated puts it back.
    if (CUSTOM_TIP_ID.equals(currentTipId)) {
      outState.putString(CUSTOM_TIP, customTipAmount.getText().toString());
    }
    // Nothing is saved when no tip was chosen, so a restored fragment starts with no selection.
    if (!TextUtils.isEmpty(currentTipId)) {
      outState.putString(CURRENT_TIP_ID, currentTipId);
      outState.putLong(CURRENT_TIP, currentTip);
      outState.putBoolean(USER_SELECTED_ID, mUserSelected);
    }
    if (customTipAmount.hasFocus()) {
      outState.putBoolean(CUSTOM_TIP_FOCUSED, true);
    } else {
      outState.putBoolean(CUSTOM_TIP_FOCUSED, false);
    }
  }

  /**
   * Asks the printer connector off the UI thread whether receipt and order printers are set. Any
   * connector exception gives null, and then the button is left as the layout has it. Only the
   * receipt flag is used afterwards.
   */
  private void configurePrintReceipt() {
    final PrinterConnector printerConnector = (PrinterConnector) getConnector("printer");
    new ConnectorSafeAsyncTask<Void, Void, Pair<Boolean, Boolean>>(this) {
      @Override
      protected Pair<Boolean, Boolean> doInBackground(Void... params) {
        try {
          boolean isReceiptPrinterSet = printerConnector.isPrinterSet(Category.RECEIPT);
          boolean isOrderPrinterSet = printerConnector.isPrinterSet(Category.ORDER);
          return new Pair<Boolean, Boolean>(isReceiptPrinterSet, isOrderPrinterSet);
        } catch (RemoteException e) {
          e.printStackTrace();
        } catch (ClientException e) {
          e.printStackTrace();
        } catch (ServiceException e) {
          e.printStackTrace();
        } catch (BindingException e) {
          e.printStackTrace();
        }
        return null;
      }

      @Override
      protected void onSafePostExecute(Pair<Boolean, Boolean> result) {
        if (result != null && printReceiptButton != null &&
            result.first) {
          // The button shows only if signatures are taken on the device for this amount or tips
          // are asked on the device; if not, it is removed.
          boolean isAskForSignatureOnScreen = clover.isAskForSignaturesOnDevice(getPaymentAmount());
          boolean allowAdjustTip = isAskForSignatureOnScreen || clover.isAskForTipsOnDevice();
          if (allowAdjustTip) {
            printReceiptButton.setVisibility(View.VISIBLE);
            printReceiptButton.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
                ((BaseActivity) getActivity()).hideKeyboard(customTipAmount);
                ((OnTipChangeListener) getActivity()).onTipSkipAndPrint(getOrder().getId(), paymentId);
              }
            });
          } else {
            printReceiptButton.setVisibility(View.GONE);
          }
        }
      }
    }.execute();
  }
}
