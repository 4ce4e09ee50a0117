/*
 * Supplies the minimum provider API version per method for one CallCsf variant, which does all
 * calling and version checks. exec has no entry, so on this variant it always returns exit code -1
 * without calling the provider.
 */
package com.calvotro.common2.csf;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*package*/ class GoldleafCsf extends CallCsf {
  /**
   * Example: with a reported version of 1, only the first four methods pass. Version 2 adds the
   * USB whitelist and change-target methods, and version 4 adds swipe-unlock support.
   */
  private static final Map<String, Integer> IMPLEMENTED_VERSIONS = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
    put(CallCsf.CALL_METHOD_WRITE_BARCODEREADER_USB_IDS, 1);
    put(CallCsf.CALL_SEND_DEBUG, 1);
    put(CallCsf.CALL_METHOD_SET_APP_ENABLED_SETTING, 1);
    put(CallCsf.CALL_METHOD_SET_COMPONENT_ENABLED_SETTING, 1);
    put(CallCsf.CALL_METHOD_SET_USB_WHITELIST_ENABLED, 2);
    put(CallCsf.CALL_METHOD_CHANGE_TARGET, 2);
    put(CallCsf.CALL_METHOD_SWIPE_UNLOCK_SUPPORTED, 4);
  }});

  private static final String TAG = GoldleafCsf.class.getSimpleName();

  /*package*/ GoldleafCsf(Context context) {
    super(context);
  }

  @Override
  protected Map<String, Integer> getImplementedVersions() {
    return IMPLEMENTED_VERSIONS;
  }
}
