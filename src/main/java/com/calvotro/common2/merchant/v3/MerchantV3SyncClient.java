/*
 * Reads the merchant record through a SimpleSyncClient bound to the v3 merchant authority.
 * getMerchantV3 turns the stored payload into a v3 Merchant by passing its decoded text to the
 * Merchant constructor.
 */
package com.calvotro.common2.merchant.v3;

import android.content.Context;
import android.net.Uri;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.SimpleSyncClient;
import com.calvotro.sdk.v3.merchant.Merchant;

public class MerchantV3SyncClient extends SimpleSyncClient {
  public static final String AUTHORITY = "com.calvotro.v3.merchant";
  public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

  public MerchantV3SyncClient(Context context) {
    super(context);
  }

  @Override
  protected String getAuthority() {
    return AUTHORITY;
  }

  /**
   * Returns null when there is no payload and also when parsing fails; the failure is logged, not
   * thrown.
   */
  public Merchant getMerchantV3() {
    Merchant merchantV3 = null;
    try {
      byte[] restfulData = getData();
      if (restfulData != null) {
        merchantV3 = new Merchant(new String(restfulData));
      }
    } catch (Exception e) {
      ALog.e(this, e, "failed de-serializing V3 Merchant data");
    }
    return merchantV3;
  }
}
