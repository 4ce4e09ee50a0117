/*
 * Background task that saves the Setting objects passed to execute by handing them to a
 * SettingsConnector. It returns no result and does nothing once it finishes.
 */
package com.calvotro.common2.settings;

import android.content.Context;

import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.sdk.v3.merchant.Setting;
import com.calvotro.sdk.v3.merchant.SettingsConnector;

public class SetSettingsTask extends ConnectorSafeAsyncTask<Setting, Void, Void> {

    public SetSettingsTask(Context context) {
        super(context);
    }

    @Override
    protected Void doInBackground(Setting... settings) {
        // Only a null varargs array is rejected; an empty array still reaches setSettings.
        if(settings == null) {
            throw new IllegalArgumentException("Please pass setting(s) as an argument to .execute() method!");
        }

        Context context = getContext();
        // When no context is available, the write is skipped without an error.
        if(context != null) {
            SettingsConnector settingsConnector = new SettingsConnector(context);
            settingsConnector.setSettings(settings);
        }

        return null;
    }

    @Override
    protected void onSafePostExecute(Void result) {
    }
}
