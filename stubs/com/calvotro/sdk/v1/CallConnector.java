// Stands in for the platform SDK: base of the clients that reach a provider through ContentResolver.call.
package com.calvotro.sdk.v1;

import android.content.Context;
import android.net.Uri;

public class CallConnector {
  protected final Context context;
  protected final Uri authorityUri;

  public CallConnector(Context context, Uri authorityUri) {
    this.context = context;
    this.authorityUri = authorityUri;
  }
}
