/*
 * Supplies the minimum provider API version at which each method counts as implemented for one
 * CallCsf variant. CallCsf does all of the calling and compares these numbers with the version the
 * provider reports.
 */
package com.calvotro.common2.csf;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*package*/ class BayleafCsf extends CallCsf {
  /**
   * Here exec needs version 3 and swipe-unlock support needs 4. All other methods need 2, and any
   * method left out of the map is never called.
   */
  private static final Map<String, Integer> IMPLEMENTED_VERSIONS = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
    put(CallCsf.CALL_METHOD_WRITE_BARCODEREADER_USB_IDS, 2);
    put(CallCsf.CALL_SEND_DEBUG, 2);
    put(CallCsf.CALL_METHOD_SET_APP_ENABLED_SETTING, 2);
    put(CallCsf.CALL_METHOD_SET_COMPONENT_ENABLED_SETTING, 2);
    put(CallCsf.CALL_METHOD_SET_USB_WHITELIST_ENABLED, 2);
    put(CallCsf.CALL_METHOD_CHANGE_TARGET, 2);
    put(CallCsf.CALL_METHOD_EXEC, 3);
    put(CallCsf.CALL_METHOD_SWIPE_UNLOCK_SUPPORTED, 4);
  }});

  /*package*/ BayleafCsf(Context context) {
    super(context);
  }

  @Override
  protected Map<String, Integer> getImplementedVersions() {
    return IMPLEMENTED_VERSIONS;
  }

}
