// Stands in for the platform SDK: starts and stops the device's barcode scanner through its provider.
package com.calvotro.sdk.v3.scanner;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.calvotro.sdk.internal.util.UnstableCallClient;

/**
 * Calls the scanner provider (content://com.calvotro.barcodescanner); it answers whether a scan runs
 * under EXTRA_PROCESSING and notifies its uri when that changes. Scans arrive as BarcodeResult broadcasts.
 */
public class BarcodeScanner {
  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.barcodescanner");
  public static final String METHOD_START_SCAN = "startScan";
  public static final String METHOD_STOP_SCAN = "stopScan";
  public static final String METHOD_IS_PROCESSING = "isProcessing";
  public static final String EXTRA_PROCESSING = "processing";

  private final UnstableCallClient client;

  public BarcodeScanner(Context context) {
    client = new UnstableCallClient(context.getContentResolver(), AUTHORITY_URI);
  }

  public void executeStartScan(Bundle extras) {
    client.call(METHOD_START_SCAN, null, extras, null);
  }

  public void executeStopScan(Bundle extras) {
    client.call(METHOD_STOP_SCAN, null, extras, null);
  }

  public boolean isProcessing() {
    Bundle result = client.call(METHOD_IS_PROCESSING, null, null, null);
    return result != null && result.getBoolean(EXTRA_PROCESSING, false);
  }
}
