/*
 * Background task that fetches named settings through a settings connector and wraps them in a
 * Settings map, choosing device, merchant or combined lookup by the Level given at construction.
 */
package com.calvotro.common2.settings;

import android.content.Context;

import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.sdk.v3.merchant.SettingsConnector;

public class GetSettingsTask extends ConnectorSafeAsyncTask<String, Void, Settings> {

  public enum Level {
    ANY, MERCHANT_SETTINGS_ONLY, DEVICE_SETTINGS_ONLY
  }

  private Level level;

  public GetSettingsTask(Context context, Level level) {
    super(context);
    this.level = level;
  }

  @Override
  protected Settings doInBackground(String... mSettingNames) {
    // A call to execute() with no arguments still passes an empty array, so this only trips on an
    // explicit null.
    if(mSettingNames == null) {
      throw new IllegalArgumentException("Please pass setting name(s) as an argument to .execute() method!");
    }
    Context context = getContext();
    if(context == null) {
      // A null context from getContext() yields a null result instead of an error.
      return null;
    }
    SettingsConnector mSettingsConnector = new SettingsConnector(context);
    if(level == Level.DEVICE_SETTINGS_ONLY) {
      return Settings.fromSettingList(mSettingsConnector.getDeviceSettings(mSettingNames));
    }
    if (level == Level.MERCHANT_SETTINGS_ONLY) {
      return Settings.fromSettingList(mSettingsConnector.getMerchantSettings(mSettingNames));
    }
    // ANY, and a null level, fall through to the combined lookup.
    return Settings.fromSettingList(mSettingsConnector.getSettings(mSettingNames));
  }
  /**
   * Throws if reached, so results must be handled by a subclass.
   */
  @Override
  protected void onSafePostExecute(Settings settings) {
    throw new AbstractMethodError();
  }
}
