/*
 * Stores the chosen design version in the app's default shared preferences and also keeps a static
 * copy for the running process.
 */
package com.calvotro.common2;

import android.content.Context;
import android.preference.PreferenceManager;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.appcompat.R;

public final class DesignUtils {
    private DesignUtils() {
    }

    private static final int DEFAULT_THEME = R.style.CloverTheme_Light;
    /**
     * Process-wide copy of the last saved value; it does not survive a process restart, while the
     * preference does.
     */
    private static String mDesignVersion;

    public static void saveDesignVersion(Context context, String designVersion) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("paymentVisualRedesign", designVersion)
                .apply();
        // cache the value for the session
        mDesignVersion = designVersion;
        ALog.d(DesignUtils.class, "Saved design version in shared preferences: %s=%s", new Object[]{"paymentVisualRedesign", designVersion});
    }
}
