/*
 * Stores the last known network state as an enum name in the default shared preferences and checks
 * live connectivity through ConnectivityManager; init records the live result.
 */
package com.calvotro.taskqueue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

// Stores the current connection state and provides a convenience method.

class ConnectionState {
    private final Context context;
    private final SharedPreferences prefs;

    ConnectionState(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    void init() {
        set(isConnected());
    }

    State get() {
        // Falls back to UNKNOWN when nothing was stored; valueOf throws if the stored string is
        // not a State name.
        return State.valueOf(prefs.getString("connectionState", State.UNKNOWN.name()));
    }

    void set(boolean connected) {
        prefs.edit().putString("connectionState", (connected ? State.CONNECTED : State.DISCONNECTED).name()).apply();
    }

    boolean isConnected() {
        return isConnected(context);
    }

    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // True only when an active network exists and reports itself connected.
        return !(networkInfo == null || !networkInfo.isConnected());
    }

    enum State {
        CONNECTED, DISCONNECTED, UNKNOWN
    }
}
