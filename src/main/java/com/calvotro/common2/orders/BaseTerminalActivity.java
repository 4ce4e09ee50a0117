/*
 * Runs a keypad-driven payment terminal screen: the keypad amount becomes the one custom line item
 * of an order, then a payment app, tender app or bill-split app is launched for a result. Both the
 * pay button and the tender buttons first run UpdateOrderTask to rebuild the order. Tip selection
 * or validation follows, and then the secure pay launch. onOrderLoadedActivityResult receives
 * every returning activity and dispatches on its request code, with external tenders using fresh
 * codes recorded in mExternalPayPackages. The mProcessing flag blocks double launches while a flow
 * runs. settleOrder compares what was paid with mOriginalAmount to decide whether to keep the
 * order open for a partial payment or start a new one, and handleResult then decides whether to
 * finish.
 */
package com.calvotro.common2.orders;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.base.Customer;
import com.calvotro.common.base.PaymentRecordWrapper;
import com.calvotro.common.base.PaymentWrapper;
import com.calvotro.common.message.AddNoteRequest;
import com.calvotro.common.message.CashEvent;
import com.calvotro.common.message.PayRequest;
import com.calvotro.common.orders.OrderManager;
import com.calvotro.common.views.KeyPadViewInterface;
import com.calvotro.common2.ExternalPaymentIntentUtils;
import com.calvotro.common2.MerchantTenderHelper;
import com.calvotro.common2.cashmanagement.CashManagementHelper;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.csf.Csf;
import com.calvotro.common2.orders.v3.ObjectConverter;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.common2.orders.v3.PendingPayment;
import com.calvotro.common2.payments.PaymentDevice;
import com.calvotro.common2.printer.SignatureHelperV3;
import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.fragment.ReturnToMerchantDialogFragment;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;
import com.calvotro.sdk.v3.order.PayType;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.Payment;
import com.calvotro.sdk.v3.payments.VaultedCard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the return-to-merchant dialog listener so that onDismiss gets the id of each such
 * dialog shown here and can leave customer mode.
 */
public class BaseTerminalActivity extends BaseOrderActivity implements ReturnToMerchantDialogFragment.Listener2 {
  private static final String TAG = BaseTerminalActivity.class.getSimpleName();

  private static final String TYPE = "type";
  private static final String REQ_CODE = "reqCode";

  /**
   * Counter for external tender request codes. It is incremented before each use, so the first
   * launch gets 1112, well above the fixed codes 1 to 5 below. Being static, it keeps counting
   * across instances of this activity.
   */
  private static int sReqCode = 1111;

  /**
   * ACTIVITY tenders are launched for a result; SERVICE tenders are started as services and send
   * nothing back to onOrderLoadedActivityResult.
   */
  private enum PayTenderIntentType{ACTIVITY, SERVICE}

  protected static final String BILL_SPLIT = "bill_split";
  protected static final String BILLSPLIT_PACKAGE_NAME = "com.calvotro.payment.builder.billsplit";
  /**
   * Fixed request codes are dispatched in onOrderLoadedActivityResult. They must stay distinct
   * from each other and from the codes issued through sReqCode, or results would be routed to the
   * wrong branch.
   */
  protected static final int BILL_SPLIT_REQUEST_CODE = 2;
  protected static final int MODIFY_AMOUNT_REQUEST_CODE = 3;
  protected static final int SECURE_PAY_REQUEST_CODE = 1;
  protected static final int RECEIPT_REQUEST_CODE = 4;
  /**
   * Label key of the manual card entry option built by resolveManual.
   */
  protected static final String SECURE_PAY_MANUAL = "secure_pay_manual";
  /**
   * Label key of the one tender that gets a bundled icon in resolvePay instead of an image read
   * from its app's metadata.
   */
  protected static final String GYFT_TENDER_LABEL_KEY = "com.gyft.clover.android";
  protected static final int ADD_TIP_REQUEST_CODE = 5;

  /**
   * Stays null when the layout has no gridview view, so subclasses must check before use.
   */
  protected GridView mGridView;
  /**
   * The keypad listener swaps these two sidebars: the initial one shows while the amount is zero,
   * the other once it is positive. No swap happens when the layout lacks the initial one.
   */
  private View mInitialSideBar;
  private View mSideBar;
  protected KeyPadViewInterface mKeypadView;
  protected Button mPayButton;

  public enum Mode {PAY, REFUND}

  protected String mCustomLineItemName;
  protected String mReason;
  /**
   * Decides the transaction type extra sent to payment apps and the sign of the custom line item
   * price.
   */
  protected Mode mMode = Mode.PAY;

  /**
   * Makes the intent parsing in onSetupComplete run only on the first successful setup.
   */
  private boolean mInit = true;

  /**
   * Set when a pay flow starts. It is cleared when any activity result returns or when an external
   * launch fails, so taps in between are ignored.
   */
  protected boolean mProcessing;
  /**
   * Set by the startActivityForResult override. onPause turns progress on while another activity
   * is up, and onResume only hides progress when this is false.
   */
  protected boolean mStartedActivity;
  /**
   * Set by settleOrder when money is still owed; handleResult then keeps the activity open for the
   * next payment.
   */
  protected boolean mPartialPayment = false;
  /**
   * True for manual card entry. It is passed to the payment device intent and also serves as the
   * merchant-mode check in isStartSecurePayInMerchantMode.
   */
  protected boolean mManual = false;
  /**
   * Tip chosen on the add-tip screen; null means none. startSecurePaymentFlow sends it and then
   * clears it, so it applies to one payment only.
   */
  private Long mTipAmount = null;

  // card related
  protected Payment mPayment;
  /**
   * mPayment, mCredit and mPayments hold the outcome of the last transaction. resetTransactionData
   * clears them before each new one. They feed the receipt screen, the activity result, signature
   * checks and settleOrder.
   */
  protected Credit mCredit;
  protected ArrayList<Payment> mPayments;
  /**
   * Read once from the launching intent; it is attached only to intents from the payment device
   * path.
   */
  private VaultedCard mVaultedCard;

  // Making a note of any voided payments
  private ArrayList<Payment> mVoidedPayments;

  /**
   * Keypad amount captured when a pay flow starts; settleOrder subtracts the payments from it to
   * find what is still owed.
   */
  private long mOriginalAmount;

  /**
   * Parsed from the launching intent and applied to the order once it loads.
   */
  private Customer mCustomer;
  /**
   * Whether onTransactionComplete should open the receipt screen; it starts from the success flag
   * and is turned off when the receipt can be skipped.
   */
  private boolean mShowReceiptActivity;

  /**
   * Maps each request code issued to an external tender to that tender's label key, so its result
   * can be recognised and the merchant tender looked up again.
   */
  private Map<Integer, String> mExternalPayPackages = new HashMap<>();

  /**
   * Ids passed to the return-to-merchant dialog and read back in onDismiss.
   */
  private static final int DIALOG_ID_DISABLE_CUSTOMER_MODE = 100;
  private static final int DIALOG_ID_TRANSACTION_COMPLETE = 101;
  /**
   * Set when leaving customer mode requires a PIN. The secure payment then waits for
   * onActiveEmployeeChanged instead of starting from onCustomerModeChanged.
   */
  private boolean shouldStartSecurePaymentOnEmployeeChange = false;
  /**
   * Filled from the pay result. It is sent on to the receipt screen and lets
   * requireSignatureVerification skip a signature already taken.
   */
  protected boolean signatureVerified = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Passes null so nothing is restored; onSaveInstanceState saves nothing either.
    super.onCreate(null);

    setContentView(getActivityLayout());

    View gridview = findViewById(R.id.gridview);
    if (gridview != null) {
      mGridView = (GridView) gridview;
    }
    mInitialSideBar = findViewById(R.id.initial_sidebar);
    mSideBar = findViewById(R.id.sidebar);
    mKeypadView = (KeyPadViewInterface) findViewById(R.id.keypad);
    // The keypad and pay button start disabled. onSetupComplete enables the keypad, and the value
    // listener enables the button once the amount is positive.
    mKeypadView.setOnValueChangeListener(mOnValueChangeListener);
    mKeypadView.setEnabled(false);
    mPayButton = (Button) findViewById(R.id.btn_pay);
    mPayButton.setEnabled(false);
    mPayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // mProcessing is set before the flow starts so a second tap cannot launch another; clicks
        // before setup completes are ignored.
        if (!mProcessing && isSetupComplete()) {
          mProcessing = true;
          onPayButtonClick();
        }
      }
    });

    // Default name for the custom line item built by UpdateOrderTask.
    mCustomLineItemName = getString(R.string.keypadTitle);
    if (getActionBar() != null) {
      getActionBar().setDisplayHomeAsUpEnabled(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // When another activity is started, onPause shows progress and clears mStartedActivity, so
    // resuming afterwards hides it here.
    if (!mStartedActivity) {
      showProgress(false);
    }
  }

  @Override
  protected boolean onSetupComplete() {
    boolean setupComplete = super.onSetupComplete();
    if (setupComplete) {
      // Runs once, after setup, because the keypad needs the merchant's currency.
      if (mInit) {
        mKeypadView.setEnabled(true);
        mKeypadView.setCurrency(merchant.getCurrency());

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("clover.intent.extra.AMOUNT")) {
          long extraAmount = getIntent().getLongExtra("clover.intent.extra.AMOUNT", 0);
          // A negative amount closes the activity and reports setup as failed; zero or more
          // pre-fills the keypad.
          if (extraAmount < 0) {
            ALog.e(this, "error amount was negative - must pass in a non-negative amount");
            finish();
            return false;
          } else {
            mKeypadView.setAmount(extraAmount);
          }
        }

        String customerStr = getIntent().getStringExtra("com.calvotro.intent.extra.CUSTOMER");
        if (customerStr != null) {
          // A customer string that fails to parse is only logged, and the order is then built
          // without a customer.
          try {
            Customer customer = Json.mapper.readValue(customerStr, Customer.class);
            if (customer != null) {
              mCustomer = customer;
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        if (getIntent().hasExtra("vaultedCard")) {
          Parcelable vaultedCard = getIntent().getParcelableExtra("vaultedCard");
          // Kept only if the parcelable really is a VaultedCard; anything else is ignored.
          if (vaultedCard instanceof VaultedCard) {
            mVaultedCard = (VaultedCard) vaultedCard;
          }
        }

        mInit = false;
      }
    }
    return setupComplete;
  }

  @Override
  protected boolean isCreatesNewOrder() {
    // This screen always builds its own order rather than editing one passed in.
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Shows progress while the started activity covers this one and clears the flag for the next
    // launch.
    if (mStartedActivity) {
      showProgress(true);
      mStartedActivity = false;
    }
  }

  @Override
  protected void onOrderLoaded(Order order) {
    // Attaches the customer from the intent and saves the order in the background. Clearing
    // mCustomer keeps later loads from applying it again.
    if (mCustomer != null) {
      OrderUtils.setCustomer(getOrder(), mCustomer);
      mCustomer = null;
      saveOrderAsync(null);
    }
  }

  /**
   * Clears the previous transaction's results so stale payments cannot reach the receipt, result
   * or settlement of the next one.
   */
  private void resetTransactionData() {
    mPayments = null;
    mPayment = null;
    mCredit = null;
    mVoidedPayments = null;
    mPartialPayment = false;
    mTipAmount = null;
    mManual = false;
  }

  /**
   * Captures the amount and rebuilds the order around it, then either asks for a tip or goes
   * straight to secure payment. If the order update fails, it logs the error, sends debug logs and
   * finishes.
   */
  protected void onPayButtonClick() {
    mOriginalAmount = mKeypadView.getAmount();
    resetTransactionData();
    new UpdateOrderTask(this) {
      @Override
      protected void onSafePostExecute(Order newOrder, LineItem lineItem) {
        if (newOrder == null || lineItem == null) {
          ALog.e(this, "update order failed for order ID: %s", getOrderId());
          sendDebug();
          finish();
          return;
        }
        // The tip screen is skipped when the default payment device handles tipping itself, so the
        // customer is not asked twice.
        boolean devicePresentTipping = false;
        PaymentDevice device = PaymentDevice.getDefault(BaseTerminalActivity.this);
        if (device != null && device.isHandlesTipping()) {
          devicePresentTipping = true;
        }

        // Besides the device check, asking for a tip needs both the subclass hook and the merchant
        // setting.
        if (!devicePresentTipping && isAskForTip() && clover.isAskForTipsOnDevice()) {
          startTipSelect();
        } else {
          startSecurePaymentFlow();
        }
      }
    }.execute();
  }

  /**
   * Locks the keypad during payment. A tip of zero or more is added to the intent and then
   * cleared. The intent is validated before the pay activity starts.
   */
  protected void startSecurePaymentFlow() {

    mKeypadView.setEnabled(false);
    Intent intent = getSecurePaymentIntent();
    if (intent != null) {
      if (mTipAmount != null && mTipAmount >= 0) {
        intent.putExtra("clover.intent.extra.TIP_AMOUNT", mTipAmount);
      }
      mTipAmount = null;
      validatePaymentIntent(intent);
    } else {
      // No intent means no payment app or device was found, so the flow stops with a toast.
      toastLong(getString(R.string.payment_app_not_found));
    }
  }

  /**
   * Station-type devices only check that the order exists. Mobile and mini devices also check the
   * pending payment amount against mMode. Either task starts the pay activity on success.
   */
  private void validatePaymentIntent(Intent intent) {
    String orderId = intent.getStringExtra("com.calvotro.intent.extra.ORDER_ID");
    PendingPayment pendingPayment = intent.getParcelableExtra("com.calvotro.intent.extra.PENDING_PAYMENT");
    if (!Platform.isCloverMobile() && !Platform.isCloverMini()) {
      new ValidateStationAsyncTask(this, intent, orderId).execute();
    } else {
      new ValidateMobileMiniAsyncTask(this, intent, orderId, pendingPayment).execute();
    }
  }

  /**
   * Hook for subclasses, called on every keypad change; enableChanged is true when the pay
   * button's enabled state flipped.
   */
  protected void onValueChange(String amountStr, long amount, boolean enableChanged) {

  }

  /**
   * Off mobile and mini devices, builds a generic pay action intent for the order that obeys auto
   * logout. On them, asks the default payment device for its intent. Returns null when no device
   * is found.
   */
  protected Intent getSecurePaymentIntent() {
    Intent payIntent = null;
    if (!Platform.isCloverMobile() && !Platform.isCloverMini()) {
      payIntent = new Intent("com.calvotro.intent.action.PAY");
      setTransactionType(payIntent);
      payIntent.putExtra("com.calvotro.intent.extra.ORDER_ID", getOrder().getId());
      payIntent.putExtra("com.calvotro.intent.extra.OBEY_AUTO_LOGOUT", true);
    } else {
      PaymentDevice device = PaymentDevice.getDefault(this);
      if (device == null) {
        ALog.e(this, "cannot get pay intent - payment device not found");
      } else {
        ALog.i(this, "starting payments for device: %s", device);
        // Passes the pending payment and the manual flag; the vaulted card is attached only on
        // this device path.
        payIntent = device.getIntent(getOrderId(), getPendingPayment(), isManual(), null);

        setTransactionType(payIntent);
        if(mVaultedCard != null){
          payIntent.putExtra("vaultedCard", mVaultedCard);
        }
      }
    }
    return payIntent;
  }

  /**
   * PAY maps to a payment and REFUND to a credit; any other mode throws.
   */
  private void setTransactionType(Intent payIntent) {
    if (mMode == Mode.PAY) {
      payIntent.putExtra("clover.intent.extra.TRANSACTION_TYPE", "payment");
    } else if (mMode == Mode.REFUND) {
      payIntent.putExtra("clover.intent.extra.TRANSACTION_TYPE", "credit");
    } else {
      throw new IllegalStateException("unhandled mode: " + mMode);
    }
  }

  /**
   * Like getSecurePaymentIntent, but on mobile and mini devices it takes the first installed
   * SECURE_PAYMENTS or LEAFCUTTER device instead of the default. It also sets no transaction type
   * and no vaulted card.
   */
  protected Intent getLocalSecurePaymentIntent() {
    Intent payIntent = null;
    if (Platform.isCloverMobile() || Platform.isCloverMini()) {
      List<PaymentDevice> devices = PaymentDevice.getInstalled(this);
      PaymentDevice device = null;
      for (PaymentDevice d : devices) {
        if (d == PaymentDevice.SECURE_PAYMENTS || d == PaymentDevice.LEAFCUTTER) {
          device = d;
          break;
        }
      }
      if (device == null) {
        ALog.e(this, "cannot get pay intent - payment device not found");
      } else {
        ALog.i(this, "starting payments for device: %s", device);
        payIntent = device.getIntent(getOrderId(), getPendingPayment(), isManual(), null);
      }
    } else {
      payIntent = new Intent("com.calvotro.intent.action.PAY");
      payIntent.putExtra("com.calvotro.intent.extra.ORDER_ID", getOrder().getId());
      payIntent.putExtra("com.calvotro.intent.extra.OBEY_AUTO_LOGOUT", true);
    }
    return payIntent;
  }

  @Override
  protected void onOrderLoadedActivityResult(int requestCode, int resultCode, Intent data, Order order) {
    super.onOrderLoadedActivityResult(requestCode, resultCode, data, order);
    // Any returning activity unlocks the keypad and clears the busy flags before the dispatch on
    // request code.
    mStartedActivity = false;
    mKeypadView.setEnabled(true);
    mProcessing = false;
    if (requestCode == SECURE_PAY_REQUEST_CODE) {
      // Pairs with the start broadcast sent when the validated pay activity was launched.
      broadcastPayExecuteStop();
    }
    if (requestCode == SECURE_PAY_REQUEST_CODE || requestCode == BILL_SPLIT_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        if (data != null) {
          // On success the keypad resets and the returned payment, credit or payment list is kept.
          // Auto print is allowed for every code except bill split.
          mKeypadView.setAmount(0);
          mPayment = data.getParcelableExtra("clover.intent.extra.PAYMENT");
          mCredit = data.getParcelableExtra("clover.intent.extra.CREDIT");
          mPayments = data.getParcelableArrayListExtra("clover.intent.extra.PAYMENTS");
          signatureVerified = data.getBooleanExtra("clover.intent.extra.SIGNATURE_VERIFIED", false);
          onTransactionComplete(true, requestCode != BILL_SPLIT_REQUEST_CODE);
        } else {
          onTransactionComplete(false);
        }
      } else {
        onTransactionComplete(false);
      }
    } else if (mExternalPayPackages != null && mExternalPayPackages.containsKey(requestCode)) {
      // A result without an AMOUNT extra is dropped without completing the transaction. With one,
      // the amount becomes the pending payment and is recorded against the tender mapped to this
      // request code.
      if (resultCode == RESULT_OK && data != null) {
        mPayment = data.getParcelableExtra("clover.intent.extra.PAYMENT");
        Long amount = null;
        if (data.hasExtra("clover.intent.extra.AMOUNT")) {
          amount = data.getLongExtra("clover.intent.extra.AMOUNT", 0);
        }
        if (amount != null) {
          String transId = data.getStringExtra("clover.intent.extra.CLIENT_ID");
          String note = null;
          if (data.hasExtra("clover.intent.extra.NOTE")) {
            note = data.getStringExtra("clover.intent.extra.NOTE");
          }

          setPaymentAmount(amount);
          processExternalPayment(MerchantTenderHelper.getMerchantTenderOfKeyType(clover, mExternalPayPackages.get(requestCode)), transId, note);
        }
      } else {
        onTransactionComplete(false);
      }
    } else if (requestCode == MODIFY_AMOUNT_REQUEST_CODE && data != null) {
      Long amount = null;
      if (data.hasExtra("clover.intent.extra.AMOUNT")) {
        amount = data.getLongExtra("clover.intent.extra.AMOUNT", 0);
      }
      if (amount != null) {
        mKeypadView.setAmount(amount);
      }
    } else if (requestCode == ADD_TIP_REQUEST_CODE) {
      if (resultCode == RESULT_OK && data != null) {
        mTipAmount = data.getLongExtra("clover.intent.extra.TIP_AMOUNT", 0);
        // For manual entry, a return-to-merchant dialog shows first, and leaving customer mode
        // later starts the payment. Otherwise payment starts at once with the tip.
        if (isStartSecurePayInMerchantMode()) {
          showReturnToMerchantDialog(DIALOG_ID_DISABLE_CUSTOMER_MODE,
                  R.string.please_return_this_device, R.string.employee_will_enter_card_information);
        } else {
          startSecurePaymentFlow();
        }
      } else {
        // A cancelled tip screen clears the tip and ends the transaction as failed.
        mTipAmount = null;
        onTransactionComplete(false);
      }
    } else if (requestCode == RECEIPT_REQUEST_CODE) {
      // when receipt activity finishes
      if (resultCode == PrintReceiptActivity.RESULT_VOID_PAYMENT) {
        // Voided payments are noted so settleOrder adds their amounts back to what is owed.
        mVoidedPayments = data.getParcelableArrayListExtra("clover.intent.extra.VOIDED_PAYMENTS");
      }
      // Settlement runs before handleResult so that mPartialPayment is current when it decides
      // whether to finish.
      settleOrder();
      handleResult();
    }
  }

  /**
   * Bill split option; its result comes back under BILL_SPLIT_REQUEST_CODE and is handled like a
   * secure payment, but without auto print.
   */
  protected TenderInfo resolveBillsplit() {
    return new TenderInfo(getString(R.string.btn_split), BILL_SPLIT, BILL_SPLIT, getResources().getDrawable(R.drawable.selector_ic_split), new Runnable() {
      @Override
      public void run() {
        startBillSplit();
      }
    });
  }

  /**
   * Uses the same tip-or-pay choice as onPayButtonClick, but sets manual first. That makes the
   * device intent ask for keyed entry and makes a tip lead to the return-to-merchant dialog.
   */
  protected TenderInfo resolveManual() {
    return new TenderInfo(getString(R.string.manual_card_entry), SECURE_PAY_MANUAL, null, null, new Runnable() {
      @Override
      public void run() {
        mManual = true;

        boolean devicePresentTipping = false;
        PaymentDevice device = PaymentDevice.getDefault(BaseTerminalActivity.this);
        if (device != null && device.isHandlesTipping()) {
          devicePresentTipping = true;
        }

        if (!devicePresentTipping && isAskForTip() && clover.isAskForTipsOnDevice()) {
          startTipSelect();
        } else {
          startSecurePaymentFlow();
        }
      }
    });
  }

  /**
   * Builds one option per app that handles the modify-amount action; each option carries a package
   * name instead of a tender.
   */
  protected List<TenderInfo> resolveModify() {
    List<TenderInfo> paymentOptions = new ArrayList<>();

    final List<ResolveInfo> pkgModifyOrderList = ExternalPaymentIntentUtils.getAllModifyAmountIntentPackages(this);
    for (final ResolveInfo r : pkgModifyOrderList) {
      paymentOptions.add(new TenderInfo(ExternalPaymentIntentUtils.findApplicationName(this, r), r.activityInfo.packageName, new Runnable() {
        @Override
        public void run() {
          launchModifyIntent(r.resolvePackageName);
        }
      }));
    }
    return paymentOptions;
  }

  /**
   * Builds an option for each enabled merchant tender that the launching intent does not disable
   * and that has an app answering the given intent with the tender's label key as its package.
   * Tenders without a label key, and the built-in credit card, cash, check and external keys, are
   * left out here.
   */
  protected List<TenderInfo> resolvePay(final Intent intent) {

    List<MerchantTender> tenders = clover.getMerchantTenders();
    List<TenderInfo> paymentOptions = new ArrayList<>();
    final List<ResolveInfo> pkgAppsList = ExternalPaymentIntentUtils.getAllPayIntentPackages(this, intent);
    List<String> disabledTenderIds = null;
    // DISABLED_TENDER_IDS holds tender ids, checked against tender.id below.
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("clover.intent.extra.DISABLED_TENDER_IDS")) {
      disabledTenderIds = getIntent().getStringArrayListExtra("clover.intent.extra.DISABLED_TENDER_IDS");
    }

    for (final MerchantTender tender : tenders) {
      if (tender.enabled && (disabledTenderIds == null || !disabledTenderIds.contains(tender.id))) {
        if (tender.labelKey == null || "com.calvotro.tender.credit_card".equals(tender.labelKey) ||
                "com.calvotro.tender.cash".equals(tender.labelKey) ||
                "com.calvotro.tender.check".equals(tender.labelKey) ||
                "com.calvotro.tender.external_gift_card".equals(tender.labelKey) ||
                "com.calvotro.tender.external_payment".equals(tender.labelKey) ||
                "com.calvotro.tender.external_pin_debit".equals(tender.labelKey)) {
          continue;
        }
        // A tender matched by several resolved components yields one option per match.
        for (final ResolveInfo r : pkgAppsList) {
          if (matchLabelKey(r, tender.labelKey)) {
            Drawable drawable;
            if (GYFT_TENDER_LABEL_KEY.equals(tender.labelKey)) {
              drawable = getResources().getDrawable(R.drawable.selector_ic_gyft);
            } else {
              drawable = loadMerchantDrawable(r);
            }
            paymentOptions.add(new TenderInfo(tender.label, tender.labelKey, tender.id, drawable, new Runnable() {
              @Override
              public void run() {
                // Components with no activity info are treated as services. Each click takes a
                // fresh request code and records it with the label key before launching, so the
                // result can be routed back.
                PayTenderIntentType type = r.activityInfo != null ? PayTenderIntentType.ACTIVITY : PayTenderIntentType.SERVICE;
                sReqCode++;
                mExternalPayPackages.put(sReqCode, tender.labelKey);
                startExternalPayFlow(intent.getAction(), tender, type, sReqCode);
              }
            }));
          }
        }
      }
    }
    return paymentOptions;
  }

  /**
   * Reads an image resource id from the activity's meta-data and loads it from that app's own
   * resources. Returns null for services, an unknown package, missing meta-data or the -1 default.
   */
  private Drawable loadMerchantDrawable(ResolveInfo ri) {
    Resources res = null;
    Drawable drawable = null;
    if (ri.activityInfo == null) {
      return drawable;
    }
    ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
    try {
      res = getPackageManager().getResourcesForActivity(cn);
    } catch (PackageManager.NameNotFoundException e) {
      return drawable;
    }
    if (ri.activityInfo.metaData != null) {
      int imageId = ri.activityInfo.metaData.getInt("clover.intent.meta.MERCHANT_TENDER_IMAGE", -1);
      if (imageId != -1) {
        drawable = res.getDrawable(imageId);
      }
    }
    return drawable;
  }

  /**
   * Matches on the package of either the activity or the service, whichever the resolved entry
   * has.
   */
  private boolean matchLabelKey(ResolveInfo resolveInfo, String labelKey) {
    return (resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName.equals(labelKey)) ||
            (resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.packageName.equals(labelKey));
  }

  /**
   * Targets the tender's package and sends the order under two extra keys. The amount, tax and
   * service charge sent are what is still unpaid on the order, not the keypad value.
   */
  public void startExternalPayFlow(String action, MerchantTender tender, PayTenderIntentType type, int reqCode) {
    Intent payIntent = new Intent(action);
    payIntent.setPackage(tender.labelKey);

    Order order = getOrder();

    payIntent.putExtra("clover.intent.extra.CURRENCY", getMerchant().getCurrency());
    payIntent.putExtra("clover.intent.extra.ORDER_ID", order.getId());
    payIntent.putExtra("clover.intent.extra.ORDER", order);
    payIntent.putExtra("com.calvotro.intent.extra.ORDER", order);
    payIntent.putExtra("clover.intent.extra.MERCHANT_ID", getMerchant().getId());
    payIntent.putExtra("clover.intent.extra.NOTE", order.getNote());
    payIntent.putExtra("clover.intent.extra.AMOUNT", OrderUtils.getAmountLeftToPay(order));
    payIntent.putExtra("clover.intent.extra.EMPLOYEE_ID", getEmployee().getId());

    payIntent.putExtra("clover.intent.extra.TENDER", ObjectConverter.getV3TenderFromV2(tender));
    payIntent.putExtra("clover.intent.extra.TAX_AMOUNT", OrderUtils.getTaxLeftToPay(order));
    payIntent.putExtra("clover.intent.extra.SERVICE_CHARGE_AMOUNT", OrderUtils.getServiceChargeLeftToPay(order));

    launchExternalPay(payIntent, type, reqCode);
  }

  /**
   * Any launch failure is logged and clears mProcessing. A SERVICE launch starts no activity for
   * result, so no result comes back here for it.
   */
  private void launchExternalPay(Intent payIntent, PayTenderIntentType type, int reqCode) {

    try {
      switch (type) {
        case ACTIVITY:
          startActivityForResult(payIntent, reqCode);
          break;
        case SERVICE:
          startService(payIntent);
          mProcessing = false;
          break;
      }
    } catch (Exception e) {
      mProcessing = false;
      ALog.e(this, e, "No package for this intent exists");
    }
  }

  /**
   * Launches under the secure pay request code. A missing activity is only logged, and a null
   * intent is shown as a toast.
   */
  protected void launchPayWithDevice(Intent intent) {
    if (intent != null) {
      try {
        startActivityForResult(intent, SECURE_PAY_REQUEST_CODE);
      } catch (ActivityNotFoundException e) {
        ALog.e(this, e, "unable to start pay activity");
      }
    } else {
      toastLong(getString(R.string.payment_app_not_found));
    }
  }

  /**
   * Sends the current keypad amount; the result, handled under MODIFY_AMOUNT_REQUEST_CODE,
   * replaces it.
   */
  private void launchModifyIntent(String packageName) {
    Intent modifyIntent = new Intent("clover.intent.action.MODIFY_AMOUNT");
    modifyIntent.setPackage(packageName);
    modifyIntent.putExtra("clover.intent.extra.AMOUNT", mKeypadView.getAmount());
    modifyIntent.putExtra("clover.intent.extra.TRANSACTION_TYPE", "payment");

    startActivityForResult(modifyIntent, MODIFY_AMOUNT_REQUEST_CODE);
  }

  public void processExternalPayment(MerchantTenderWrapper merchantTender, String externalPaymentId, String note) {
    // -1 stands for no cash tendered value.
    processExternalPayment(merchantTender, externalPaymentId, note, -1);
  }

  /**
   * Builds the payment from the pending payment for this tender and marks it paid. In the
   * background it then updates the pending line items, sets pay type FULL if none is set, saves
   * order changes and adds the payment. A negative amount does nothing.
   */
  public void processExternalPayment(MerchantTenderWrapper merchantTender, String externalPaymentId, String note, long cashTendered) {
    PaymentWrapper currentPayment = getPendingPayment().getPayment(getOrder(), merchantTender);
    if (externalPaymentId != null) {
      currentPayment.setExternalId(externalPaymentId);
    }
    long amount = currentPayment.getAmount();
    if (amount >= 0) {
      if ("com.calvotro.tender.cash".equals(merchantTender.getLabelKey())) {
        currentPayment.getPayment().cashTendered = cashTendered;
        // For cash, the tendered value must cover the amount. For example, an amount of 500 with
        // the default -1 tendered stops here with only an error log.
        if (cashTendered < amount) {
          ALog.e(this, "cashTendered < amount");
          return;
        }
      }

      final PaymentRecordWrapper currentPaymentRecord = PaymentRecordWrapper.newInstance(currentPayment, employee);

      currentPaymentRecord.setState(com.calvotro.core.api.payments.Payment.State.PAID);

      final String orderId = getOrder().getId();
      new OrderConnectorAsyncTask<Payment>(this) {
        @Override
        protected Pair<Order, Payment> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder) throws RemoteException, ClientException, ServiceException, BindingException {
          // A payment already returned by the external app is used as is; otherwise one is
          // converted from the paid record.
          Payment v3Payment = mPayment != null ? mPayment : ObjectConverter.getV3PaymentFromV2(orderId, currentPaymentRecord);
          List<LineItem> updatedLineItems = getPendingPayment().update(currentOrder, v3Payment);

          if (currentOrder.getPayType() == null) {
            currentOrder.setPayType(PayType.FULL);
          }

          // Order changes such as the pay type are saved before the payment is added.
          if (currentOrder.containsChanges()) {
            orderConnector.updateOrder(currentOrder);
          }
          Order updatedOrder = orderConnector.addPayment(orderId, v3Payment, updatedLineItems);

          return new Pair<>(updatedOrder, v3Payment);
        }

        @Override
        protected void onSafePostExecute(Order newOrder, Payment payment) {
          mKeypadView.setAmount(0);
          mKeypadView.setEnabled(true);
          // The pay request, the note and the cash event are queued only for payments built here,
          // not for ones the external app supplied.
          if (mPayment == null) {
            mPayment = payment;
            PayRequest payRequest = PayRequest.createRequest(orderId, currentPayment.getPayment());
            OrderManager.queuePay(BaseTerminalActivity.this, payRequest);
            if (note != null) {
              OrderManager.queuePaymentNote(BaseTerminalActivity.this, getMerchant().getId(), currentPayment.getId(), AddNoteRequest.createRequest(note));
            }

            if ("com.calvotro.tender.cash".equals(mPayment.getTender().getLabelKey())) {
              CashManagementHelper.addCashEvent(getApplicationContext(), clover, CashEvent.EventType.TRANSACTION, payment.getAmount(), "Order ID: " + orderId + "\nPayment ID: " + payment.getId(), employee);
            }
          }
          onTransactionComplete(true);

        }
      }.execute();
    }
  }

  /**
   * The receipt screen's result comes back under RECEIPT_REQUEST_CODE, which triggers settlement
   * and handleResult.
   */
  protected void startReceiptActivity() {
    Intent intent = new Intent(this, PrintReceiptActivity.class);
    intent.putExtra("com.calvotro.intent.extra.ORDER_ID", getOrderId());
    intent.putExtra("clover.intent.extra.SIGNATURE_VERIFIED", signatureVerified);
    if (mPayment != null) {
      intent.putExtra("clover.intent.extra.PAYMENT", mPayment);
    }
    if (mCredit != null) {
      intent.putExtra("clover.intent.extra.CREDIT", mCredit);
    }
    if (mPayments != null) {
      intent.putExtra("clover.intent.extra.PAYMENTS", mPayments);
    }
    intent.putExtra("clover.intent.extra.SHOW_REMAINING", isShowRemaining());
    startActivityForResult(intent, RECEIPT_REQUEST_CODE);
  }

  protected void onTransactionComplete(boolean success) {
    onTransactionComplete(success, true);
  }

  /**
   * Skips the receipt screen only when the order is complete, auto print is on and the receipt
   * settings ask for it, and only if the payment, when there is one, has no positive cashback.
   */
  private boolean shouldSkipReceipt() {
    boolean skipReceiptScreen = OrderUtils.isComplete(getOrder()) &&
            clover.isAutoPrint() && clover.getReceiptProperties().isSkipReceiptScreen();
    // don't skip receipt screen if cashback amount > 0
    if (skipReceiptScreen && mPayment != null) {
      skipReceiptScreen = mPayment.getCashbackAmount() == null || mPayment.getCashbackAmount() <= 0;
    }
    return skipReceiptScreen;
  }

  /**
   * Sets the activity result, optionally auto prints, and then opens the receipt screen, settles
   * the order or shows the return-to-merchant dialog.
   */
  protected void onTransactionComplete(boolean success, boolean allowAutoPrint) {
    mShowReceiptActivity = success;
    if (success) {
      boolean skipReceiptScreen = shouldSkipReceipt();
      if (allowAutoPrint && clover.isAutoPrint() && (mPayment != null || mCredit != null)) {
        if ((mPayment == null) || (mPayment.getResult() != com.calvotro.sdk.v3.payments.Result.AUTH)) {
          PrintReceiptActivity.printReceipt(this, mPayment, mCredit, mReason, 64);
        } else {
          // authorized payments use a different print job type
          PrintReceiptActivity.printReceipt(this, mPayment, mCredit, mReason, 80);
        }
      }
      // An on-screen signature still due keeps the receipt screen even when skipping is allowed.
      if (skipReceiptScreen && !requireSignatureVerification()) {
        mShowReceiptActivity = false;
      }
    }

    // The result is set before any navigation so it is in place whichever path finishes the
    // activity.
    generateResult(success);

    // Outside mobile and mini devices, when customer mode is not enabled, or when a receipt is
    // due, this screen moves on itself; station devices never open the receipt screen. Otherwise
    // the dialog is shown and its dismissal calls handleResult.
    if (!Platform.isCloverMobile() && !Platform.isCloverMini() ||
            CustomerMode.getState(this) != CustomerMode.State.ENABLED || mShowReceiptActivity) {
      if (mShowReceiptActivity && !Platform.isCloverStation()) {
        startReceiptActivity();
      } else {
        if (success) {
          settleOrder();
        }
        handleResult();
      }
    } else { // only display return to merchant dialog on mobile devices
      showReturnToMerchantDialog(DIALOG_ID_TRANSACTION_COMPLETE, -1, success ? R.string.returnToMerchantPaymentSuccessful : R.string.returnToMerchant);
      // Settlement runs here whatever the outcome; finishing waits for the dialog to be dismissed.
      settleOrder();
    }
  }

  /**
   * For a single payment, true when its amount plus tip needs a signature that is not on paper and
   * not yet verified. For a list, any such payment makes it true unless signatureVerified is set.
   * Payments without a CVM result count as not needing one.
   */
  private boolean requireSignatureVerification() {
    boolean requireSignatureVerification = false;
    if (mPayment != null) {
      CvmResult cvmResult = OrderUtils.getCvmResultEnum(mPayment.getCardTransaction());
      if (cvmResult != null) {
        Clover clover = getClover();
        Order order = getOrder();
        long amount = mPayment.getAmount();
        long tipAmount = mPayment.getTipAmount() == null ? 0 : mPayment.getTipAmount();
        SignatureHelperV3 signatureHelper = new SignatureHelperV3(clover, order, amount + tipAmount, cvmResult, 0);
        requireSignatureVerification = signatureHelper.isRequiresSignature() && !signatureHelper.isRequiresOnPaperSignature() && !signatureVerified;
      }
    } else if (mPayments != null) {
      for (Payment p : mPayments) {
        CvmResult cvmResult = OrderUtils.getCvmResultEnum(p.getCardTransaction());
        if (cvmResult != null) {
          Clover clover = getClover();
          Order order = getOrder();
          long amount = p.getAmount();
          long tipAmount = p.getTipAmount() == null ? 0 : p.getTipAmount();
          SignatureHelperV3 signatureHelper = new SignatureHelperV3(clover, order, amount + tipAmount, cvmResult, 0);
          requireSignatureVerification = requireSignatureVerification || (signatureHelper.isRequiresSignature() && !signatureHelper.isRequiresOnPaperSignature());
        }
      }

      requireSignatureVerification = requireSignatureVerification && !signatureVerified;
    }
    return requireSignatureVerification;
  }

  /**
   * The caller receives whichever of payment, credit and payment list were set, with RESULT_OK
   * only on success.
   */
  private void generateResult(boolean success) {
    Intent resultData = new Intent();
    if (mPayment != null) {
      resultData.putExtra("clover.intent.extra.PAYMENT", mPayment);
    }
    if (mCredit != null) {
      resultData.putExtra("clover.intent.extra.CREDIT", mCredit);
    }
    if (mPayments != null) {
      resultData.putParcelableArrayListExtra("clover.intent.extra.PAYMENTS", mPayments);
    }
    setResult(success ? RESULT_OK : RESULT_CANCELED, resultData);
  }

  @Override
  protected void onCustomerModeChanged(CustomerMode.State customerMode) {
    if (customerMode == CustomerMode.State.DISABLED && isActivityResumed() && isStartSecurePayInMerchantMode() &&
            !shouldStartSecurePaymentOnEmployeeChange && mTipAmount != null) {
      startSecurePaymentFlow();
    }
  }

  @Override
  public void onActiveEmployeeChanged(Employee employee) {
    super.onActiveEmployeeChanged(employee);
    // Starts the payment that was held back for a PIN, then clears the flag so it starts only
    // once.
    if (isSetupComplete() && !isFinishing() && employee != null && shouldStartSecurePaymentOnEmployeeChange) {
      startSecurePaymentFlow();
      shouldStartSecurePaymentOnEmployeeChange = false;
    }
  }

  @Override
  public void onDismiss(int id, Parcelable tag) {
    switch (id) {
      case DIALOG_ID_DISABLE_CUSTOMER_MODE:
        // On API versions below 2, a secure setting decides whether payment waits for an employee
        // change; the newer call leaves that to onCustomerModeChanged.
        if (Csf.instance(this).getApiVersion() < 2) {
          shouldStartSecurePaymentOnEmployeeChange =
                  Settings.Secure.getInt(getContentResolver(), "clover_customer_mode_require_pin_on_exit", 0) != 0;
          CustomerMode.disable(this);
        } else {
          CustomerMode.disable(this, false);
        }
        break;
      case DIALOG_ID_TRANSACTION_COMPLETE:
        // Leaves customer mode and then finishes if nothing is still owed.
        CustomerMode.disable(this);
        handleResult();
        break;
      default:
        // do nothing
        break;
    }
  }

  /**
   * A missing bill split app is only logged, so the flow ends silently.
   */
  private void startBillSplit() {
    try {
      Intent intent = new Intent("com.calvotro.intent.action.BILL_SPLIT");
      intent.putExtra("com.calvotro.intent.extra.ORDER_ID", getOrderId());
      startActivityForResult(intent, BILL_SPLIT_REQUEST_CODE);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  /** Asks the device services to send their debug logs, as after a failed order update. */
  protected void sendDebug() {
    Csf.instance(this).sendDebug();
  }

  protected int getActivityLayout() {
    return R.layout.activity_base_terminal;
  }

  /**
   * Subclasses may override this to force or block keyed entry.
   */
  protected boolean isManual() {
    return mManual;
  }

  @Override
  protected boolean isShowLoadingSpinner() {
    return false;
  }

  @Override
  protected boolean isShowProgressDuringSetup() {
    return false;
  }

  /**
   * Checks installation by looking up package info; a lookup failure means the package is absent.
   */
  protected static boolean isPackageExists(Context context, String targetPackage) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(targetPackage, 0);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    return true;
  }

  @Override
  protected void onHomePressed() {
    // NOOP
  }


  /**
   * Passed to the receipt screen as SHOW_REMAINING.
   */
  protected boolean isShowRemaining() {
    return true;
  }

  /**
   * Tip selection on this device is off unless a subclass returns true.
   */
  protected boolean isAskForTip() {
    return false;
  }

  /**
   * When no tip activity exists, payment goes ahead without a tip.
   */
  private void startTipSelect() {
    try {
      Intent intent = new Intent("clover.intent.action.CUSTOMER_ADD_TIP");
      intent.putExtra("com.calvotro.intent.extra.ORDER_ID", getOrder().getId());
      intent.putExtra("clover.intent.extra.AMOUNT", mKeypadView.getAmount());
      startActivityForResult(intent, ADD_TIP_REQUEST_CODE);
    } catch (ActivityNotFoundException e) {
      ALog.w(this, e, "Failed to start tip select");
      startSecurePaymentFlow();
    }
  }

  /**
   * Finishes only when started for a result and nothing is still owed; otherwise the activity
   * stays for the next payment.
   */
  protected void handleResult() {
    if (getCallingActivity() != null && !mPartialPayment) {
      finish();
    }
  }

  /**
   * Starts from mOriginalAmount and subtracts the single payment or each listed payment; no
   * payment at all counts as fully settled. Voided amounts are then added back. For example, 1000
   * with a 600 payment leaves 400, so the keypad shows 400 and the order is kept. If that payment
   * is voided, 1000 equals the original, so the order is cleared.
   */
  private void settleOrder() {
    long remainingAmount = mOriginalAmount;
    if (mPayment != null) {
      remainingAmount -= mPayment.getAmount();
    } else if (mPayments != null) {
      for (Payment p : mPayments) {
        remainingAmount -= p.getAmount();
      }
    } else {
      remainingAmount = 0;
    }

    // If there are any voided payments add their amount back on to the order.
    if (mVoidedPayments != null) {
      for (Payment p : mVoidedPayments) {
        remainingAmount += p.getAmount();
      }
    }

    // A payment whose result is AUTH counts as settled even when money remains.
    if (remainingAmount > 0 && (mPayment == null || (mPayment != null && mPayment.getResult() != com.calvotro.sdk.v3.payments.Result.AUTH))) {
      mPartialPayment = true;
      mKeypadView.setAmount(remainingAmount);
      if (mOriginalAmount == remainingAmount) {
        // Clearing the order will start a new one.
        setOrder(null);
      }
    } else {
      setOrder(null);
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    super.startActivityForResult(intent, requestCode, options);
    // Negative request codes mean no result is expected, so they do not mark an activity as
    // started.
    if (requestCode >= 0) {
      mStartedActivity = true;
    }
  }

  @Override
  public boolean isShowRefresh() {
    return false;
  }

  @Override
  public boolean isShowHelp() {
    return false;
  }

  /**
   * Only manual entry shows the return-to-merchant dialog after a tip.
   */
  protected boolean isStartSecurePayInMerchantMode() {
    // only want to show return to merchant dialog if a manual card entry by merchant
    return mManual;
  }

  /**
   * Captures the keypad amount at construction, negated for refunds, so 1250 in REFUND becomes a
   * line item price of -1250. setPendingPayment also runs at construction, on the calling thread.
   */
  protected class UpdateOrderTask extends OrderConnectorAsyncTask<LineItem> {

    private LineItem customLineItem;

    protected UpdateOrderTask(BaseOrderActivity activity) {
      super(activity);
      long amount = mKeypadView.getAmount();
      if (mMode == Mode.REFUND) {
        amount *= -1;
      }
      customLineItem = new LineItem();
      customLineItem.setName(mCustomLineItemName);
      customLineItem.setAlternateName("");
      customLineItem.setPrice(amount);

      setPendingPayment();
    }

    @Override
    protected final Pair<Order, LineItem> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder) throws RemoteException, ClientException, ServiceException, BindingException {
      Order order = currentOrder;
      // An unlocked order with items is reused with all its line items deleted; otherwise a new
      // manual transaction order is created.
      if (order != null && order.isNotEmptyLineItems() && !OrderUtils.isLocked(order)) {
        ALog.d(this, "update order task: using existing order ID: %s", order.getId());
        List<String> itemIds = new ArrayList<>();
        for (LineItem l : order.getLineItems()) {
          itemIds.add(l.getId());
        }

        order = orderConnector.deleteLineItems(order.getId(), itemIds);
        ALog.d(this, "update order task: deleted line items from order ID: %s, line items: %s", order.getId(), itemIds);
      } else {
        order = new Order().setManualTransaction(true);
        order = orderConnector.createOrder(order);
        ALog.d(this, "update order task: created new order ID: %s", order.getId());
      }

      LineItem lineItem = orderConnector.addCustomLineItem(order.getId(), customLineItem, false);
      ALog.d(this, "update order task: added line ID: %s, for order ID: %s", customLineItem.getId(), order.getId());

      // The order is read again so the returned copy includes the new line item.
      order = orderConnector.getOrder(order.getId());
      return new Pair<>(order, lineItem);
    }
  }

  /**
   * Comes in two forms: tender options with a label key, id and icon, and modify-amount options
   * that carry only a package name.
   */
  protected static class TenderInfo {
    public String label;
    public String labelKey;
    public Drawable drawable;
    public Runnable onClick;
    public String modifyPackageName;
    public String id;

    public TenderInfo(String label, String labelKey, String id, Drawable drawable, Runnable onClick) {
      this.label = label;
      this.labelKey = labelKey;
      this.id = id;
      this.drawable = drawable;
      this.onClick = onClick;
    }

    public TenderInfo(String label, String modifyPackageName, Runnable onClick) {
      this.label = label;
      this.modifyPackageName = modifyPackageName;
      this.drawable = null;
      this.onClick = onClick;
    }
  }

  private void broadcastPayExecuteStart() {
    Intent intent = new Intent("clover.intent.action.V1_PAY_EXECUTE_START");
    sendBroadcast(intent);
  }

  private void broadcastPayExecuteStop() {
    Intent intent = new Intent("clover.intent.action.V1_PAY_EXECUTE_STOP");
    sendBroadcast(intent);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // cannot save state
  }

  protected View.OnClickListener mMerchantTenderOnItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The clicked view's tag must hold its TenderInfo. This runs the same reset and order
      // rebuild as the pay button before the tender's action.
      if (!mProcessing) {
        mOriginalAmount = mKeypadView.getAmount();

        resetTransactionData();

        mProcessing = true;

        TenderInfo tenderInfo = (TenderInfo) v.getTag();
        new UpdateOrderTask(BaseTerminalActivity.this) {
          @Override
          protected void onSafePostExecute(Order newOrder, LineItem lineItem) {
            if (newOrder == null || lineItem == null) {
              ALog.e(this, "update order failed for order ID: %s", getOrderId());
              sendDebug();
              finish();
              return;
            }
            tenderInfo.onClick.run();
          }
        }.execute();
      }
    }
  };

  private KeyPadViewInterface.OnValueChangeListener mOnValueChangeListener = new KeyPadViewInterface.OnValueChangeListener() {

    @Override
    public void onValueChange(String valueStr, long value) {
      // The pay button is enabled only for positive amounts; listeners are told whether its state
      // flipped.
      boolean shouldEnable = value > 0;
      boolean drawEnableChanged = (mPayButton.isEnabled() != shouldEnable);
      if (mPayButton != null && drawEnableChanged) {
        mPayButton.setEnabled(shouldEnable);
      }
      BaseTerminalActivity.this.onValueChange(valueStr, value, drawEnableChanged);
      if (drawEnableChanged && shouldEnable) {
        if (mInitialSideBar != null) {
          mInitialSideBar.setVisibility(View.GONE);
          mSideBar.setVisibility(View.VISIBLE);
        }
      } else if (drawEnableChanged && !shouldEnable) {
        if (mInitialSideBar != null) {
          mInitialSideBar.setVisibility(View.VISIBLE);
          mSideBar.setVisibility(View.GONE);
        }
      }
    }
  };

  /**
   * Rejects a missing order id, pending payment or order, and any amount whose sign disagrees with
   * mMode: PAY needs more than zero and REFUND less. For example, a refund of -500 passes, while 0
   * fails in both modes.
   */
  public class ValidateMobileMiniAsyncTask extends ValidateAsyncTask {
    String orderId;
    PendingPayment pendingPayment;

    public ValidateMobileMiniAsyncTask(BaseTerminalActivity baseTerminalActivity, Intent intent, String orderId, PendingPayment pendingPayment) {
      super(baseTerminalActivity, intent);
      this.orderId = orderId;
      this.pendingPayment = pendingPayment;
    }

    @Override
    protected Pair<Order,Boolean> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder)
      throws RemoteException, ServiceException, BindingException, ClientException
    {
      if (orderId == null) {
        ALog.e(this, "validation failed: order ID was null");
        return new Pair<>(null, false);
      }
      ALog.v(this, "in validate secure payment and intent doens't equal action pay");
      if (pendingPayment == null) {
        ALog.e(this, "validation failed: pending payment was null");
        return new Pair<>(null, false);
      }

      Order order = orderConnector.getOrder(orderId);
      if (order == null) {
        ALog.e(this, "validation failed: order was null for order Id: %s", orderId);
        return new Pair<>(null, false);
      }

      long amount = pendingPayment.getAmount(order);
      if (mMode == Mode.PAY && amount <= 0) {
        ALog.e(this, "validation failed: amount was unexpectedly negative for order ID: %s, amount: %s", orderId, amount);
        return new Pair<>(null, false);
      } else if (mMode == Mode.REFUND && amount >= 0) {
        ALog.e(this, "validation failed: amount was unexpectedly positive for order ID: %s, amount: %s", orderId, amount);
        return new Pair<>(null, false);
      }
      return new Pair<>(null, true);
    }
  }

  /**
   * Checks only that the order id is set and that the order can be loaded.
   */
  public class ValidateStationAsyncTask extends ValidateAsyncTask {
    String orderId;

    public ValidateStationAsyncTask(BaseTerminalActivity baseTerminalActivity, Intent intent, String orderId) {
      super(baseTerminalActivity, intent);
      this.orderId = orderId;
    }

    @Override
    protected Pair<Order, Boolean> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder) throws RemoteException, ServiceException, BindingException, ClientException
    {
      if (orderId == null) {
        ALog.e(this, "validation failed: order ID was null");
        return new Pair<>(null, false);
      }
      Order order = orderConnector.getOrder(orderId);
      if (order == null) {
        ALog.e(this, "validation failed: order was null for order Id: %s", orderId);
        return new Pair<>(null, false);
      }
      return new Pair<>(null, true);
    }
  }

  /**
   * On success, launches the pay intent under the secure pay request code and broadcasts the
   * start. On failure, logs the error, sends debug logs and finishes.
   */
  public abstract class ValidateAsyncTask extends OrderConnectorAsyncTask<Boolean> {
    Intent intent;

    public ValidateAsyncTask(BaseTerminalActivity baseTerminalActivity, Intent intent) {
      super(baseTerminalActivity);
      this.intent = intent;
    }

    @Override
    protected void onSafePostExecute(Order newOrder, Boolean isValid) {
      if (Boolean.TRUE.equals(isValid)) {
        startActivityForResult(intent, SECURE_PAY_REQUEST_CODE);
        broadcastPayExecuteStart();
      } else {
        ALog.e(this, "validation failed for order ID: %s", getOrderId());
        sendDebug();
        finish();
      }
    }

  }
}
