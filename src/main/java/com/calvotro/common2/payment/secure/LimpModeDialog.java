/*
 * Base fragment for the limp-mode dialogs that adds getDeviceName, mapping the current hardware
 * platform to a localized family name used in the dialog text.
 */
package com.calvotro.common2.payment.secure;

import android.app.DialogFragment;

import com.calvotro.common.R;
import com.calvotro.sdk.util.Platform;

public abstract class LimpModeDialog extends DialogFragment {
  protected String getDeviceName() {
    int resId;
    // Related models share one name, for example C400U and C401E both give the c4x string; any
    // platform not listed gets the unknown-platform string.
    switch (Platform.get()) {
      case C100: resId = R.string.platform_name_c100; break;
      case C200:
      case C201: resId = R.string.platform_name_c2x; break;
      case C300:
      case C301: resId = R.string.platform_name_c3x; break;
      case C400:
      case C400U:
      case C400E:
      case C401U:
      case C401E: resId = R.string.platform_name_c4x; break;
      case C500: // fall through
      case C550: resId = R.string.platform_name_c5x; break;
      default: resId = R.string.platform_name_unknown; break;
    }
    return getString(resId);
  }
}
