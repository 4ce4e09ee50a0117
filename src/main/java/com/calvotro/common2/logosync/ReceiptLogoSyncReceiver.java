/*
 * Gives the LogoSyncReceiver base an explicit intent that starts ReceiptLogoSyncService, so the
 * receiver drives the receipt logo sync.
 */
package com.calvotro.common2.logosync;

import android.content.Context;
import android.content.Intent;

public class ReceiptLogoSyncReceiver extends com.calvotro.common2.logosync.LogoSyncReceiver {
  @Override
  protected Intent getSvcIntent(Context context) {
    return new Intent(context, com.calvotro.common2.logosync.ReceiptLogoSyncService.class);
  }
}
