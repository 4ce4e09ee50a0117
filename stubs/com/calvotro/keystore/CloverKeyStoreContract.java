// Stands in for the platform key-store program's contract (its provider holds the device's client key).
package com.calvotro.keystore;

import android.net.Uri;

public final class CloverKeyStoreContract {
  public static final String AUTHORITY = "com.calvotro.keystore";
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

  private CloverKeyStoreContract() { }
}
