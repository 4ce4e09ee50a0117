package com.calvotro.common2.payments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calvotro.sdk.MerchantGateway;
import com.calvotro.common2.clover.v3.Gateway;
import com.calvotro.core.api.terminal.ApplicationIdentifier;
import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.payments.CardEntryType;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.List;
import java.util.Map;

/**
 * Add functions here that you want to use on a variety of payments.
 */
public class PaymentUtils {
  private PaymentUtils() {
    // no instances
  }

  /**
   * True only for a tender whose label key is exactly the credit card key; a null payment or
   * tender gives false.
   */
  public static boolean isCreditTender(Payment payment) {
    if (payment != null) {
      final Tender tender = payment.getTender();
      if (tender != null) {
        return "com.calvotro.tender.credit_card".equals(tender.getLabelKey());
      }
    }

    return false;
  }

  /**
   * True only for a tender whose label key is exactly the debit card key; a null payment or tender
   * gives false.
   */
  public static boolean isDebitTender(Payment payment) {
    if (payment != null) {
      final Tender tender = payment.getTender();
      if (tender != null) {
        return "com.calvotro.tender.debit_card".equals(tender.getLabelKey());
      }
    }

    return false;
  }


  /**
   * Returns whether the given payment uses a tender from our defined list of tenders or a custom tender
   *
   * @return true if payment is custom, false if not
   */
  public static boolean isCustomTender(Context context, Payment payment) {
    //The package name of the custom tender is saved as a label key.
    //To check if a tender is custom, we go to PackageManager, ask for all packages
    //that have CUSTOMER_TENDER or MERCHANT_TENDER, then compare
    //their package names to the label key of the tender.
    if (context != null && payment != null && payment.getTender() != null) {
      final Tender tender = payment.getTender();
      // Customer tenders are checked first; a match here returns without querying merchant
      // tenders.
      List<ResolveInfo> subList = context.getPackageManager().queryIntentActivities(new Intent("clover.intent.action.CUSTOMER_TENDER"), PackageManager.GET_META_DATA);
      if (subList != null) {
        for (ResolveInfo ri : subList) {
          // A custom tender stores its package name as the label key, so a null label key never
          // matches.
          if (ri.activityInfo.packageName.equals(tender.getLabelKey())) {
            return true;
          }
        }
      }

      subList = context.getPackageManager().queryIntentActivities(new Intent("clover.intent.action.MERCHANT_TENDER"), PackageManager.GET_META_DATA);
      if (subList != null) {
        for (ResolveInfo ri : subList) {
          if (ri.activityInfo.packageName.equals(tender.getLabelKey())) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Unlike the other checks, a null payment throws here. Only credit and debit tenders with no
   * refunds can be voided.
   */
  public static boolean isVoidAllowed(Payment payment) {
    final Tender tender = payment.getTender();
    return (tender != null
        && ("com.calvotro.tender.debit_card".equals(tender.getLabelKey()) || "com.calvotro.tender.credit_card".equals(tender.getLabelKey())))
        && !PaymentUtils.isRefunded(payment);
  }

  public static boolean isOffline(Payment payment) {
    // Checks isNotNullOffline first so that an unset offline flag reads as not offline instead of
    // unboxing null.
    return payment.isNotNullOffline() && payment.getOffline();
  }

  public static boolean isRefunded(Payment payment) {
    // A present but empty refund list counts as not refunded.
    return payment.getRefunds() != null && payment.getRefunds().size() > 0;
  }

  public static boolean isPending(Payment payment) {
    // Pending means flagged offline and not yet given a client created time.
    return payment.isNotNullOffline() && payment.getOffline() && payment.getClientCreatedTime() == null;
  }

  public static boolean isCommonAid(Payment payment) {
    if (payment != null && payment.getCardTransaction() != null) {
      Map<String, String> extra = payment.getCardTransaction().getExtra();
      // Without an applicationIdentifier entry in the card extras, the payment is never treated as
      // a common AID.
      if (extra != null && extra.containsKey("applicationIdentifier")) {
        return isCommonAid(extra.get("applicationIdentifier"));
      }
    }
    return false;
  }

  public static boolean isCommonAid(String aid) {
    boolean ret = false;
    if (aid != null) {
      ApplicationIdentifier appId = ApplicationIdentifier.fromString(aid);
      // An AID that fromString cannot parse gives null, which counts as not common.
      ret = appId != null && appId.isCommon();
    }
    return ret;
  }

  public static boolean isContactless(Payment payment) {
    return payment != null && payment.getCardTransaction() != null && payment.getCardTransaction().getEntryType() == CardEntryType.EMV_CONTACTLESS;
  }

  /**
   * Signature is currently never recommended.
   */
  public static boolean isSignatureRecommended(Payment payment) {
    return false;
  }

  public static boolean isUsPaymentGateway(MerchantGateway gateway) {
    // A null gateway counts as US, as does any API name other than "ipg".
    return ((gateway == null) || isUsPaymentGateway(gateway.getPaymentGatewayApi()));
  }

  public static boolean isUsPaymentGateway(Gateway gateway) {
    return ((gateway == null) || isUsPaymentGateway(gateway.getPaymentGatewayApi()));
  }

  public static boolean isUsPaymentGateway(String gateway) {
    // The comparison ignores case, and a null name gives true.
    return !"ipg".equalsIgnoreCase(gateway);
  }
}
