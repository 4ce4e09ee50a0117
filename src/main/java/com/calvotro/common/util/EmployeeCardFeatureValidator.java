/*
 * Reports whether employee card swipe unlock is supported by asking the Csf instance for this
 * context.
 */
package com.calvotro.common.util;

import android.content.Context;

import com.calvotro.common2.csf.Csf;

public class EmployeeCardFeatureValidator {

    public static boolean isEmployeeCardSwipeEnabled(Context context) {

        Csf csf = Csf.instance(context);
        return csf.isSwipeUnlockSupported();
    }
}
