/*
 * Lists queue names from a string-array resource named by the manifest meta-data key
 * com.calvotro.taskqueue.queues, keeping the list in a static field after the first load.
 */
package com.calvotro.taskqueue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * For meta data
 * <application>
 * ...
 * <meta-data android:name="com.calvotro.taskqueue.queues"
 *        android:resource="@array/queues" />
 * ...
 * </application>
 */
class MetaDataParameters {
    private static List<String> dbNames = Collections.emptyList();

    static List<String> getQueues(Context context) {
        // An empty list counts as not loaded, so when no names are found the lookup runs again on
        // every call.
        if (dbNames.isEmpty()) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    int nameId = bundle.getInt("com.calvotro.taskqueue.queues");
                    // getInt gives 0 when the key is absent, and 0 is never a valid resource ID,
                    // so the list stays empty.
                    if (nameId != 0) {
                        dbNames = Arrays.asList(context.getResources().getStringArray(nameId));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return dbNames;
    }
}
