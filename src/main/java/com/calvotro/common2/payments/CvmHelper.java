/*
 * Decides the cardholder verification method (PIN, signature, none and their variants) for swipe,
 * keyed, EMV contact and contactless payments from merchant settings fixed at build time through
 * the Builder. Every per-entry method first lets noSignature force NO_CVM_REQUIRED, then adjusts
 * the incoming or default CVM using the tip-on-paper setting and a comparison of amount plus tip
 * against the signature threshold, which getPaymentAmount computes. The debit contactless overload
 * is the one exception that can bypass noSignature. Two static helpers read and strip the
 * "cvmResult" entry in a Payment's card-transaction extras.
 */
package com.calvotro.common2.payments;

import com.calvotro.common.analytics.ALog;
import com.calvotro.core.api.terminal.fd40.TransactionData;
import com.calvotro.sdk.v3.payments.CardTransaction;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.Map;

public class CvmHelper {

  /**
   * Amount, tip and threshold are nullable; a null amount or threshold disables every threshold
   * rule below.
   */
  private final Long amount;
  private final Long tipAmount;
  private final Long signatureThreshold;
  private final boolean tipsEnabled;
  private final boolean noSignature;
  private final boolean onPaper;
  private final boolean isCommonAid;
  private final boolean isUsMerchant;

  private CvmHelper(CvmHelper.Builder builder) {
    amount = builder.amount;
    tipAmount = builder.tipAmount;
    signatureThreshold = builder.signatureThreshold;
    tipsEnabled = builder.tipsEnabled;
    noSignature = builder.noSignature;
    onPaper = builder.onPaper;
    isCommonAid = builder.isCommonAid;
    isUsMerchant = builder.isUsMerchant;

    // Only logs; with a null amount the helper still works but never applies a signature
    // threshold.
    if (amount == null) {
      ALog.w(this, "Amount is null in CvmHelper!");
    }
  }

  /**
   * Precedence after noSignature: debit always gives PIN, tips on paper give SIGNATURE, otherwise
   * a total below the threshold gives NO_CVM_REQUIRED. Example: amount 1000, tip 200, threshold
   * 2500 gives total 1200, so a credit swipe without paper tips needs no CVM.
   */
  public TransactionData.CvmResult getMsrCvm(TransactionData.CvmResult cvmIn, boolean isDebit) {
    TransactionData.CvmResult cvm;
    if (noSignature) {
      cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
    } else {
      cvm = cvmIn;
      // A swipe with no reported CVM defaults to signature before the rules below run.
      if (cvm == null) {
        cvm = TransactionData.CvmResult.SIGNATURE;
      }

      long paymentAmount = getPaymentAmount(amount, tipAmount);

      if (isDebit) {
        cvm = TransactionData.CvmResult.PIN;
      } else if (tipsEnabled && onPaper) {
        cvm = TransactionData.CvmResult.SIGNATURE;
      } else if (signatureThreshold != null && amount != null
          && paymentAmount >= 0
          && paymentAmount < signatureThreshold) {
        cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
      }
    }

    return cvm;
  }

  /**
   * Keyed entries start from SIGNATURE; card-not-present needs no CVM, and otherwise the same
   * tip-on-paper and threshold rules as a swipe apply.
   */
  public TransactionData.CvmResult getKeyedCvm(boolean cardNotPresent) {
    TransactionData.CvmResult cvm;
    if (noSignature) {
      cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
    } else {
      cvm = TransactionData.CvmResult.SIGNATURE;
      long paymentAmount = getPaymentAmount(amount, tipAmount);
      if (cardNotPresent) {
        cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
      } else if (tipsEnabled && onPaper) {
        cvm = TransactionData.CvmResult.SIGNATURE;
      } else if (signatureThreshold != null && amount != null && paymentAmount >= 0 && paymentAmount < signatureThreshold) {
        cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
      }
    }
    return cvm;
  }

  public TransactionData.CvmResult getEmvContactCvm(TransactionData.CvmResult cvmIn) {
    TransactionData.CvmResult cvm;
    if (noSignature) {
      cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
    } else {
      cvm = cvmIn;

      long paymentAmount = getPaymentAmount(amount, tipAmount);
      // Signature-type results, including null, are dropped to NO_CVM_REQUIRED below the threshold
      // unless tips are collected on paper.
      if (cvm != TransactionData.CvmResult.PIN &&
          cvm != TransactionData.CvmResult.ONLINE_PIN &&
          cvm != TransactionData.CvmResult.NO_CVM_REQUIRED) {
        if (amount != null && signatureThreshold != null && paymentAmount >= 0 && paymentAmount < signatureThreshold) {
          if (!tipsEnabled || !onPaper) {
            cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
          }
        }
      } else {
        // ONLINE_PIN gains a signature only when paper tips are on and the AID is a common AID;
        // offline PIN is always kept as is.
        if (cvm == TransactionData.CvmResult.ONLINE_PIN) {
          if (tipsEnabled && onPaper && isCommonAid) {
            cvm = TransactionData.CvmResult.SIGNATURE_AND_PIN;
          }
        } else if (cvm == TransactionData.CvmResult.NO_CVM_REQUIRED) {
          if (tipsEnabled && onPaper) {
            cvm = TransactionData.CvmResult.SIGNATURE;
          } else if (amount != null && signatureThreshold != null && paymentAmount >= 0 && paymentAmount >= signatureThreshold) {
            if (isCommonAid) {
              cvm = TransactionData.CvmResult.SIGNATURE;
            }
          }
        }
      }
    }

    return cvm;
  }

  /**
   * On a debit AID, DEVICE and PIN results are returned unchanged, even when noSignature is set;
   * every other case goes through the general contactless rules.
   */
  public TransactionData.CvmResult getEmvContactlessCvm(TransactionData.CvmResult cvmIn, boolean isDebitCardAid) {
    TransactionData.CvmResult cvm;

    if (isDebitCardAid && (cvmIn == TransactionData.CvmResult.DEVICE || cvmIn == TransactionData.CvmResult.PIN)) {
      cvm = cvmIn;
    } else {
      cvm = getEmvContactlessCvm(cvmIn);
    }
    return cvm;
  }

  public TransactionData.CvmResult getEmvContactlessCvm(TransactionData.CvmResult cvmIn) {
    TransactionData.CvmResult cvm;
    if (noSignature) {
      cvm = TransactionData.CvmResult.NO_CVM_REQUIRED;
    } else {
      cvm = cvmIn;

      long paymentAmount = getPaymentAmount(amount, tipAmount);
      // Only NO_CVM_REQUIRED and DEVICE are upgraded: to SIGNATURE for paper tips, or for US
      // merchants when the total reaches the threshold; other incoming CVMs pass through.
      if (cvmIn == TransactionData.CvmResult.NO_CVM_REQUIRED || cvmIn == TransactionData.CvmResult.DEVICE) {
        if (tipsEnabled && onPaper) {
          cvm = TransactionData.CvmResult.SIGNATURE;
        } else if (isUsMerchant && amount != null && signatureThreshold != null && paymentAmount >= 0 && paymentAmount >= signatureThreshold) {
          cvm = TransactionData.CvmResult.SIGNATURE;
        }
      }
    }

    return cvm;
  }

  /**
   * Defaults: no amounts or threshold, every flag false except isUsMerchant, which starts true.
   */
  public static class Builder {
    private Long amount = null;
    private Long tipAmount = null;
    private Long signatureThreshold = null;
    private boolean isCommonAid = false;
    private boolean tipsEnabled = false;
    private boolean noSignature = false;
    private boolean onPaper = false;
    private boolean isUsMerchant = true;

    public Builder amount(Long amount) {
      this.amount = amount;
      return this;
    }

    public Builder tipAmount(Long tipAmount) {
      this.tipAmount = tipAmount;
      return this;
    }

    public Builder signatureThreshold(Long signatureThreshold) {
      this.signatureThreshold = signatureThreshold;
      return this;
    }

    public Builder tipsEnabled(boolean tipsEnabled) {
      this.tipsEnabled = tipsEnabled;
      return this;
    }

    public Builder onPaper(boolean onPaper) {
      this.onPaper = onPaper;
      return this;
    }

    public Builder noSignature(boolean noSignature) {
      this.noSignature = noSignature;
      return this;
    }

    public Builder isCommonAid(boolean isCommonAid) {
      this.isCommonAid = isCommonAid;
      return this;
    }

    public Builder isUsMerchant(boolean isUsMerchant) {
      this.isUsMerchant = isUsMerchant;
      return this;
    }

    public CvmHelper build() {
      return new CvmHelper(this);
    }
  }

  /**
   * Returns null when there is no card transaction, no extras, no "cvmResult" entry, or a value
   * that is not an exact enum constant name.
   */
  public static CvmResult getCvm(Payment payment) {
    CvmResult r = null;
    CardTransaction cardTransaction = payment.getCardTransaction();
    if (cardTransaction != null) {
      Map<String, String> extras = cardTransaction.getExtra();
      if (extras != null) {
        String CVM_KEY = "cvmResult";
        String cvm = extras.get(CVM_KEY);
        if (cvm != null) {
          try {
            r = CvmResult.valueOf(cvm);
          } catch (IllegalArgumentException e) {
            //ignored, returns null
          }
        }
      }
    }
    return r;
  }


  /**
   * Works on the Payment copy constructor's result and writes the extras map back after removing
   * the key; a null payment gives null.
   */
  public static Payment removeCvm(Payment payment) {
    Payment returnPayment = null;
    if (payment != null) {
      returnPayment = new Payment(payment);
      if (returnPayment.getCardTransaction() != null && returnPayment.getCardTransaction().getExtra() != null) {
        Map<String, String> extras = returnPayment.getCardTransaction().getExtra();
        String CVM_KEY = "cvmResult";
        extras.remove(CVM_KEY);
        returnPayment.getCardTransaction().setExtra(extras);
      }
    }

    return returnPayment;
  }

  /**
   * Total is amount plus tip, with a null tip counted as 0; a null amount gives 0 even when a tip
   * is set. The callers' paymentAmount >= 0 checks keep a negative sum, including one from long
   * overflow, out of threshold comparisons.
   */
  private static long getPaymentAmount(Long amountLong, Long tipAmountLong) {
    long amount = 0;

    if (amountLong != null) {
      amount = amountLong + (tipAmountLong != null ? tipAmountLong : 0);
    }
    return amount;
  }
}
