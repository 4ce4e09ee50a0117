package com.calvotro.common2;

import android.app.Activity;
import android.os.Build;
import android.view.Display;

public final class PlatformUtil {

    /**
     * @param activity  the activity to check.
     * @return true if the Activity is running on a secondary display on SDK versions O and greater.
     */
    public static boolean isRunningOnSecondaryDisplay(Activity activity) {
        // Before O everything is treated as being on the main display.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        // Any display other than DEFAULT_DISPLAY counts as secondary.
        return activity.getWindowManager().getDefaultDisplay().getDisplayId() != Display.DEFAULT_DISPLAY;
    }
}
