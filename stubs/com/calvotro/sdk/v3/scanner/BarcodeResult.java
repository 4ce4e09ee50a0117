// Stands in for the platform SDK: the barcode a scan broadcast carries.
package com.calvotro.sdk.v3.scanner;

import android.content.Intent;

public class BarcodeResult {
  public static final String ACTION_BARCODE = "com.calvotro.BarcodeBroadcast";
  public static final String EXTRA_BARCODE = "Barcode";

  private final Intent intent;

  public BarcodeResult(Intent intent) {
    this.intent = intent;
  }

  public boolean isBarcodeAction() {
    return intent != null && ACTION_BARCODE.equals(intent.getAction());
  }

  public String getBarcode() {
    return intent == null ? null : intent.getStringExtra(EXTRA_BARCODE);
  }
}
