/*
 * Supplies the minimum provider API version per method for one CallCsf variant, which does all
 * calling and version checks. Every listed method needs version 3, except swipe-unlock support,
 * which needs 4.
 */
package com.calvotro.common2.csf;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*package*/ class GoldenoakCsf extends CallCsf {
  /**
   * Wrapped as unmodifiable, so lookups from isImplemented cannot change the table.
   */
  private static final Map<String, Integer> IMPLEMENTED_VERSIONS = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
    put(CallCsf.CALL_METHOD_WRITE_BARCODEREADER_USB_IDS, 3);
    put(CallCsf.CALL_SEND_DEBUG, 3);
    put(CallCsf.CALL_METHOD_SET_APP_ENABLED_SETTING, 3);
    put(CallCsf.CALL_METHOD_SET_COMPONENT_ENABLED_SETTING, 3);
    put(CallCsf.CALL_METHOD_SET_USB_WHITELIST_ENABLED, 3);
    put(CallCsf.CALL_METHOD_CHANGE_TARGET, 3);
    put(CallCsf.CALL_METHOD_EXEC, 3);
    put(CallCsf.CALL_METHOD_SWIPE_UNLOCK_SUPPORTED, 4);
  }});

  /*package*/ GoldenoakCsf(Context context) {
    super(context);
  }

  @Override
  protected Map<String, Integer> getImplementedVersions() {
    return IMPLEMENTED_VERSIONS;
  }

}
