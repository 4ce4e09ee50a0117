/*
 * Reads merchant category codes from the provider at AUTHORITY through two static methods that
 * make ContentResolver.call requests and unparcel Mcc values from the reply. getAllMccs fetches
 * the full list, and getMcc fetches one entry by integer code. Both log any exception and return
 * null instead of throwing. They also return null when the reply is null or lacks the expected
 * key.
 */
package com.calvotro.sdk.v3.merchant;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.SimpleSyncClient;

import java.util.List;

/**
 * Reads merchant category codes from the com.calvotro.mcc provider; the static getters work without
 * creating an instance.
 */
public class MccSyncClient extends SimpleSyncClient {

    public static final String AUTHORITY = "com.calvotro.mcc";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Method names pair with reply keys: get_all_mcc answers under EXTRA_ALL_MCCS and get_mcc
     * under EXTRA_MCC. EXTRA_CODE carries the request code.
     */
    public final static String METHOD_GET_ALL_MCCS = "get_all_mcc";
    public final static String METHOD_GET_MCC = "get_mcc";

    public final static String EXTRA_ALL_MCCS = "extra_all_mcc";
    public final static String EXTRA_MCC = "extra_mcc";
    public final static String EXTRA_CODE = "extra_code";

    public MccSyncClient(Context context) {
        super(context);
    }

    public static List<Mcc> getAllMccs(Context context) {
        List<Mcc> mccs = null;

        try {
            Bundle params = new Bundle();
            Bundle results = context.getContentResolver().call(AUTHORITY_URI, METHOD_GET_ALL_MCCS, null, params);
            if (results != null) {
                // Setting the loader before containsKey matters, because reading the bundle
                // unparcels its contents and needs the Mcc class.
                results.setClassLoader(Mcc.class.getClassLoader());
                if (results.containsKey(EXTRA_ALL_MCCS)) {
                    mccs = results.getParcelableArrayList(EXTRA_ALL_MCCS);
                }
            }
        } catch (Exception e) {
            ALog.e(MccSyncClient.class, e, "error getting Mcc data");
        }


        return mccs;
    }

    public static Mcc getMcc(Context context, Integer code) {
        Mcc mcc = null;

        try {
            Bundle params = new Bundle();
            // putInt unboxes code, so a null code throws NullPointerException here. The catch
            // below turns that into a logged null result.
            params.putInt(EXTRA_CODE, code);

            Bundle results = context.getContentResolver().call(AUTHORITY_URI, METHOD_GET_MCC, null, params);
            if (results != null) {
                results.setClassLoader(Mcc.class.getClassLoader());
                if (results.containsKey(EXTRA_MCC)) {
                    mcc = results.getParcelable(EXTRA_MCC);
                }
            }
        } catch (Exception e) {
            ALog.e(MccSyncClient.class, e, "error getting Mcc data");
        }

        return mcc;
    }

    @Override
    protected String getAuthority() {
        // Returns the same authority the static getters call, so instance and static paths reach
        // one provider.
        return AUTHORITY;
    }
}
