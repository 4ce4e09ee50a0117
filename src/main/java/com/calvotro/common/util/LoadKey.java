/*
 * Asks the engine app's service to load a key for a merchant, optionally forced.
 */
package com.calvotro.common.util;

import android.content.Context;
import android.content.Intent;

public class LoadKey
{
  public static final String ACTION_LOAD_KEY = "com.calvotro.intent.action.LOAD_KEY";
  public static final String EXTRA_FORCE = "force";
  public static final String EXTRA_MERCHANT_ID = "merchantId";

  public static void start(Context context, String merchantId, boolean force)
  {
    Intent intent = new Intent("com.calvotro.intent.action.LOAD_KEY");
    intent.putExtra("merchantId", merchantId);
    intent.putExtra("force", force);
    // Naming the package makes the service intent explicit, which newer Android releases require
    // for startService.
    intent.setPackage("com.calvotro.engine");
    context.startService(intent);
  }
}
