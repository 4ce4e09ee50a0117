// Stands in for the platform SDK: reads and writes merchant and device settings through the platform's settings provider.
package com.calvotro.sdk.v3.merchant;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.calvotro.sdk.internal.util.UnstableCallClient;
import com.calvotro.sdk.v1.CallConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * call() on the settings provider with the setting names under EXTRA_NAMES; it answers the Settings
 * under EXTRA_SETTINGS. A device setting overrides the merchant's setting of the same name.
 */
public class SettingsConnector extends CallConnector {
  public static final String AUTHORITY = "com.calvotro.settings";
  public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
  public static final String METHOD_GET_SETTINGS = "getSettings";
  public static final String METHOD_GET_DEVICE_SETTINGS = "getDeviceSettings";
  public static final String METHOD_GET_MERCHANT_SETTINGS = "getMerchantSettings";
  public static final String METHOD_SET_SETTINGS = "setSettings";
  public static final String EXTRA_NAMES = "names";
  public static final String EXTRA_SETTINGS = "settings";

  public SettingsConnector(Context context) {
    super(context, AUTHORITY_URI);
  }

  /** The settings in force: the device's where it has them, else the merchant's. */
  public List<Setting> getSettings(String[] names) {
    return get(METHOD_GET_SETTINGS, names);
  }

  public List<Setting> getDeviceSettings(String[] names) {
    return get(METHOD_GET_DEVICE_SETTINGS, names);
  }

  public List<Setting> getMerchantSettings(String[] names) {
    return get(METHOD_GET_MERCHANT_SETTINGS, names);
  }

  /** Stores each setting for the device or merchant it names. */
  public void setSettings(Setting[] settings) {
    Bundle extras = new Bundle();
    extras.putParcelableArrayList(EXTRA_SETTINGS, new ArrayList<Setting>(Arrays.asList(settings)));
    new UnstableCallClient(context.getContentResolver(), authorityUri).call(METHOD_SET_SETTINGS, null, extras, null);
  }

  /** Empty when the provider has none of them or is not there. */
  private List<Setting> get(String method, String[] names) {
    Bundle extras = new Bundle();
    extras.putStringArray(EXTRA_NAMES, names);
    Bundle result = new UnstableCallClient(context.getContentResolver(), authorityUri).call(method, null, extras, null);
    List<Setting> settings = new ArrayList<Setting>();
    if (result != null) {
      result.setClassLoader(Setting.class.getClassLoader());
      ArrayList<Parcelable> list = result.getParcelableArrayList(EXTRA_SETTINGS);
      if (list != null) {
        for (Parcelable setting : list) {
          settings.add((Setting) setting);
        }
      }
    }
    return settings;
  }
}
