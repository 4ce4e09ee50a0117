/*
 * Shows the outcome of a payment, a list of payments or a credit, or a reissue-receipt screen, and
 * lets the user print, email or text receipts, review a signature and void payments. onCreate
 * picks a layout by whether a payments list extra is present, wires the views and keeps a progress
 * indicator up. onSetupComplete starts asynchronous offline-payment and permission checks. Each
 * onOrderLoaded call refreshes the print buttons, but only the first one reads the transaction
 * extras and fills in amounts, verification results and receipt headers. A void goes from a
 * confirmation dialog through voidPayment, which updates mVoided and the screen, voids through the
 * order connector and sets a result listing voided payments. Email and SMS entry use the
 * switcher's second view, hiding and later restoring the signature and void controls.
 */
package com.calvotro.common2.orders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common.util.KeyboardHelper;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.CheckPermissionTask;
import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.ExternalPaymentIntentUtils;
import com.calvotro.common2.Signature2;
import com.calvotro.common2.SignatureView2;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.common2.payments.DeclineReason;
import com.calvotro.common2.payments.GetOfflinePaymentsStateTask;
import com.calvotro.common2.payments.PaymentDevice;
import com.calvotro.common2.payments.PaymentUtils;
import com.calvotro.common2.payments.VerificationUtils;
import com.calvotro.common2.printer.SignatureHelperV3;
import com.calvotro.common2.printer.job.StaticPaymentDeclinePrintJob;
import com.calvotro.common2.signature.SignatureCache;
import com.calvotro.sdk.fragment.ReturnToMerchantDialogFragment;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v1.printer.Category;
import com.calvotro.sdk.v1.printer.PrinterConnector;
import com.calvotro.sdk.v1.printer.job.PrintJob;
import com.calvotro.sdk.v1.printer.job.StaticCreditPrintJob;
import com.calvotro.sdk.v1.printer.job.StaticPaymentPrintJob;
import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.customers.Customer;
import com.calvotro.sdk.v3.customers.EmailAddress;
import com.calvotro.sdk.v3.customers.PhoneNumber;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;
import com.calvotro.sdk.v3.order.VoidReason;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.Payment;
import com.calvotro.sdk.v3.payments.Refund;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays payment receipt options for a provided payment, payments or credit, or a re-issue receipt
 * screen when only receipts are requested.
 *
 * Among other things, this activity:
 *
 * * Shows either the last payment or credit, or shows reissue-receipt options
 * * Displays payment results (AVS, CVV, cash-back)
 * * Allows user to void payments (creating voids through the Order Connector), tracking voided payments
 * * Allows merchants to reject signatures
 * * Deals with cash payment change calculations
 * * Prints, emails and texts receipts
 */
public class PrintReceiptActivity extends BaseOrderActivity implements View.OnClickListener, ReturnToMerchantDialogFragment.Listener {
  private static final String PAYMENTS_DIALOG = "payments";

  private static final String TAG = PrintReceiptActivity.class.getSimpleName();

  /**
   * Result code set by voidPayment together with an intent listing the voided payments; it differs
   * from the RESULT_OK that onCreate sets by default.
   */
  public static final int RESULT_VOID_PAYMENT = RESULT_FIRST_USER + 1;

  private SignatureView2 signatureView;
  private CheckBox marketingCheckbox;
  private View signatureSection;
  protected Button rejectSignature;
  private Button emailButton;
  private Button textButton;
  private Button sfChangeButton;
  private View offlineBanner;
  private View smsInfo;
  private Button cancelButton;
  private Button doneButton;
  /**
   * showNext moves to the email/SMS input view and showPrevious returns to the receipt options;
   * onBackPressed and the text watcher tell the two apart by whether receipt_screen is visible.
   */
  private ViewSwitcher switcher;
  private EditText infoText;

  /**
   * The transaction fields are read from the intent once, in the first onOrderLoaded call; later
   * code chooses between the single-payment and payments-list paths by which of mPayment and
   * mPayments is non-null.
   */
  protected Payment mPayment;
  private Credit mCredit;
  private Refund mRefund;
  private ArrayList<Payment> mPayments;

  /**
   * Base receipt flags from the intent; handlePrint ORs a per-button flag into them, and the
   * reissue path passes them to SignatureHelperV3.
   */
  private int receiptFlags;

  private boolean isShowRemaining;

  private boolean signatureVerified;

  private boolean receiptsOnly;

  protected String mReason;
  /**
   * Stays true until the first onOrderLoaded finishes its setup, so later order loads only refresh
   * the print buttons.
   */
  private boolean mInit = true;
  /**
   * Set by emailOnClick and cleared by showSwitcherPrev; the done button sends an email when it is
   * true and an SMS otherwise.
   */
  private boolean isEmail = false;

  protected Button mVoidPaymentButton;
  protected Button topPrintReceiptButton;
  protected Button bottomPrintReceiptButton;

  /**
   * Maps payment id to voided state. It is seeded with false for each shown payment, set to true
   * by voidPayment and read by allVoided, isPaymentVoided and getVoidedPayments.
   */
  private Map<String, Boolean> mVoided = new HashMap<>();
  private boolean isShowVoidButton;
  private String amountText;
  private String authAmount;
  /**
   * Change owed on the order, cached in onOrderLoaded so that updateOfflinePaymentsStatus can
   * redraw the cash line each time it reruns.
   */
  private long changeAmount;
  /**
   * Kept so that onPause can dismiss a confirmation that is still open.
   */
  private Dialog voidDialog;

  /**
   * Visibilities saved by saveButtonState before the input view hides these controls, and put back
   * by restoreButtonState.
   */
  private int verifyVisibility;
  private int rejectVisibility;
  private int voidVisibility;
  private static final String SETUP_EDIT_PAYMENTS = "EDIT_PAYMENTS";
  private boolean haveSetupPermission = false;
  private boolean isOfflinePaymentsAllowed = false;
  private boolean isOfflinePaymentsAll = false;
  /**
   * Recomputed on each updateOfflinePaymentsStatus call; it stays false until the offline-payments
   * check reports payments as allowed.
   */
  boolean showOfflineBanner = false;

  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The base class gets no saved state, and a recreated instance finishes at once rather than
    // rebuilding, since onSaveInstanceState stores nothing.
    super.onCreate(null);
    if (savedInstanceState != null) {
      finish();
    } else {

      // The multi-payment layout skips every lookup in the else branch, so fields such as
      // rejectSignature, switcher, infoText and the print buttons stay null with that layout.
      if (getIntent().hasExtra("clover.intent.extra.PAYMENTS")) {
        setContentView(R.layout.activity_print_receipt_multi);
      } else {
        setContentView(R.layout.activity_print_receipt);
        rejectSignature = (Button) findViewById(R.id.reject_signature);
        mVoidPaymentButton = (Button)findViewById(R.id.void_payment);
        topPrintReceiptButton = (Button)findViewById(R.id.print_receipt_top);
        bottomPrintReceiptButton = (Button)findViewById(R.id.print_receipt_bottom);

        switcher = (ViewSwitcher) findViewById(R.id.screen);

        infoText = (EditText) findViewById(R.id.input_field);
        infoText.addTextChangedListener(new TextWatcher() {
          @Override public void onTextChanged(CharSequence s, int start, int count, int after) {}
          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          // The done button is only governed by text length while the input view is shown; on the
          // options screen it is left as it is.
          @Override public void afterTextChanged(Editable s) {
            if(findViewById(R.id.receipt_screen).getVisibility() == View.VISIBLE){
              doneButton.setEnabled(s.length() > 0);
            }
          }
        });

        signatureSection = findViewById(R.id.signature_section);
        signatureView = (SignatureView2) findViewById(R.id.payment_signature);
        // The view is filled later by setSignature in setupSignatureButton rather than drawn on
        // here.
        signatureView.setEnabled(false);
        signatureView.setExpand(true);
        signatureView.setPaintColor(getResources().getColor(R.color.black_100));

        marketingCheckbox = (CheckBox) findViewById(R.id.marketingCheckbox);

        smsInfo = findViewById(R.id.sms_info);

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        emailButton = (Button) findViewById(R.id.email_receipt);
        emailButton.setEnabled(true);
        emailButton.setOnClickListener(this);

        textButton = (Button) findViewById(R.id.sms_receipt);
        textButton.setEnabled(true);
        textButton.setOnClickListener(this);

        // The offline change button is only looked up outside customer mode;
        // updateOfflinePaymentsStatus checks it for null for this reason.
        if (!isCustomerMode()) {
          sfChangeButton = (Button) findViewById(R.id.storeForwardChangeButton);
          sfChangeButton.setEnabled(false);
          sfChangeButton.setOnClickListener(this);
        }
      }

      // Pan mode moves the window to keep the focused field visible when the keyboard opens,
      // rather than resizing the layout.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

      // receiptsOnly switches onOrderLoaded to the reissue layout instead of the payment-result
      // layout.
      receiptsOnly = getIntent().getBooleanExtra("clover.intent.extra_PRINT_RECEIPT_ONLY", false);
      receiptFlags = getIntent().getIntExtra("clover.intent.extra.RECEIPT_FLAG", 0);
      signatureVerified = getIntent().getBooleanExtra("clover.intent.extra.SIGNATURE_VERIFIED", false);

      doneButton = (Button) findViewById(R.id.done_button);
      doneButton.setOnClickListener(this);
      // The progress indicator stays up until onOrderLoaded or, in customer mode on mobile and
      // mini devices, onDismiss hides it.
      showProgress(true);
      // The default result is OK; voidPayment replaces it with RESULT_VOID_PAYMENT.
      setResult(RESULT_OK);
      if (getActionBar() != null) {
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
      }
    }
  }

  @Override
  protected boolean onSetupComplete() {
    // Nothing here runs when base setup reports failure.
    if (!super.onSetupComplete()) {
      return false;
    }
    // On mobile and mini devices with customer mode on, a dialog asks for the device to go back to
    // the merchant; its dismissal reaches onDismiss.
    if (Platform.isCloverMobile() || Platform.isCloverMini()) {
      if (CustomerMode.getState(this) == CustomerMode.State.ENABLED) {
        showReturnToMerchantDialog(R.string.returnToMerchantPaymentSuccessful);
      }
    }
    // Both checks run in the background and update the offline banner when they finish.
    checkOfflinePaymentContext();

    return true;
  }

  @Override
  protected void onOrderLoaded(Order order) {
    // On mobile and mini devices in customer mode, progress stays visible here and onDismiss
    // clears it once the return-to-merchant dialog closes.
    if (Platform.isCloverMobile() || Platform.isCloverMini()) {
      if (CustomerMode.getState(this) != CustomerMode.State.ENABLED) {
        showProgress(false);
      }
    } else {
      showProgress(false);
    }
    // Setup runs only on the first load, so a reloaded order does not reset the voided states or
    // the layout.
    if (mInit) {
      mPayment = (Payment) getIntent().getParcelableExtra("clover.intent.extra.PAYMENT");
      mCredit = (Credit) getIntent().getParcelableExtra("clover.intent.extra.CREDIT");
      mRefund = (Refund) getIntent().getParcelableExtra("clover.intent.extra.REFUND");
      mPayments = getIntent().getParcelableArrayListExtra("clover.intent.extra.PAYMENTS");

      isShowRemaining = getIntent().getBooleanExtra("clover.intent.extra.SHOW_REMAINING", true);
      isShowVoidButton = getIntent().getBooleanExtra("clover.intent.extra.SHOW_VOID_BUTTON", true);

      // A single payment takes precedence: with both extras present, only mPayment is tracked and
      // the list adapter is not set up.
      if (mPayment != null) {
        mVoided.put(mPayment.getId(), false);
      } else if (mPayments != null) {
        for (Payment payment : mPayments) {
          mVoided.put(payment.getId(), false);
        }

        ListView paymentsList = (ListView) findViewById(R.id.payments_list);
        paymentsList.setAdapter(new PaymentsAdapter(this, mPayments, merchant.getCurrency()));
      }

      // A refund alone is not enough; without a payment, credit or payments list there is nothing
      // to show, so the activity logs and finishes.
      if (mPayment == null && mCredit == null && mPayments == null) {
        ALog.e(this, "no payment or credit found on intent");
        finish();
        return;
      }

      if (!receiptsOnly) {
        if (mPayment != null || mPayments != null) {

          // Amount still owed on the order; it drives the remaining line and, below, the
          // authorization amount text.
          long leftAmount = OrderUtils.getAmountLeftToPay(order);
          TextView remaining = (TextView) findViewById(R.id.remaining_amount);

          // The remaining line only appears when something is still owed and the intent has not
          // turned it off with SHOW_REMAINING.
          if (leftAmount > 0 && isShowRemaining) {
            remaining.setVisibility(View.VISIBLE);
            remaining.setText(Html.fromHtml(getString(R.string.remaining_amount,
                    CurrencyUtils.longToAmountString(merchant.getCurrency(), leftAmount))));
          } else {
            remaining.setVisibility(View.GONE);
          }

          // For a single payment, the receipt headers and the bottom print button are hidden, so
          // updatePrinterButton later wires the top button to flag 64.
          if (mPayment != null) {
            signatureSection.setVisibility(View.GONE);
            rejectSignature.setVisibility(View.GONE);

            findViewById(R.id.merchant_receipt_header).setVisibility(View.GONE);
            findViewById(R.id.customer_receipt_header).setVisibility(View.GONE);
            bottomPrintReceiptButton.setVisibility(View.GONE);

            // May show the signature section and the reject button again if an on-screen signature
            // is needed.
            setupSignatureButton();

            // Void is offered only when the intent allows it, the payment's tender does not match
            // an installed store-credit package, and PaymentUtils allows a void.
            if (isShowVoidButton && mPayment != null && !isExternalTender(mPayment)) {
              if (PaymentUtils.isVoidAllowed(mPayment)) {
                mVoidPaymentButton.setVisibility(View.VISIBLE);
                mVoidPaymentButton.setOnClickListener(this);
              }
            }

            // These three values are cached because updateOfflinePaymentsStatus reuses them each
            // time it runs again, after the async checks or a customer-mode change.
            amountText = OrderUtils.getAmountForReceipt(mPayment, merchant.getCurrency());
            authAmount = CurrencyUtils.longToAmountString(merchant.getCurrency(), leftAmount);
            changeAmount = OrderUtils.change(order);

            updateOfflinePaymentsStatus();

            View avsContainer = findViewById(R.id.avs_result_container);
            TextView avsTextView = (TextView) findViewById(R.id.avs_result);
            // The formatter returns null when there is no AVS result to show, and the container is
            // then hidden; the CVV block below follows the same rule.
            String avsResultString = VerificationUtils.formatAVSResult(getClover(), this, avsContainer,
                    mPayment.getCardTransaction(), R.color.primary_pressed, R.color.clear_pressed);
            if (avsResultString != null) {
              avsContainer.setVisibility(View.VISIBLE);
              avsTextView.setText(avsResultString);
            }
            else {
              avsContainer.setVisibility(View.GONE);
            }

            View cvvContainer = findViewById(R.id.cvv_result_container);
            TextView cvvTextView = (TextView) findViewById(R.id.cvv_result);
            String cvvResultString = VerificationUtils.formatCVVResult(getClover(), this, cvvContainer,
                    mPayment.getCardTransaction(), R.color.primary_pressed, R.color.clear_pressed);
            if (cvvResultString != null) {
              cvvContainer.setVisibility(View.VISIBLE);
              cvvTextView.setText(cvvResultString);
            }
            else {
              cvvContainer.setVisibility(View.GONE);
            }

            TextView cashbackTextView = (TextView) findViewById(R.id.cashback_result);
            // Cashback is shown only when the amount is present and non-zero; null and 0 both hide
            // the line.
            if (mPayment.getCashbackAmount() != null && mPayment.getCashbackAmount() != 0) {
              String cashbackString = getString(R.string.cashback_amount, CurrencyUtils.longToAmountString(
                      merchant.getCurrency(), mPayment.getCashbackAmount()));
              cashbackTextView.setVisibility(View.VISIBLE);
              cashbackTextView.setText(Html.fromHtml(cashbackString));
            } else {
              cashbackTextView.setVisibility(View.GONE);
            }
          } else if (mPayments != null) {
            // With several payments, one combined amount string for all of them goes into the paid
            // line.
            String amountText = OrderUtils.getAmountsForReceipt(mPayments, merchant.getCurrency());
            ((TextView) findViewById(R.id.paid_amount)).setText(Html.fromHtml(getString(R.string.sale_amount, amountText)));
          }
        }

        // For a credit, the headers and signature are hidden and the paid line shows the refund
        // amount, leaving the top print button as the one that prints.
        if (mCredit != null) {
          View rhv = findViewById(R.id.merchant_receipt_header);
          if (rhv != null) {
            rhv.setVisibility(View.GONE);
          }
          View crh = findViewById(R.id.customer_receipt_header);
          if (crh != null) {
            crh.setVisibility(View.GONE);
          }
          View ss = findViewById(R.id.signature_section);
          if (ss != null) {
            ss.setVisibility(View.GONE);

          }
          bottomPrintReceiptButton.setVisibility(View.GONE);
          String amountText = CurrencyUtils.longToAmountString(merchant.getCurrency(), mCredit.getAmount());
          ((TextView) findViewById(R.id.paid_amount)).setText(Html.fromHtml(getString(R.string.refund_amount, amountText)));
        }
      } else {
        // reprint
        String transactionType = null;
        String transactionId = null;
        if (mRefund != null) {
          transactionType = getString(R.string.refund_camel);
          transactionId = mRefund.getId();
        } else if (mPayment != null) {
          transactionType = getString(R.string.payment_camel);
          transactionId = mPayment.getId();
        } else if (mCredit != null) {
          transactionType = getString(R.string.credit_camel);
          transactionId = mCredit.getId();
        }
        ((TextView) findViewById(R.id.paid_amount)).setText(getString(R.string.reissue_receipt, transactionType, transactionId));
        // The reissue screen has no result message, so that view is hidden.
        findViewById(R.id.message).setVisibility(View.GONE);

        ((Button) findViewById(R.id.email_receipt)).setText(R.string.print_email_receipt_short);

        // For a payment receipt, SignatureHelperV3 decides from the order, payment id and flags
        // whether a paper signature is needed. If so, both headers and both print buttons are
        // shown so merchant and customer copies print separately; otherwise one combined receipt
        // button is shown.
        if (mPayment != null && mRefund == null) {
          SignatureHelperV3 signatureHelper = new SignatureHelperV3(clover, order, mPayment.getId(), receiptFlags);
          if (signatureHelper.isRequiresOnPaperSignature()) {
            findViewById(R.id.merchant_receipt_header).setVisibility(View.VISIBLE);
            findViewById(R.id.customer_receipt_header).setVisibility(View.VISIBLE);
            bottomPrintReceiptButton.setVisibility(View.VISIBLE);
            topPrintReceiptButton.setText(R.string.print_button);
            findViewById(R.id.extra_padding).setVisibility(View.VISIBLE);
          } else {
            setNonPaymentReceiptButtons();
          }
        } else {
          setNonPaymentReceiptButtons();
        }
      }

      mInit = false;
    }

    // Runs on every load, so the print buttons follow the current voided states and the printer
    // setup.
    updatePrinterButton();
  }

  @Override
  protected void onCustomerModeChanged(CustomerMode.State customerMode) {
    updateOfflinePaymentsStatus();
  }

  /**
   * Recomputes the offline banner and the paid-amount text from cached values, so it can run any
   * number of times in any order.
   */
  private void updateOfflinePaymentsStatus() {
    offlineBanner = findViewById(R.id.storeForwardOfflineLayout);
    if (offlineBanner != null) {
      offlineBanner.setVisibility(View.GONE);
    }

    if (!isCustomerMode() && sfChangeButton != null) {
      sfChangeButton.setVisibility(View.GONE);
      sfChangeButton.setEnabled(false);
    }

    // show the offline banner if the merchant doesn't have network access
    showOfflineBanner = !isCustomerMode() && !Utils.isNetworkConnected(this) && isOfflinePaymentsAllowed;

    if (showOfflineBanner) {
      offlineBanner.setVisibility(View.VISIBLE);
    }

    // Text precedence: pending (offline) payment outside customer mode, then an AUTH result, then
    // a cash payment with change, then the plain sale amount. A cash payment with a changeAmount
    // of 500 shows the due and received amounts plus a change line; one with no change falls
    // through to the sale text.
    if (mPayment != null) {
      if (!isCustomerMode() && PaymentUtils.isPending(mPayment)) {
        ((TextView) findViewById(R.id.paid_amount)).setText(Html.fromHtml(getString(R.string.payment_accepted_offline, amountText)));
      } else if (mPayment.getResult() != null && com.calvotro.sdk.v3.payments.Result.AUTH == mPayment.getResult()) {
        ((TextView) findViewById(R.id.paid_amount)).setText(Html.fromHtml(getString(R.string.authorize_amount, authAmount)));
      } else if (OrderUtils.isCash(mPayment) && changeAmount > 0) {
        findViewById(R.id.change_amount).setVisibility(View.VISIBLE);

        String due = CurrencyUtils.longToAmountString(merchant.getCurrency(), mPayment.getAmount());
        String received = CurrencyUtils.longToAmountString(merchant.getCurrency(), mPayment.getCashTendered());
        String change = CurrencyUtils.longToAmountString(merchant.getCurrency(), changeAmount);

        ((TextView) findViewById(R.id.paid_amount)).setText(getString(R.string.cash_due_received, due, received));
        ((TextView) findViewById(R.id.change_amount)).setText(getString(R.string.change_due, change));

      } else {
        ((TextView) findViewById(R.id.paid_amount)).setText(Html.fromHtml(getString(R.string.sale_amount, amountText)));
      }
    }
  }

  /**
   * The two tasks run independently, and each one calls updateOfflinePaymentsStatus when done, so
   * the order in which they finish does not matter.
   */
  private void checkOfflinePaymentContext() {
    // Check whether offline payments are enabled
    new GetOfflinePaymentsStateTask(this) {
      @Override
      protected void onPostExecute(OfflinePaymentsState offlinePaymentsState) {
        // A null state leaves both offline flags false; each flag also needs the state to report
        // payments as available.
        isOfflinePaymentsAllowed = offlinePaymentsState != null && offlinePaymentsState.available && offlinePaymentsState.allowed;
        isOfflinePaymentsAll = offlinePaymentsState != null && offlinePaymentsState.available && offlinePaymentsState.all;

        updateOfflinePaymentsStatus();
      }
    }.execute();

    // Check whether the account has EDIT_PAYMENTS permission
    new CheckPermissionTask(this, getAccount(), SETUP_EDIT_PAYMENTS) {
      @Override
      protected void onSafePostExecute(Boolean result) {
        // A null result counts as no permission.
        haveSetupPermission = Boolean.TRUE.equals(result);

        updateOfflinePaymentsStatus();
      }
    }.execute();
  }

  /**
   * Sums the amount plus any tip for each listed payment, with a null tip counted as 0; amounts
   * 1000 with tip 200 and 500 with no tip give 1700. mPayments must be non-null.
   */
  private String getAmountText() {
    long salesTotal = 0;
    for (Payment currPayment : mPayments) {
      salesTotal = salesTotal + currPayment.getAmount();
      if (currPayment.getTipAmount() != null) {
        salesTotal = salesTotal + currPayment.getTipAmount();
      }
    }
    return CurrencyUtils.longToAmountString(merchant.getCurrency(), salesTotal);
  }

  /**
   * Try to map the payment type of a transaction to a tender from the merchant
   */
  private boolean isExternalTender(Payment payment) {
    // The payment counts as external when its tender's label key equals the package name of any
    // activity that resolves the store-credit intent; with no such activities, the result is
    // false.
    List<ResolveInfo> externalCreditPackages = ExternalPaymentIntentUtils.getAllStoreCreditIntentPackages(this);
    for (ResolveInfo externalCreditPackage : externalCreditPackages) {
      Tender tender = getMerchantTender(payment.getTender(), externalCreditPackage.activityInfo.packageName);

      if (tender != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the given tender itself when its label key equals the key, and null otherwise,
   * including when the label key is null.
   */
  private Tender getMerchantTender(Tender tender, String key) {
    if (tender.getLabelKey() != null && tender.getLabelKey().equals(key)) {
      return tender;
    }

    return null;
  }

  /**
   * One combined merchant and customer receipt: only the bottom print button shows, so
   * updatePrinterButton wires it to flag 64 and leaves the hidden top button alone.
   */
  private void setNonPaymentReceiptButtons() {
    TextView header = (TextView) findViewById(R.id.customer_receipt_header);
    header.setVisibility(View.VISIBLE);
    header.setText(R.string.merchant_customer_receipt);
    bottomPrintReceiptButton.setVisibility(View.VISIBLE);

    findViewById(R.id.merchant_receipt_header).setVisibility(View.GONE);
    topPrintReceiptButton.setVisibility(View.GONE);
    findViewById(R.id.extra_padding).setVisibility(View.GONE);
  }

  /**
   * An empty map counts as all voided, which is why updatePrinterButton checks for a credit first.
   */
  private boolean allVoided() {
    for (Boolean voided : mVoided.values()) {
      if (!voided) return false;
    }

    return true;
  }

  private void updatePrinterButton() {
    // Print buttons are wired only when there is a credit or at least one payment is not voided.
    if (mCredit != null || !allVoided()) {
      new ConnectorSafeAsyncTask<Void, Void, Boolean>(this) {
        @Override
        protected Boolean doInBackground(Void... params) {
          // The printer query runs in the background; any exception leaves the result false, and
          // the buttons are then not changed.
          PrinterConnector printerConnector = (PrinterConnector) PrintReceiptActivity.this.getConnector("printer");
          boolean isPrinterSet = false;
          try {
            isPrinterSet = printerConnector.isPrinterSet(Category.RECEIPT);
          } catch (Exception e) {
            e.printStackTrace();
          }
          return isPrinterSet;
        }

        @Override
        protected void onSafePostExecute(Boolean isPrinterSet) {
          // The top button is null with the multi-payment layout, so nothing is wired there.
          if (isPrinterSet && topPrintReceiptButton != null) {

            View.OnClickListener onClick = new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                handlePrint(mPayment, 64);
              }
            };

            View.OnClickListener onMerchantClick = new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                handlePrint(mPayment, 128);
              }
            };

            topPrintReceiptButton.setEnabled(true);

            // The bottom button is only enabled here in receipts-only mode.
            if (receiptsOnly) {
              bottomPrintReceiptButton.setEnabled(true);
            }

            // With the bottom button hidden, the top button prints with flag 64. With the bottom
            // button visible, it takes flag 64 and a visible top button takes 128; so the
            // paper-signature reissue layout gets 128 on the top button and 64 on the bottom one.
            if (bottomPrintReceiptButton.getVisibility() == View.GONE) {
              topPrintReceiptButton.setOnClickListener(onClick);
            } else {
              bottomPrintReceiptButton.setOnClickListener(onClick);
              if (topPrintReceiptButton.getVisibility() == View.VISIBLE) {
                topPrintReceiptButton.setOnClickListener(onMerchantClick);
              }
            }
          }
        }
      }.execute();
    }
  }

  /**
   * The button's flag is ORed onto the intent flags, so receiptFlags 0 and flag 64 give 64; the
   * current credit and mReason go along with the payment.
   */
  protected void handlePrint(Payment payment, int flag) {
    printReceipt(this, payment, mCredit, mReason, receiptFlags | flag);
  }

  private void setupSignatureButton() {
    // A signature is only considered for a payment with a card transaction and a known CVM result.
    if (mPayment == null || !mPayment.isNotNullCardTransaction()) {
      return;
    }

    CvmResult cvmResultEnum= OrderUtils.getCvmResultEnum(mPayment.getCardTransaction());
    if(cvmResultEnum == null){
      return;
    }

    Clover clover = getClover();
    Order order = getOrder();
    long amount = mPayment.getAmount();
    long tipAmount = mPayment.getTipAmount() == null ? 0L: mPayment.getTipAmount();
    // The signature rule is checked against the total charged, amount plus tip: 2000 with a 300
    // tip is checked as 2300.
    SignatureHelperV3 signatureHelper = new SignatureHelperV3(clover, order, amount + tipAmount, cvmResultEnum, 0);
    // The section is shown only when a signature is required, it is not taken on paper, and the
    // caller has not already marked it verified.
    final boolean showSignatureSection = signatureHelper.isRequiresSignature() && !signatureHelper.isRequiresOnPaperSignature() && !signatureVerified;
    if (showSignatureSection) {
      signatureSection.setVisibility(View.VISIBLE);
      rejectSignature.setVisibility(View.VISIBLE);
      rejectSignature.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onSignatureRejected(mPayment.getId());
        }
      });

      // The signature is loaded from the default payment device first and from the signature cache
      // if that yields nothing; if both are empty, the section is hidden again.
      new ConnectorSafeAsyncTask<Void, Void, Signature2>(this) {
        @Override
        protected Signature2 doInBackground(Void... params) {
          Signature2 signature = null;
          PaymentDevice paymentDevice = PaymentDevice.getDefault(PrintReceiptActivity.this);
          if (paymentDevice != null) {
            signature = paymentDevice.getSignatureForPayment(PrintReceiptActivity.this, mPayment.getId());
          }
          if (signature == null) {
            SignatureCache signatureCache = SignatureCache.getInstance(PrintReceiptActivity.this);
            signature = signatureCache.get(mPayment.getId());
          }
          return signature;
        }

        @Override
        protected void onSafePostExecute(Signature2 signature) {
          if (signature == null) {
            signatureSection.setVisibility(View.GONE);
          } else {
            signatureView.setSignature(signature);
          }
        }
      }.execute();
    }
  }

  public void onSignatureRejected(String paymentId) {
    ALog.i(this, "signature rejected for payment: %s", paymentId);

    // If the signature was rejected, offer to void the payment
    if (mPayment != null && mPayment.getId().equals(paymentId)) {
      showVoid(mPayment, VoidReason.REJECT_SIGNATURE, null);
    }
  }

  /**
   * Nothing is stored; together with onCreate, this means a recreated activity finishes rather
   * than restoring.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onPause(){
    super.onPause();
    // An open void confirmation is dismissed and dropped when the activity pauses.
    if(voidDialog!=null) {
      if (voidDialog.isShowing()) {
        voidDialog.dismiss();
        voidDialog = null;
      }
    }
  }

  /**
   * A credit takes priority over a payment, and a failed payment prints a decline slip instead of
   * a receipt; with neither present, nothing prints.
   */
  public static void printReceipt(CommonActivity activity, Payment payment, Credit credit, String reason, int flags) {
    PrintJob pj = null;
    if (credit != null) {
      pj = new StaticCreditPrintJob.Builder()
              .credit(credit)
              .reason(reason)
              .flag(flags)
              .build();
    } else if (payment != null) {
      if (payment.getResult() == com.calvotro.sdk.v3.payments.Result.FAIL) {
        pj = getDeclinePrintJob(activity, payment, DeclineReason.DECLINE);
      } else {
        pj = new StaticPaymentPrintJob.Builder()
                .payment(payment)
                .reason(reason)
                .flag(flags)
                .build();
      }
    }
    if (pj != null) {
      activity.print(pj);
    }
  }

  /**
   * Returns null for a null payment; the built decline job is marked to print on any printer.
   */
  public static PrintJob getDeclinePrintJob(Context context, Payment payment, DeclineReason declinedReason) {
    PrintJob pj = null;
    if (payment != null) {
      pj = new StaticPaymentDeclinePrintJob.Builder()
              .declineReason(context, declinedReason)
              .payment(payment)
              .printToAny(true)
              .build();
    }
    return pj;
  }

  /**
   * The payment is marked voided before the UI changes, so getVoidedPayments and isPaymentVoided
   * already include it. The screen updates before the background void call completes.
   */
  protected void voidPayment(final Payment payment, final VoidReason voidReason) {
    mVoided.put(payment.getId(), true);
    if (mPayment != null) {
      mVoidPaymentButton.setVisibility(View.GONE);
      topPrintReceiptButton.setText(getString(R.string.print_void_receipt));
      // After a void, the top button prints a void decline slip for the payment instead of a
      // normal receipt.
      topPrintReceiptButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PrintJob pj = getDeclinePrintJob(PrintReceiptActivity.this, mPayment, DeclineReason.VOID);
          if (pj != null) {
            print(pj);
          }
        }
      });

      // The paid line is hidden, and the remaining line is reused to show the voided amount.
      TextView amountText = (TextView) findViewById(R.id.paid_amount);
      amountText.setVisibility(View.GONE);

      TextView remainingText = (TextView) findViewById(R.id.remaining_amount);
      remainingText.setVisibility(View.VISIBLE);

      findViewById(R.id.cashback_result).setVisibility(View.GONE);
      String amountTextString = OrderUtils.getAmountForReceipt(mPayment, merchant.getCurrency());
      remainingText.setText(Html.fromHtml(getString(R.string.payment_voided, amountTextString)));

      // Signature, reject, text and email controls are removed once the payment is voided.
      signatureSection.setVisibility(View.GONE);
      rejectSignature.setVisibility(View.GONE);
      textButton.setVisibility(View.GONE);
      emailButton.setVisibility(View.GONE);

    } else if (mPayments != null) {
      // Only payments not yet voided count toward the new paid total; when none are left, the paid
      // line is hidden.
      List<Payment> paidPayments = new ArrayList<Payment>();
      for (Payment p : mPayments) {
        if (!isPaymentVoided(p)) {
          paidPayments.add(p);
        }
      }

      TextView amountText = (TextView) findViewById(R.id.paid_amount);
      if (paidPayments.size() > 0) {
        amountText.setText(Html.fromHtml(getString(R.string.sale_amount, OrderUtils.getAmountsForReceipt(paidPayments, merchant.getCurrency()))));
      } else {
        amountText.setVisibility(View.GONE);
      }

      TextView remainingText = (TextView) findViewById(R.id.remaining_amount);
      remainingText.setVisibility(View.VISIBLE);
      remainingText.setText(Html.fromHtml(getString(R.string.payment_voided, OrderUtils.getAmountsForReceipt(getVoidedPayments(), merchant.getCurrency()))));

      // The done button is relabelled to move on to the next payment after a void from the list.
      doneButton.setText(R.string.next_payment);
    }

    // The order connector voids the payment on this order, passing the reason and this package
    // name, and returns the updated order.
    new OrderConnectorAsyncTask<Void>(this) {
      @Override
      protected Pair<Order, Void> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder) throws RemoteException, ClientException, ServiceException, BindingException {
        Order order = orderConnector.voidPayment2(PrintReceiptActivity.this.getOrderId(), payment.getId(), null, voidReason,
                PrintReceiptActivity.this.getPackageName());
        return new Pair<>(order, null);
      }
    }.execute();

    // The result carries the voided payments; with a single payment, that payment is the whole
    // list.
    Intent resultIntent = new Intent();
    resultIntent.putParcelableArrayListExtra("clover.intent.extra.VOIDED_PAYMENTS", getVoidedPayments());
    setResult(RESULT_VOID_PAYMENT, resultIntent);
  }

  @Override
  public void onBackPressed() {
    // On the input view, back returns to the receipt options and closes the keyboard instead of
    // leaving the activity.
    if(findViewById(R.id.receipt_screen).getVisibility() == View.VISIBLE) {
      showSwitcherPrev();
      new KeyboardHelper(this).hideKeyboard(infoText);
    } else {
      super.onBackPressed();
    }
  }

  private void emailOnClick(){
    // The switch happens before the text is set, so the text watcher, which only acts while
    // receipt_screen is visible, sees the prefilled address.
    isEmail = true;
    showSwitcherNext();
    ((TextView) findViewById(R.id.receipt_title)).setText(getString(R.string.email_receipt_title));
    infoText.setVisibility(View.VISIBLE);
    infoText.setHint(R.string.email_receipt_hint);
    infoText.setText(emailPreFill());
    infoText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    // The marketing opt-in appears only when marketing is enabled; it uses the configured text or
    // a default that names the merchant, and is pre-checked from the customer's stored preference.
    if (clover.isMarketingEnabled()) {
      marketingCheckbox.setText(clover.getMarketingPrefText() != null
              ? clover.getMarketingPrefText() : getResources().getString(R.string.marketingMessageDefault, merchant.getName()));
      marketingCheckbox.setChecked(marketingPrefill());
      marketingCheckbox.setVisibility(View.VISIBLE);
    } else {
      marketingCheckbox.setVisibility(View.GONE);
    }
    smsInfo.setVisibility(View.GONE);
    new KeyboardHelper(this).showKeyboard(infoText);
  }

  /**
   * Like emailOnClick, but with a phone keypad, no marketing opt-in and the SMS info text shown;
   * isEmail stays false, so done sends an SMS.
   */
  private void smsOnClick() {
    showSwitcherNext();

    phonePreFill();

    ((TextView) findViewById(R.id.receipt_title)).setText(R.string.sms_receipt_title);
    infoText.setVisibility(View.VISIBLE);
    infoText.setHint(R.string.sms_receipt_hint);
    infoText.setText(phonePreFill());
    infoText.setInputType(InputType.TYPE_CLASS_PHONE);

    marketingCheckbox.setVisibility(View.GONE);
    smsInfo.setVisibility(View.VISIBLE);
    new KeyboardHelper(this).showKeyboard(infoText);

  }

  /**
   * Opens the payment setup screen in a new task that replaces the current one.
   */
  private void storeForwardChangeOnClick() {
    Intent i = new Intent("com.calvotro.intent.action.START_SETUP_PAYMENT");

    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(i);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.email_receipt) {
      emailOnClick();
    } else if (view.getId() == R.id.sms_receipt) {
      smsOnClick();
    } else if (view.getId() == R.id.done_button) {
      // The done button means send while the cancel button is visible, which only happens on the
      // input view; otherwise it finishes the activity.
      if (cancelButton != null && cancelButton.getVisibility() == View.VISIBLE) {
        String info = infoText.getText().toString();
        String paymentId = mPayment == null ? null : mPayment.getId();
        String creditId = mCredit == null ? null : mCredit.getId();
        String refundId = null;

        // Empty input skips sending and just returns to the options screen.
        if (!TextUtils.isEmpty(info)) {
          // An address that fails validation keeps the input view open with a toast, so it can be
          // corrected.
          if (isEmail) {
            if (!OrderUtils.validateAndSendEmailReceipt(this, getOrder(), info,
                    clover.isMarketingEnabled() && marketingCheckbox.isChecked(), paymentId, refundId, creditId)) {
              Toast.makeText(this, getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
              return;
            }
            Toast.makeText(this, getString(R.string.receipt_email_sent, info), Toast.LENGTH_LONG).show();
          } else {
            OrderUtils.sendSMSReceipt(this, getOrder(), info,
                    clover.isMarketingEnabled() && marketingCheckbox.isChecked(), paymentId, refundId, creditId);
            Toast.makeText(this, getString(R.string.receipt_SMS_sent, info), Toast.LENGTH_LONG).show();
          }
        }
        new KeyboardHelper(this).hideKeyboard(infoText);
        showSwitcherPrev();
      } else {
        finish();
      }
    } else if (view.getId() == R.id.cancel_button) {
      showSwitcherPrev();
      new KeyboardHelper(this).hideKeyboard(infoText);
    } else if (view.getId() == R.id.void_payment) {
      showVoid(mPayment, VoidReason.USER_CANCEL, null);
    } else if (view.getId() == R.id.storeForwardChangeButton) {
      storeForwardChangeOnClick();
    }
  }

  /**
   * With a single payment, it is returned whether or not it is voided; with a list, only entries
   * marked true in mVoided are returned.
   */
  private ArrayList<Payment> getVoidedPayments() {
    ArrayList<Payment> result = new ArrayList<Payment>();
    if (mPayment != null) {
      result.add(mPayment);
    } else {
      for (Payment payment : mPayments) {
        if (mVoided.get(payment.getId())) {
          result.add(payment);
        }
      }
    }
    return result;
  }

  /**
   * Payments never added to mVoided count as not voided.
   */
  public boolean isPaymentVoided(Payment payment) {
    return mVoided.containsKey(payment.getId()) ? mVoided.get(payment.getId()) : false;
  }

  /**
   * The dialog shows the full transaction amount; OK voids the payment and then runs onVoid if one
   * was given. It is stored in voidDialog so that onPause can dismiss it.
   */
  public void showVoid(final Payment payment, final VoidReason voidReason, final Runnable onVoid) {
    voidDialog = new AlertDialog.Builder(this)
      .setTitle(R.string.void_transaction)
      .setMessage(getString(R.string.void_confirmation, OrderUtils.getFullTxnAmountString(payment, merchant.getCurrency())))
      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          voidPayment(payment, voidReason);
          if (onVoid != null) {
            onVoid.run();
          }
        }
      })
      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          voidDialog.dismiss();
        }
      })
      .create();

    voidDialog.show();
  }

  /**
   * Returns the first phone number of the order's customer, or null when there is no order,
   * customer or number.
   */
  private String phonePreFill() {
    Order order = getOrder();
    if (null != order) {
      Customer customer = OrderUtils.getCustomer(getOrder());
      if (null != customer) {
        List<PhoneNumber> lPhoneNumbers = customer.getPhoneNumbers();
        if (null != lPhoneNumbers && !lPhoneNumbers.isEmpty()) {
          return lPhoneNumbers.get(0).getPhoneNumber();
        }
      }
    }
    return null;
  }

  /**
   * Returns the first email address of the order's customer, or null when there is no order,
   * customer or address.
   */
  private String emailPreFill() {
    Order order = getOrder();
    if (null != order) {
      Customer customer = OrderUtils.getCustomer(getOrder());
      if (null != customer) {
        List<EmailAddress> lEmailAddresses = customer.getEmailAddresses();
        if (null != lEmailAddresses && !lEmailAddresses.isEmpty()) {
          return lEmailAddresses.get(0).getEmailAddress();

        }
      }
    }
    return null;
  }

  /**
   * Pre-checks the marketing box from the order customer's stored preference; with no order or
   * customer, it stays unchecked.
   */
  private boolean marketingPrefill() {
    Order order = getOrder();
    if (null != order) {
      Customer customer = OrderUtils.getCustomer(getOrder());
      if (null != customer) {
        // A missing marketing preference counts as not allowed.
        return Boolean.TRUE.equals(customer.getMarketingAllowed());
      }
    }
    return  false;
  }


  @Override
  protected void onHomePressed() {
    // Home behaves like back, so on the input view it returns to the options screen.
    onBackPressed();
  }

  /**
   * A visible cancel button is what onClick uses to detect the input view; the signature and void
   * controls are saved and hidden.
   */
  private void showSwitcherNext() {
    switcher.showNext();
    doneButton.setEnabled(TextUtils.isEmpty(infoText.getText()));
    cancelButton.setVisibility(View.VISIBLE);
    saveButtonState();
  }

  /**
   * Undoes showSwitcherNext: done is re-enabled, cancel hidden, the saved visibilities put back
   * and the email mode cleared.
   */
  private void showSwitcherPrev() {
    switcher.showPrevious();
    doneButton.setEnabled(true);
    cancelButton.setVisibility(View.GONE);
    restoreButtonState();
    isEmail = false;
  }

  // Hide the signature and void controls while the receipt input screen is shown
  private void saveButtonState() {
    // Must run before restoreButtonState, since restore writes back whatever was last saved here.
    verifyVisibility = signatureSection.getVisibility();
    rejectVisibility = rejectSignature.getVisibility();
    voidVisibility = mVoidPaymentButton.getVisibility();
    signatureSection.setVisibility(View.GONE);
    rejectSignature.setVisibility(View.GONE);
    mVoidPaymentButton.setVisibility(View.GONE);
  }

  private void restoreButtonState() {
    signatureSection.setVisibility(verifyVisibility);
    rejectSignature.setVisibility(rejectVisibility);
    mVoidPaymentButton.setVisibility(voidVisibility);
  }

  @Override
  public boolean isShowRefresh() {
    return false;
  }

  @Override
  public boolean isShowHelp() {
    return false;
  }

  @Override
  public void onDismiss(){
    // Closing the return-to-merchant dialog turns customer mode off and clears the progress
    // indicator that onOrderLoaded left visible.
    CustomerMode.disable(this);
    showProgress(false);
  }

  private void broadcastPayBuildHide() {
    //Hide the clover pay build
    Intent intent = new Intent("clover.intent.action.V1_PAY_BUILD_HIDE");
    sendBroadcast(intent);
  }

  private void broadcastPayBuildStop() {
    //Stop the clover pay build
    Intent intent = new Intent("clover.intent.action.V1_PAY_BUILD_STOP");
    sendBroadcast(intent);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The stop broadcast is only sent when this activity has an order id.
    if (!TextUtils.isEmpty(getOrderId())) {
      broadcastPayBuildStop();
    }
  }

  @Override
  protected void onStop() {
    // The hide broadcast is sent before the base class stops.
    broadcastPayBuildHide();
    super.onStop();
  }


  private enum PaymentSignatureState {
    ACCEPTED, REJECTED, NONE
  }

}
