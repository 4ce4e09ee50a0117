/*
 * Looks up which installed apps handle the payment-related intent actions held as constants here,
 * using PackageManager queries, and answers whether a given tender's app is among them. Private
 * helpers run the queries, the public getAll methods expose them, and isPackageInstalled scans a
 * result list by package name. The third-party checks treat a non-system tender's label key as the
 * package name to look for. findApplicationName turns one resolved entry into its display label.
 */
package com.calvotro.common2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.base.TenderConstants;

import java.util.ArrayList;
import java.util.List;

public class ExternalPaymentIntentUtils {
  public static final Intent MERCHANT_TENDER_INTENT = new Intent("clover.intent.action.MERCHANT_TENDER");
  public static final Intent PAY_INTENT = new Intent("clover.intent.action.PAY");
  public static final Intent REFUND_INTENT = new Intent("clover.intent.action.REFUND");
  public static final Intent STORE_CREDIT_INTENT = new Intent("clover.intent.action.STORE_CREDIT");
  public static final Intent MODIFY_ORDER_INTENT = new Intent("clover.intent.action.MODIFY_ORDER");
  public static final Intent MODIFY_AMOUNT_INTENT = new Intent("clover.intent.action.MODIFY_AMOUNT");

  private static List<ResolveInfo> getPayIntentActivities(Context context, Intent payIntent) {
    final PackageManager pm = context.getPackageManager();
    // GET_META_DATA fills each matched activity's metaData bundle; the service query below passes
    // no flags.
    return pm.queryIntentActivities(payIntent, PackageManager.GET_META_DATA);
  }

  private static List<ResolveInfo> getPayIntentServices(Context context, Intent payIntent) {
    final PackageManager pm = context.getPackageManager();
    return pm.queryIntentServices(payIntent, 0);
  }

  public static List<ResolveInfo> getAllPayIntentPackages(Context context, Intent payIntent) {
    // Activities come first, then services, in one new list. Service entries carry serviceInfo
    // rather than activityInfo, so code reading activityInfo sees null for them.
    List<ResolveInfo> retVal = new ArrayList<ResolveInfo>(getPayIntentActivities(context, payIntent));
    retVal.addAll(getPayIntentServices(context, payIntent));
    return retVal;
  }

  private static List<ResolveInfo> getRefundIntentActivities(Context context) {
    final PackageManager pm = context.getPackageManager();
    // Flags of 0 apply no MATCH_DEFAULT_ONLY filter, unlike the modify-order and modify-amount
    // queries, so activities without CATEGORY_DEFAULT are included.
    return pm.queryIntentActivities(REFUND_INTENT, 0);
  }

  public static List<ResolveInfo> getAllRefundIntentPackages(Context context) {
    return getRefundIntentActivities(context);
  }

  private static List<ResolveInfo> getStoreCreditIntentActivities(Context context) {
    final PackageManager pm = context.getPackageManager();
    return pm.queryIntentActivities(STORE_CREDIT_INTENT, 0);
  }

  public static List<ResolveInfo> getAllStoreCreditIntentPackages(Context context) {
    return getStoreCreditIntentActivities(context);
  }

  private static List<ResolveInfo> getModifyOrderIntentActivities(Context context) {
    final PackageManager pm = context.getPackageManager();
    // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT for this action.
    return pm.queryIntentActivities(MODIFY_ORDER_INTENT, PackageManager.MATCH_DEFAULT_ONLY);
  }

  public static List<ResolveInfo> getAllModifyOrdertIntentPackages(Context context) {
    return getModifyOrderIntentActivities(context);
  }

  private static List<ResolveInfo> getModifyAmountIntentActivities(Context context) {
    final PackageManager pm = context.getPackageManager();
    return pm.queryIntentActivities(MODIFY_AMOUNT_INTENT, PackageManager.MATCH_DEFAULT_ONLY);
  }

  public static List<ResolveInfo> getAllModifyAmountIntentPackages(Context context) {
    return getModifyAmountIntentActivities(context);
  }


  /**
   * Linear scan that stops at the first entry whose activity package equals packagename; a null
   * list yields false.
   */
  public static boolean isPackageInstalled(String packagename, List<ResolveInfo> packages) {
    boolean found = false;
    if (packages != null) {
      for (ResolveInfo r : packages) {
        if (r.activityInfo.packageName.equals(packagename)) {
          found = true;
          break;
        }
      }
    }
    return found;
  }

  /**
   * Uses the tender's label key as a package name. System tenders and a null label key return
   * false without querying PackageManager.
   */
  public static boolean isThirdPartyRefundInstalled(Tender tender, Context context) {
    boolean result = false;
    if (tender.getLabelKey() != null && !TenderConstants.isSystemTender(tender.getLabelKey())) {
      List<ResolveInfo> p = ExternalPaymentIntentUtils.getRefundIntentActivities(context);
      result = isPackageInstalled(tender.getLabelKey(), p);
    }
    return result;
  }

  /**
   * Same rule as the refund check, run against the store-credit handlers instead.
   */
  public static boolean isThirdPartyStoreCreditInstalled(Tender tender, Context context) {
    boolean result = false;
    if (tender.getLabelKey() != null && !TenderConstants.isSystemTender(tender.getLabelKey())) {
      List<ResolveInfo> p = ExternalPaymentIntentUtils.getStoreCreditIntentActivities(context);
      result = isPackageInstalled(tender.getLabelKey(), p);
    }
    return result;
  }

  /**
   * Returns null when the entry has no activityInfo or applicationInfo, as for a service match
   * from getAllPayIntentPackages.
   */
  public static String findApplicationName(Context context, ResolveInfo resolveInfo) {
    String result = null;
    if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null) {
      result = (String) context.getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
    }
    return result;
  }
}
