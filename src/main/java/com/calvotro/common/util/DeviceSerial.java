/*
 * Reads the device serial number and caches it in a static field behind a synchronized getter. The
 * lookup depends on the OS level. From API 29 it uses content provider calls or the secure Android
 * ID. On API 26 to 28 it uses Build.getSerial when the app targets above API 25, and otherwise it
 * reads Build.SERIAL. Any failure, whether an exception or an empty result, ends in the sentinel
 * "unknown", which the getter treats as not yet read.
 */
package com.calvotro.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.common.metrics.UnstableContentResolverClient;

public final class DeviceSerial {

    /**
     * Evaluated once when the class loads; on API 29 and above it selects the system-property
     * provider call over the other paths.
     */
    private static final boolean CLOVER_DEVICE = Build.MANUFACTURER.equals("Clover");

    private static String sSerial = "unknown";

    /** Blocking helper for getting device serial; repeated calls from the same application will return the cached value */
    public static synchronized String get(Context context) {
        // Because failures also yield "unknown", a failed lookup is never cached and the next call
        // tries again.
        if (sSerial.equals("unknown")) {
            sSerial = getInternal(context);
        }
        return sSerial;
    }

    private interface EngineContract {
        Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.merchant.devices.v2");
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getInternal(Context context) {
        String serial = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                if (CLOVER_DEVICE) {
                    final Bundle clientOut = context.getContentResolver()
                            .call("com.calvotro.service.provider", "getSystemProperty", "ro.serialno", null);

                    if (clientOut != null) {
                        serial = clientOut.getString("propValue");
                    }
                } else {
                    // Inside the package named here the secure Android ID is read directly; every
                    // other package queries the provider at AUTHORITY_URI instead.
                    if ("com.calvotro.engine".equals(context.getPackageName())) {
                        serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } else {
                        UnstableContentResolverClient client = new UnstableContentResolverClient(context.getContentResolver(), EngineContract.AUTHORITY_URI);
                        final Bundle clientOut = client.call("getSerial", null, null, null);
                        if (clientOut != null) {
                            serial = clientOut.getString("result_serial");
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.N_MR1) {
                // Reached only on API 26 to 28 when the app targets above API 25. Build.getSerial
                // needs the phone-state permission, and a missing permission throws into the catch
                // below.
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            Log.w("Clover", e);
        }

        if (TextUtils.isEmpty(serial)) {
            Log.w("Clover", "Could not read device serial");
            serial = "unknown";
        }

        return serial;
    }
}
