// Stands in for the platform SDK: customer mode (the device handed to the customer), kept in a secure setting.
package com.calvotro.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

/**
 * The state lives in Settings.Secure SETTING_STATE (1 enabled); each change is broadcast as
 * ACTION_CUSTOMER_MODE with the state's name under EXTRA_STATE. Leaving asks for the PIN when
 * EXTRA_REQUIRE_PIN says so (by default, as the device setting SETTING_REQUIRE_PIN_ON_EXIT says).
 */
public class CustomerMode {
  public static final String ACTION_CUSTOMER_MODE = "com.calvotro.intent.action.CUSTOMER_MODE";
  public static final String EXTRA_STATE = "com.calvotro.intent.extra.CUSTOMER_MODE_STATE";
  public static final String EXTRA_REQUIRE_PIN = "com.calvotro.intent.extra.REQUIRE_PIN";
  public static final String SETTING_STATE = "clover_customer_mode";
  public static final String SETTING_REQUIRE_PIN_ON_EXIT = "clover_customer_mode_require_pin_on_exit";

  public enum State { ENABLED, DISABLED }

  public static State getState(Context context) {
    return Settings.Secure.getInt(context.getContentResolver(), SETTING_STATE, 0) != 0 ? State.ENABLED : State.DISABLED;
  }

  /** The state a customer-mode broadcast carries; DISABLED when it carries none. */
  public static State getStateFromIntent(Intent intent) {
    String state = intent == null ? null : intent.getStringExtra(EXTRA_STATE);
    return State.ENABLED.name().equals(state) ? State.ENABLED : State.DISABLED;
  }

  public static void enable(Activity activity) {
    setState(activity, State.ENABLED, false);
  }

  public static void disable(Activity activity) {
    setState(activity, State.DISABLED,
        Settings.Secure.getInt(activity.getContentResolver(), SETTING_REQUIRE_PIN_ON_EXIT, 0) != 0);
  }

  public static void disable(Activity activity, boolean requirePin) {
    setState(activity, State.DISABLED, requirePin);
  }

  private static void setState(Activity activity, State state, boolean requirePin) {
    Settings.Secure.putInt(activity.getContentResolver(), SETTING_STATE, state == State.ENABLED ? 1 : 0);
    Intent intent = new Intent(ACTION_CUSTOMER_MODE);
    intent.putExtra(EXTRA_STATE, state.name());
    intent.putExtra(EXTRA_REQUIRE_PIN, requirePin);
    activity.sendBroadcast(intent);
  }

  public static void registerReceiver(Activity activity, BroadcastReceiver receiver) {
    activity.registerReceiver(receiver, new IntentFilter(ACTION_CUSTOMER_MODE));
  }

  public static void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
    activity.unregisterReceiver(receiver);
  }
}
