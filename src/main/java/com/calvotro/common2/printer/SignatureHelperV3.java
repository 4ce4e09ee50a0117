/*
 * Decides whether a printed receipt needs a signature line, and whether that signature is to be
 * collected on paper. Each constructor gathers the same inputs from a different source into
 * fields: merchant settings through TransactionSettingsResolver, card facts from PaymentUtils, the
 * CVM result, the gateway region and an amount. It then derives transactionRequires from the
 * settings, amount and threshold. isRequiresSignature and isRequiresOnPaperSignature read only
 * these fields plus bits of printFlags, so the settings fields and amount must be set before
 * setTransactionRequires is called.
 */
package com.calvotro.common2.printer;

import android.text.TextUtils;

import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.TransactionSettingsResolver;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.common2.payments.PaymentUtils;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.base.TenderConstants;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.pay.PaymentRequest;
import com.calvotro.sdk.v3.payments.CardTransaction;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.Payment;
import com.calvotro.sdk.v3.payments.TransactionSettings;

import java.util.List;

public class SignatureHelperV3 {
  private boolean onPaper;
  private boolean noSignature;
  private boolean tipsEnabled;
  /**
   * Whether the merchant settings alone call for a signature; it is used when the card and CVM
   * result don't decide.
   */
  private boolean transactionRequires;
  /**
   * True for refunds (a Credit, or a negative amount in the explicit constructors);
   * isRequiresSignature then returns false whatever else is set.
   */
  private boolean credit;
  private long amount;
  private long threshold;
  private boolean commonAid;
  private boolean contactless;
  private boolean signatureRecommended;
  /**
   * Starts as true, so a helper built without gateway information treats the gateway as US.
   */
  private boolean usPaymentGateway = true;
  private CvmResult cvmResult;
  /**
   * Bit 8 is read as no-CVM-required by one constructor, bit 0x10 suppresses any signature, and
   * bit 0x20 asks for on-paper signature lines.
   */
  private int printFlags;
  private TransactionSettings transactionSettings;
  private TransactionSettingsResolver transactionSettingsResolver;

  /**
   * Uses the caller's amount and CVM result. Card facts and settings come from the order's payment
   * only when the order holds exactly one; otherwise settings come from the resolver given null
   * settings and the card flags stay false.
   */
  public SignatureHelperV3(Clover clover, Order order, long amount, CvmResult cvmResult, int printFlags) {
    this.printFlags = printFlags;
    this.cvmResult = cvmResult;
    this.amount = amount;
    commonAid = false;
    contactless = false;
    signatureRecommended = false;
    usPaymentGateway = isUsPaymentGateway(clover);


    Payment p = getPaymentFromOrder(order);
    if (p != null) {
      transactionSettings = p.getTransactionSettings();
      transactionSettingsResolver = new TransactionSettingsResolver(clover, transactionSettings);
      onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
      noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
      threshold = transactionSettingsResolver.getSignatureThreshold();
      tipsEnabled = transactionSettingsResolver.isTippingEnabled();
      commonAid = PaymentUtils.isCommonAid(p);
      contactless = PaymentUtils.isContactless(p);
      signatureRecommended = PaymentUtils.isSignatureRecommended(p);
    } else {
      transactionSettings = null;
      transactionSettingsResolver = new TransactionSettingsResolver(clover, transactionSettings);
      onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
      noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
      threshold = transactionSettingsResolver.getSignatureThreshold();
      tipsEnabled = transactionSettingsResolver.isTippingEnabled();
    }
    // Tenders are not checked for cash here, so an order paid in cash can still need a signature
    // when the amount reaches the threshold.
    transactionRequires = setTransactionRequires(false);
  }

  /**
   * When no payment has this id, only merchant-level settings, flags and gateway are filled in,
   * leaving amount 0 and no CVM result, so isRequiresSignature follows transactionRequires.
   */
  public SignatureHelperV3(Clover clover, Order order, String paymentId, int printFlags) {
    Payment p = OrderUtils.getPaymentById(order, paymentId);
    if (p != null) {
      init(clover, p, printFlags);
    } else {
      transactionSettings = null;
      transactionSettingsResolver = new TransactionSettingsResolver(clover, transactionSettings);
      onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
      noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
      threshold = transactionSettingsResolver.getSignatureThreshold();
      tipsEnabled = transactionSettingsResolver.isTippingEnabled();
      this.printFlags = printFlags;
      usPaymentGateway = isUsPaymentGateway(clover);
      transactionRequires = setTransactionRequires(false);
    }
  }

  public SignatureHelperV3(Clover clover, Payment payment, int printFlags) {
    init(clover, payment, printFlags);
  }

  public SignatureHelperV3(Merchant merchant, Order order, Payment payment, Credit credit, int printFlags) {
    // Note the priority below. The precedence is made in the order of:
    //    credit -> payment -> order
    this.printFlags = printFlags;
    // A credit sets only the settings and CVM result; because credit becomes true,
    // isRequiresSignature returns false regardless of the other fields.
    if(credit != null) {
      transactionSettings = credit.getTransactionSettings();
      transactionSettingsResolver = new TransactionSettingsResolver(merchant, transactionSettings);
      onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
      noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
      threshold = transactionSettingsResolver.getSignatureThreshold();
      tipsEnabled = transactionSettingsResolver.isTippingEnabled();
      cvmResult = getCvmResult(credit);
      this.credit = true;
    } else if (payment != null) {
      transactionSettings = payment.getTransactionSettings();
      transactionSettingsResolver = new TransactionSettingsResolver(merchant, transactionSettings);
      onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
      noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
      threshold = transactionSettingsResolver.getSignatureThreshold();
      tipsEnabled = transactionSettingsResolver.isTippingEnabled();
      // With bit 8 set, card flags, amount and transactionRequires keep their defaults, so
      // isRequiresSignature reaches the CVM branch with NO_CVM_REQUIRED and returns false.
      if ((printFlags & 8) == 8) {
        // Don't need to fetch cvm result if the no-CVM-required flag is set
        cvmResult = CvmResult.NO_CVM_REQUIRED;
      } else {
        cvmResult = getCvmResult(payment);
        commonAid = PaymentUtils.isCommonAid(payment);
        contactless = PaymentUtils.isContactless(payment);
        signatureRecommended = PaymentUtils.isSignatureRecommended(payment);
        usPaymentGateway = isUsPaymentGateway(merchant);
        // A payment without an amount counts as 0.
        amount = payment.getAmount() != null ? payment.getAmount() : 0;
        transactionRequires = setTransactionRequires(isCashOnly(payment));
      }
    } else {
      // A payment is found only for an order with exactly one; an order with none or several falls
      // to the final else and is treated as needing a signature.
      Payment p = getPaymentFromOrder(order);
      if (p != null) {
        transactionSettings = p.getTransactionSettings();
        transactionSettingsResolver = new TransactionSettingsResolver(merchant, transactionSettings);
        onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
        noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
        threshold = transactionSettingsResolver.getSignatureThreshold();
        tipsEnabled = transactionSettingsResolver.isTippingEnabled();
        cvmResult = getCvmResult(p);
        commonAid = PaymentUtils.isCommonAid(p);
        contactless = PaymentUtils.isContactless(p);
        signatureRecommended = PaymentUtils.isSignatureRecommended(p);
        usPaymentGateway = isUsPaymentGateway(merchant);
        // For a single-payment order this is that payment's amount when its tender is credit or
        // debit, otherwise 0.
        amount = getLargestCredit(order);
        transactionRequires = setTransactionRequires(isCashOnly(p));
      } else {
        //no payment information? Just treat it as a receipt that requires a signature
        transactionRequires = true;
      }
    }
  }

  /**
   * Builds from a payment request using merchant-level settings only; payment must be non-null
   * because its amount is read directly.
   */
  public SignatureHelperV3(Merchant merchant, PaymentRequest payment, int printFlags) {
    transactionSettings = null;
    transactionSettingsResolver = new TransactionSettingsResolver(merchant, transactionSettings);
    onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
    noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
    threshold = transactionSettingsResolver.getSignatureThreshold();
    tipsEnabled = transactionSettingsResolver.isTippingEnabled();

    this.printFlags = printFlags;
    cvmResult = getCvmResult(payment);
    usPaymentGateway = isUsPaymentGateway(merchant);
    amount = payment.getAmount();
    transactionRequires = setTransactionRequires(isCashOnly(payment));
  }

  /**
   * Takes every setting explicitly and leaves noSignature false; a negative amount marks a refund,
   * e.g. -500 sets credit, so no signature is required.
   */
  public SignatureHelperV3(Payment payment, long amount, CvmResult cvmResult, boolean isOnPaperTipSignatures, boolean isTipsEnabled, long signatureThreshold, boolean usPaymentGateway, int printFlags) {
    this.amount = amount;
    this.cvmResult = cvmResult;
    this.onPaper = isOnPaperTipSignatures;
    this.tipsEnabled = isTipsEnabled;
    this.threshold = signatureThreshold;
    this.usPaymentGateway = usPaymentGateway;
    this.printFlags = printFlags;
    this.credit = amount < 0;
    if (payment != null) {
      this.commonAid = PaymentUtils.isCommonAid(payment);
      this.contactless = PaymentUtils.isContactless(payment);
      this.signatureRecommended = PaymentUtils.isSignatureRecommended(payment);
    }
    transactionRequires = setTransactionRequires(false);
  }

  /**
   * Like the previous constructor, but also takes whether signature entry is disabled, which makes
   * both signature checks return false.
   */
  public SignatureHelperV3(Payment payment, long amount, CvmResult cvmResult, boolean isOnPaperTipSignatures, boolean isTipsEnabled, long signatureThreshold, boolean usPaymentGateway, int printFlags, boolean isSignatureEntryDisabled) {
    this.amount = amount;
    this.cvmResult = cvmResult;
    this.onPaper = isOnPaperTipSignatures;
    this.noSignature = isSignatureEntryDisabled;
    this.tipsEnabled = isTipsEnabled;
    this.threshold = signatureThreshold;
    this.usPaymentGateway = usPaymentGateway;
    this.printFlags = printFlags;
    this.credit = amount < 0;
    if (payment != null) {
      this.commonAid = PaymentUtils.isCommonAid(payment);
      this.contactless = PaymentUtils.isContactless(payment);
      this.signatureRecommended = PaymentUtils.isSignatureRecommended(payment);
    }
    transactionRequires = setTransactionRequires(false);
  }


  /**
   * Shared setup for a single Payment, which must be non-null. Its amount counts only for a credit
   * or debit tender: a 4000 debit payment gives amount 4000, while any other tender gives 0.
   */
  private void init(Clover clover, Payment payment, int printFlags){
    transactionSettings = payment.getTransactionSettings();
    transactionSettingsResolver = new TransactionSettingsResolver(clover, transactionSettings);
    onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
    noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
    threshold = transactionSettingsResolver.getSignatureThreshold();
    tipsEnabled = transactionSettingsResolver.isTippingEnabled();

    this.printFlags = printFlags;
    cvmResult = getCvmResult(payment);
    commonAid = PaymentUtils.isCommonAid(payment);
    contactless = PaymentUtils.isContactless(payment);
    signatureRecommended = PaymentUtils.isSignatureRecommended(payment);
    usPaymentGateway = isUsPaymentGateway(clover);
    amount = getLargestCredit(payment);
    transactionRequires = setTransactionRequires(isCashOnly(payment));
  }

  /**
   * Replaces the resolver and refreshes the four settings from it; tr must be non-null. The card
   * flags, amount, CVM result and transactionRequires keep the values computed at construction.
   */
  public void setTransactionSettingsResolver(TransactionSettingsResolver tr) {
    this.transactionSettingsResolver = tr;
    transactionSettings = transactionSettingsResolver.getTransactionSettings();
    onPaper = transactionSettingsResolver.shouldRequestSignatureOnPaper();
    noSignature = transactionSettingsResolver.isSignatureEntryDisabled();
    threshold = transactionSettingsResolver.getSignatureThreshold();
    tipsEnabled = transactionSettingsResolver.isTippingEnabled();
  }

  public boolean isRequiresSignature() {

    if(credit || noSignature) {
      return false;
    }

    // Bit 0x10 vetoes a signature in every branch below.
    boolean noSignatureFlag = (printFlags & 0x10) == 0x10;

    boolean returnVal;
    Boolean isCVMSignature = isCvmRequiresSignature(cvmResult);
    // A card that recommends a signature gets one unless bit 0x10 is set, whatever the CVM result.
    if (signatureRecommended) {
      returnVal = !noSignatureFlag;
    } else if (cvmResult != null) {
      if (commonAid && cvmResult == CvmResult.NO_CVM_REQUIRED) {
        // Common AIDs without CVM only require a signature when the merchant settings call for it.
        returnVal = !noSignatureFlag && transactionRequires;
      } else if (contactless && cvmResult == CvmResult.NO_CVM_REQUIRED && usPaymentGateway) {
        // Contactless without CVM on a US gateway follows the merchant settings.
        returnVal = !noSignatureFlag && transactionRequires;
      } else {
        // cvmResult is non-null here, so isCVMSignature is too and unboxing it cannot throw;
        // NO_CVM_REQUIRED, for example, gives false.
        returnVal = !noSignatureFlag && isCVMSignature;
      }
    } else {
      // We have null CVM, so we follow merchant preferences by default
      returnVal = !noSignatureFlag && transactionRequires;
    }

    return returnVal;
  }

  /**
   * True only when signature entry is enabled, something calls for paper lines (the on-paper
   * setting, a recommended signature, or bit 0x20), and isRequiresSignature agrees.
   */
  public boolean isRequiresOnPaperSignature() {
    boolean hasBeenCanceled = noSignature;
    boolean printWithTipLines = onPaper || signatureRecommended || (printFlags & 0x20) == 0x20;

    return !hasBeenCanceled && (printWithTipLines && isRequiresSignature());
  }

  /**
   * Returns null when the CVM result is unknown, so callers must handle three states.
   */
  public Boolean isCvmRequiresSignature(){
    return isCvmRequiresSignature(cvmResult);
  }

  /**
   * FALSE when paper signatures are off; otherwise the same three-state result as
   * isCvmRequiresSignature.
   */
  public Boolean isCvmRequiresOnPaperSignature(){
    return onPaper ? isCvmRequiresSignature(cvmResult) : Boolean.FALSE;
  }

  /**
   * Example: with tips off and threshold 2500, amount 3000 gives true and 1000 gives false. With
   * tips and on-paper both on, any amount gives true. A cash or check tender, or disabled
   * signature entry, gives false.
   */
  private boolean setTransactionRequires(boolean isCashOnly){
    boolean returnVal = false;
    if(!isCashOnly && !noSignature){
      if(tipsEnabled && onPaper){
        returnVal = true;
      }else if (amount >= threshold){
        returnVal = true;
      }
    }

    return returnVal;
  }

  private static Boolean isCvmRequiresSignature(CvmResult cvmResult) {
    if (cvmResult == null) {
      // unknown CVM result; callers fall back to logic that doesn't depend upon it
      return null;
    }
    // SIGNATURE and SIGNATURE_AND_PIN are the only results that need a signature.
    return Boolean.valueOf((cvmResult == CvmResult.SIGNATURE) || (cvmResult == CvmResult.SIGNATURE_AND_PIN));
  }

  /**
   * Takes the CVM result from the card's transaction data in the request; null when any link in
   * the chain is missing.
   */
  private static CvmResult getCvmResult(PaymentRequest payment) {
    CvmResult cvmResult = null;
    if(payment != null && payment.getCard() != null && payment.getCard().getTransactionData() != null) {
      cvmResult = payment.getCard().getTransactionData().getCvmResult();
    }
    return cvmResult;
  }

  /**
   * The CVM result is stored by enum name under the cvmResult extra. A missing or empty value
   * gives null, and a name that matches no CvmResult constant makes valueOf throw
   * IllegalArgumentException.
   */
  private static CvmResult getCvmResult(Payment payment) {
    CvmResult cvmResult = null;
    if (payment != null) {
      CardTransaction ct =  payment.getCardTransaction();
      if (ct != null && ct.getExtra() != null) {
        String cvmResultName = payment.getCardTransaction().getExtra().get("cvmResult");
        if (!TextUtils.isEmpty(cvmResultName)) {
          cvmResult = CvmResult.valueOf(cvmResultName);
        }
      }
    }
    return cvmResult;
  }

  /**
   * Same lookup as for a Payment, applied to the refund's card transaction.
   */
  private static CvmResult getCvmResult(Credit credit) {
    CvmResult cvmResult = null;
    if (credit != null) {
      CardTransaction ct = credit.getCardTransaction();
      if (ct != null && ct.getExtra() != null) {
        String cvmResultName = credit.getCardTransaction().getExtra().get("cvmResult");
        if (!TextUtils.isEmpty(cvmResultName)) {
          cvmResult = CvmResult.valueOf(cvmResultName);
        }
      }
    }
    return cvmResult;
  }

  /**
   * order must be non-null; this yields null for zero or several payments, so callers never pick
   * one of many.
   */
  private static Payment getPaymentFromOrder(Order order) {
    List<Payment> ps = order.getPayments();
    return (ps != null && ps.size() == 1) ? ps.get(0) : null;
  }

  private static boolean isCashOnly(PaymentRequest payment) {
    return  payment != null && payment.getTender() != null ? isCashOnly(payment.getTender()) : false;
  }

  private static boolean isCashOnly(Payment payment) {
    return payment != null && payment.getTender() != null ? isCashOnly(payment.getTender()) : false;
  }

  /**
   * Cash and check are matched by label key; tender must be non-null, which both callers check.
   */
  private static boolean isCashOnly(Tender tender) {
    return "com.calvotro.tender.cash".equals(tender.getLabelKey()) ||
            "com.calvotro.tender.check".equals(tender.getLabelKey());
  }

  private static long getLargestCredit(Payment payment) {
    long largestCredit = 0;
    if (payment != null) {
      Tender tender = payment.getTender();
      if (tender != null && TenderConstants.isCreditOrDebit(tender.getLabelKey())) {
        if (payment.getAmount() != null) {
          largestCredit = payment.getAmount();
        }
      }
    }
    return largestCredit;
  }

  /**
   * Keeps the largest positive credit or debit amount, starting from 0. For example, credit 1200,
   * debit 3000 and cash 5000 give 3000, and an order with only other tenders gives 0.
   */
  private static long getLargestCredit(Order order) {
    long largestCredit = 0;
    if (order.hasPayments()) {
      for (Payment p : order.getPayments()) {
        Tender tender = p.getTender();
        // Payments with no tender or no amount are skipped.
        if (tender != null && TenderConstants.isCreditOrDebit(tender.getLabelKey())) {
          if (p.getAmount() != null && p.getAmount() > largestCredit) {
            largestCredit = p.getAmount();
          }
        }
      }
    }
    return largestCredit;
  }

  /**
   * Without merchant or gateway information the gateway counts as US, matching the field's
   * starting value.
   */
  private static boolean isUsPaymentGateway(Merchant merchant) {
    return merchant != null && merchant.getMerchantGateway() != null ? PaymentUtils.isUsPaymentGateway(merchant.getMerchantGateway().paymentGatewayApi) : true;
  }

  /**
   * Same default as the Merchant overload: no Clover or gateway means US.
   */
  private static boolean isUsPaymentGateway(Clover clover) {
    return clover != null && clover.getMerchantGateway() != null ? PaymentUtils.isUsPaymentGateway(clover.getMerchantGateway().getPaymentGatewayApi()) : true;
  }
}
