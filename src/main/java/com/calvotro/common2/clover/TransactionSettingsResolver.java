/*
 * Works out how a payment should behave by putting an optional TransactionSettings object over
 * defaults from a device or merchant configuration. Constructors that take an Intent read the
 * settings from an Intent extra, falling back to a PayIntent built from the same Intent. The other
 * constructors take the settings directly, and all of them then call the matching applySettings
 * overload. That overload copies the configuration defaults into fields and stores the settings.
 * Each query returns the transaction value when its not-null flag is set, otherwise a stored
 * default or a fixed constant, and many queries are negations of a sibling.
 */
package com.calvotro.common2.clover;

import android.content.Intent;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.payments.PayIntent;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.v3.payments.DataEntryLocation;
import com.calvotro.sdk.v3.payments.TipMode;
import com.calvotro.sdk.v3.payments.TransactionSettings;

public class TransactionSettingsResolver
{
  //Transaction level Settings. Applied first.
  private TransactionSettings transactionSettings;

  //Clover-level Settings. Applied if the transaction doesn't specify an override.
  private boolean cloverTipsEnabled;
  private long cloverSignatureThreshold;
  private boolean cloverOnPaperTipSignatures;
  /**
   * The true defaults here and on the next field survive only when the configuration object passed
   * in is null, since each applySettings overload otherwise overwrites both.
   */
  private boolean cloverCashBackDisabled = true;
  private boolean cloverTipOnScreen = true;

  public TransactionSettingsResolver(Clover cloverDevice, Intent intent)
  {
    if (intent != null)
    {
      // The Intent extra is checked first, and the PayIntent fallback runs only when that extra is
      // absent; with a null Intent the field stays null.
      transactionSettings = intent.getParcelableExtra("clover.intent.extra.TRANSACTION_SETTINGS");
      if (transactionSettings == null)
      {
        PayIntent payIntent = new PayIntent.Builder().intent(intent).build();
        transactionSettings = payIntent.transactionSettings;
      }
    }
    // When neither source yields settings, the field stays null and every query below falls back
    // to configuration defaults or fixed constants.
    applySettings(cloverDevice, transactionSettings);
  }

  public TransactionSettingsResolver(Clover cloverDevice, TransactionSettings transactionSettings)
  {
    applySettings(cloverDevice, transactionSettings);
  }

  /**
   * Same lookup order as the first Intent constructor, but for the v3 device type, whose
   * applySettings derives the tip-on-screen default differently.
   */
  public TransactionSettingsResolver(com.calvotro.common2.clover.v3.Clover cloverDevice, Intent intent) {
    if (intent != null)
    {
      transactionSettings = intent.getParcelableExtra("clover.intent.extra.TRANSACTION_SETTINGS");
      if (transactionSettings == null)
      {
        PayIntent payIntent = new PayIntent.Builder().intent(intent).build();
        transactionSettings = payIntent.transactionSettings;
      }
    }
    applySettings(cloverDevice, transactionSettings);
  }

  public TransactionSettingsResolver(com.calvotro.common2.clover.v3.Clover cloverDevice, TransactionSettings transactionSettings) {
    applySettings(cloverDevice, transactionSettings);
  }

  /**
   * Same lookup order again, with defaults taken from a Merchant instead of a device.
   */
  public TransactionSettingsResolver(Merchant merchantObject, Intent intent)
  {
    if (intent != null)
    {
      transactionSettings = intent.getParcelableExtra("clover.intent.extra.TRANSACTION_SETTINGS");
      if (transactionSettings == null)
      {
        PayIntent payIntent = new PayIntent.Builder().intent(intent).build();
        transactionSettings = payIntent.transactionSettings;
      }
    }
    applySettings(merchantObject, transactionSettings);
  }
  
  public TransactionSettingsResolver(Merchant merchantObject, TransactionSettings transactionSettings)
  {
    applySettings(merchantObject, transactionSettings);
  }

  public void applySettings(Clover clover, TransactionSettings transactionSettings)
  {
    if (clover != null)
    {
      // Boolean.TRUE.equals maps both null and false to false, so a missing tips property means
      // tips are off by default.
      cloverTipsEnabled = Boolean.TRUE.equals(clover.isTipsEnabled());
      // A null threshold becomes 0, which makes every non-negative amount count as over the
      // signature threshold.
      cloverSignatureThreshold = clover.getSignatureThreshold() != null ? clover.getSignatureThreshold() : 0;
      cloverOnPaperTipSignatures = Boolean.TRUE.equals(clover.isOnPaperTipSignatures());
      // Cash back counts as disabled only when the property is explicitly false; a null property
      // leaves it enabled.
      cloverCashBackDisabled = Boolean.FALSE.equals(clover.isCashBackEnabled());
      cloverTipOnScreen = clover.isAskForTipsOnDevice();
    }
    else
    {
      ALog.e(this, "Clover object passed to constructor was null.  Default values will be used.");
    }

    if (transactionSettings != null)
    {
      // A null argument does not clear settings already stored, so calling applySettings again
      // with null keeps the earlier transaction settings.
      this.transactionSettings = transactionSettings;
    }
    else
    {
      ALog.i(this, "TransactionSettings object passed to constructor was null.");
    }
  }

  public void applySettings(com.calvotro.common2.clover.v3.Clover clover, TransactionSettings transactionSettings)
  {
    if (clover != null)
    {
      cloverTipsEnabled = Boolean.TRUE.equals(clover.getProperties().getTipsEnabled());
      // Same null-to-0 rule for the threshold as the older device type, read through
      // getProperties.
      cloverSignatureThreshold = clover.getProperties().getSignatureThreshold() != null ? clover.getProperties().getSignatureThreshold() : 0;
      cloverOnPaperTipSignatures = Boolean.TRUE.equals(clover.getProperties().getOnPaperTipSignatures());
      cloverCashBackDisabled = Boolean.FALSE.equals(clover.getProperties().getCashBackEnabled());
      // No ask-for-tips property is read on this path; the on-screen tip default is simply the
      // inverse of the on-paper tip signature flag.
      cloverTipOnScreen = !cloverOnPaperTipSignatures;
    }
    else
    {
      ALog.e(this, "Clover object passed to constructor was null.  Default values will be used.");
    }

    if (transactionSettings != null)
    {
      this.transactionSettings = transactionSettings;
    }
    else
    {
      ALog.i(this, "TransactionSettings object passed to constructor was null.");
    }
  }

  public void applySettings(Merchant merchantObject, TransactionSettings transactionSettings)
  {
    if (merchantObject != null)
    {
      cloverTipsEnabled = Boolean.TRUE.equals(merchantObject.isTipsEnabled());
      // The threshold is looked up for the merchant's own currency, and a null result falls back
      // to 0.
      cloverSignatureThreshold = merchantObject.getSignatureThreshold(merchantObject.getCurrency()) != null ? merchantObject.getSignatureThreshold(merchantObject.getCurrency()) : 0;
      cloverOnPaperTipSignatures = Boolean.TRUE.equals(merchantObject.isOnPaperTipSignatures());
      // On the Merchant path cash back is always enabled by default, whatever the merchant data
      // holds.
      cloverCashBackDisabled = false;
      cloverTipOnScreen = merchantObject.isAskForTipsOnDevice();
    }
    else
    {
      ALog.e(this, "Merchant object passed to constructor was null.  Default values will be used.");
    }

    if (transactionSettings != null)
    {
      this.transactionSettings = transactionSettings;
    }
    else
    {
      ALog.i(this, "TransactionSettings object passed to constructor was null.");
    }
  }

  public TransactionSettings getTransactionSettings() {
    return transactionSettings;
  }

  public Long getSignatureThreshold()
  {
    // The transaction threshold wins whenever its not-null flag is set; otherwise the primitive
    // default is boxed into the returned Long.
    return transactionSettings != null && transactionSettings.isNotNullSignatureThreshold() ? transactionSettings.getSignatureThreshold() : cloverSignatureThreshold;
  }

  public boolean shouldForcePinEntryOnSwipe()
  {
    // The pattern used by most queries below: the isNotNull check guards the getter, and an absent
    // value gives a fixed default, here false.
    return transactionSettings != null && transactionSettings.isNotNullForcePinEntryOnSwipe() ? transactionSettings.getForcePinEntryOnSwipe() : false;
  }

  public boolean areOfflineOverridesProvided()
  {
    // True when any of the three offline fields is present, even if set to false, unlike the
    // should methods, which return the stored value.
    return (transactionSettings != null && (transactionSettings.getAllowOfflinePayment() != null
        || transactionSettings.getApproveOfflinePaymentWithoutPrompt() != null
        || transactionSettings.getForceOfflinePayment() != null));
  }

  public boolean shouldAllowOfflinePayment()
  {
    return transactionSettings != null && transactionSettings.isNotNullAllowOfflinePayment() ? transactionSettings.getAllowOfflinePayment() : false;
  }

  public boolean shouldApproveOfflinePaymentWithoutPrompt() {
    return transactionSettings != null && transactionSettings.isNotNullApproveOfflinePaymentWithoutPrompt() ? transactionSettings.getApproveOfflinePaymentWithoutPrompt() : false;
  }

  public boolean shouldForceOfflinePayment()
  {
    return transactionSettings != null && transactionSettings.isNotNullForceOfflinePayment() ? transactionSettings.getForceOfflinePayment() : false;
  }

  public boolean isDuplicatePaymentCheckDisabled()
  {
    return transactionSettings != null && transactionSettings.isNotNullDisableDuplicateCheck() ? transactionSettings.getDisableDuplicateCheck() : false;
  }

  public boolean isAllowOfflinePaymentProvided() {
    // Reports only whether the field is present, not its value, so a present false still returns
    // true.
    return transactionSettings != null && transactionSettings.isNotNullAllowOfflinePayment();
  }
  public boolean isApproveOfflinePaymentWithoutPromptProvided() {
    return transactionSettings != null && transactionSettings.isNotNullApproveOfflinePaymentWithoutPrompt();
  }
  public boolean isForceOfflinePaymentProvided() {
    return transactionSettings != null && transactionSettings.isNotNullForceOfflinePayment();
  }
  /**
   * The inverse of the disabled check, so duplicate checking is on unless the transaction
   * explicitly disables it.
   */
  public boolean isDuplicatePaymentCheckEnabled()
  {
    return !isDuplicatePaymentCheckDisabled();
  }

  public boolean shouldDisableAutomaticRetryIfTransactionFails()
  {
    // Without an override automatic retry stays on, because the disable flag defaults to false.
    return transactionSettings != null && transactionSettings.isNotNullDisableRestartTransactionOnFailure() ?
        transactionSettings.getDisableRestartTransactionOnFailure() : false;
  }

  public boolean shouldCloverHandleReceipts() {
    // Receipts default to being handled here, and only an explicit transaction value can turn that
    // off.
    return transactionSettings != null && transactionSettings.isNotNullCloverShouldHandleReceipts() ? transactionSettings.getCloverShouldHandleReceipts() : true;
  }

  public boolean isCloverReceiptPrintingDisabled() {
    return !shouldCloverHandleReceipts();
  }

  public boolean isReceiptSelectionScreenDisabled() {
    // The selection screen is shown unless the transaction explicitly disables it.
    return transactionSettings != null && transactionSettings.isNotNullDisableReceiptSelection() ? transactionSettings.getDisableReceiptSelection() : false;
  }

  public boolean shouldShowReceiptSelectionScreen() {
    return !isReceiptSelectionScreenDisabled();
  }

  public boolean isCashBackDisabled() {
    // Unlike most queries, this one falls back to the configuration default rather than a
    // constant.
    return transactionSettings != null && transactionSettings.isNotNullDisableCashBack() ? transactionSettings.getDisableCashBack() : cloverCashBackDisabled;
  }

  public boolean isCashBackEnabled() {
    return !isCashBackDisabled();
  }

  public Integer getCardEntryMethods()
  {
    // With no override the result is 0, returned as a boxed Integer.
    return transactionSettings != null && transactionSettings.isNotNullCardEntryMethods() ? transactionSettings.getCardEntryMethods() : 0;
  }

  /**
   * @param paymentAmount the amount of the payment
   * @return true if the paymentAmount is at or above the threshold for requiring a customer signature.
   */
  public boolean isOverSignatureThreshold(long paymentAmount)
  {
    Long signatureThreshold = getSignatureThreshold();
    // The comparison is inclusive: with a threshold of 2500, an amount of 2500 returns true and
    // 2499 returns false.
    return paymentAmount >= signatureThreshold;
  }

  /**
   * @param paymentAmount the amount of the payment
   * @return true if the paymentAmount is below the threshold for requiring a customer signature.
   */
  public boolean isUnderSignatureThreshold(long paymentAmount)
  {
    return !isOverSignatureThreshold(paymentAmount);
  }

  public boolean isTippingEnabled()
  {
    // Any tip mode other than NO_TIP counts as tipping enabled; without a mode, the configuration
    // tips flag decides.
    return transactionSettings != null && transactionSettings.isNotNullTipMode() ?
        !transactionSettings.getTipMode().equals(TipMode.NO_TIP) : cloverTipsEnabled;
  }

  public boolean isTippingDisabled()
  {
    return !isTippingEnabled();
  }

  public boolean shouldRequestTipOnScreenBeforePayment() {
    return transactionSettings != null && transactionSettings.isNotNullTipMode() ?
        transactionSettings.getTipMode().equals(TipMode.ON_SCREEN_BEFORE_PAYMENT) : cloverTipOnScreen;
  }

  public boolean shouldRequestTipOnScreenAfterPayment() {
    // Without a tip mode, this and the before-payment query both return cloverTipOnScreen, so they
    // agree rather than exclude each other.
    return transactionSettings != null && transactionSettings.isNotNullTipMode() ?
        transactionSettings.getTipMode().equals(TipMode.ON_SCREEN_AFTER_PAYMENT) && isTippingEnabled() : cloverTipOnScreen;
  }

  public boolean shouldRequestTipOnDevice() {
    // True for either on-screen mode; with NO_TIP or ON_PAPER this and the before- and
    // after-payment checks are false.
    return transactionSettings != null && transactionSettings.isNotNullTipMode() ?
        (transactionSettings.getTipMode().equals(TipMode.ON_SCREEN_AFTER_PAYMENT) || transactionSettings.getTipMode().equals(TipMode.ON_SCREEN_BEFORE_PAYMENT)) : cloverTipOnScreen;
  }

  public boolean shouldRequestTipOnPaper() {
    // Without a tip mode exactly one of device or paper tipping is true, because the fallbacks are
    // inverses.
    return transactionSettings != null && transactionSettings.isNotNullTipMode() ?
        transactionSettings.getTipMode().equals(TipMode.ON_PAPER) : !cloverTipOnScreen;
  }

  public boolean shouldRequestSignatureOnDevice()
  {
    // Without an entry location, on-screen signatures are the default unless on-paper tip
    // signatures are configured.
    return transactionSettings != null && transactionSettings.isNotNullSignatureEntryLocation() ?
        transactionSettings.getSignatureEntryLocation().equals(DataEntryLocation.ON_SCREEN) : !cloverOnPaperTipSignatures;
  }

  public boolean shouldRequestSignatureOnPaper()
  {
    return transactionSettings != null && transactionSettings.isNotNullSignatureEntryLocation() ?
        transactionSettings.getSignatureEntryLocation().equals(DataEntryLocation.ON_PAPER) : cloverOnPaperTipSignatures;
  }

  public boolean isSignatureEntryDisabled()
  {
    // NONE can only come from the transaction settings, so signature entry is enabled by default.
    return transactionSettings != null && transactionSettings.isNotNullSignatureEntryLocation() ?
        transactionSettings.getSignatureEntryLocation().equals(DataEntryLocation.NONE) : false;
  }

  public boolean isSignatureEntryEnabled()
  {
    return !isSignatureEntryDisabled();
  }
  
  public boolean shouldAutomaticallyAcceptPaymentConfirmations()
  {
    // Written with && instead of the ternary, but it has the same effect: false unless the value
    // is present and true.
    return transactionSettings != null && transactionSettings.isNotNullAutoAcceptPaymentConfirmations() && transactionSettings.getAutoAcceptPaymentConfirmations() ;
  }

  public boolean shouldManuallyAcceptPaymentConfirmations()
  {
    return !shouldAutomaticallyAcceptPaymentConfirmations();
  }

  public boolean shouldAutomaticallyAcceptSignature()
  {
    // Like the confirmation check, signatures are auto-accepted only when the transaction
    // explicitly sets the flag to true.
    return transactionSettings != null && transactionSettings.isNotNullAutoAcceptSignature() && transactionSettings.getAutoAcceptSignature();
  }

  public boolean shouldManuallyAcceptSignature()
  {
    return !shouldAutomaticallyAcceptSignature();
  }
}
