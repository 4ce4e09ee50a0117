/*
 * Looks up merchant tenders and converts between the tender types used by different APIs. The
 * lookups fetch the full tender list from the given client on every call, wrap each entry, then
 * scan linearly for a label key or id match. getCustomerTenders keeps only tenders whose label key
 * is the package name of an installed activity that handles the customer-tender action. The two
 * converters copy fields one by one between MerchantTender and the Bundle-backed Tender.
 */
package com.calvotro.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.calvotro.common2.clover.Clover;
import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.sdk.v1.tender.Tender;

import java.util.ArrayList;
import java.util.List;

public class TenderUtils {

  public static List<MerchantTenderWrapper> getMerchantTenders(Clover clover) {
    List<MerchantTender> merchantTenders = clover.getMerchantTenders();
    List<MerchantTenderWrapper> merchantTenderWrappers =
        new ArrayList<MerchantTenderWrapper>();
    for (MerchantTender t : merchantTenders) {
      merchantTenderWrappers.add(new MerchantTenderWrapper(t));
    }
    return merchantTenderWrappers;
  }

  /**
   * Returns the first wrapper whose label key matches, or null when none does.
   */
  public static MerchantTenderWrapper getMerchantTenderOfKeyType(Clover clover, String tenderType) {
    List<MerchantTenderWrapper> merchantTenders = getMerchantTenders(clover);
    for (MerchantTenderWrapper wrapper : merchantTenders) {
      if (wrapper.isLabelKey(tenderType)) {
        return wrapper;
      }
    }
    return null;
  }

  public static MerchantTenderWrapper getMerchantTender(Clover clover, String uuid) {
    List<MerchantTenderWrapper> merchantTenders = getMerchantTenders(clover);
    for (MerchantTenderWrapper wrapper : merchantTenders) {
      // A null uuid never matches, so the result is null without comparing any ids.
      if (uuid != null && uuid.equals(wrapper.getId())) {
        return wrapper;
      }
    }
    return null;
  }

  public static List<MerchantTender> getCustomerTenders(Context context, List<MerchantTender> tenders) {
    return getCustomerTenders(context, tenders, false);
  }

  /**
   * When enabled is false every tender is checked regardless of its own enabled flag. A tender is
   * added once for each resolved activity whose package equals its label key, so a package with
   * two matching activities adds it twice.
   */
  public static List<MerchantTender> getCustomerTenders(Context context, List<MerchantTender> tenders, boolean enabled) {
    ArrayList<MerchantTender> returnList = new ArrayList<MerchantTender>();
    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(
        new Intent("clover.intent.action.CUSTOMER_TENDER"), PackageManager.GET_META_DATA);
    for (MerchantTender tender : tenders) {
      if (enabled && !tender.enabled) continue;
      for (ResolveInfo ri : resolveInfos) {
        if (ri.activityInfo != null && ri.activityInfo.packageName.equals(tender.labelKey)) {
          returnList.add(tender);
        }
      }
    }
    return returnList;
  }

  /**
   * The bundle keys are the names the Tender constructor receives; editable, visible and
   * instructions are not carried over.
   */
  public static Tender fromMerchantTender(MerchantTender merchantTender) {
    Bundle bundle = new Bundle();
    bundle.putString("id", merchantTender.id);
    bundle.putString("label", merchantTender.label);
    bundle.putString("labelKey", merchantTender.labelKey);
    bundle.putBoolean("enabled", merchantTender.enabled);
    bundle.putBoolean("opensCashDrawer", merchantTender.opensCashDrawer);

    return new Tender(bundle);
  }

  /**
   * Editable, visible and instructions come from the caller because the Tender does not supply
   * them.
   */
  public static MerchantTender fromV1Tender(Tender tender, boolean editable, boolean visible, String instructions) {

    return new MerchantTender(tender.getId(), editable, tender.getLabelKey(),
        tender.getLabel(), tender.getOpensCashDrawer(), tender.getEnabled(),
        visible, instructions);
  }
}
