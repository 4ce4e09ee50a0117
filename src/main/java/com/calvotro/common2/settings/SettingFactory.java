/*
 * Builds Setting objects scoped to the merchant, and optionally to this device, using ids read
 * from CloverSettings. Each typed overload turns its value into a string and sets the name on a
 * shared empty setting. The merchant and device ids are looked up once and kept in static fields
 * for later calls.
 */
package com.calvotro.common2.settings;

import android.content.Context;

import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.merchant.Setting;
import com.calvotro.settings.CloverSettings;

public class SettingFactory {

    /**
     * Creates a new Setting for the currently logged in merchant, optionally limiting the
     * scope so that these settings will only apply to the current device
     */
    public static Setting createSetting(Context context, String name, boolean value, boolean applyOnAllDevices) {
        // For example, true is stored as "true" and false as "false".
        return createEmptySetting(context, applyOnAllDevices)
                .setName(name)
                .setValue(String.valueOf(value));
    }

    /**
     * For example, 42 is stored as "42".
     */
    public static Setting createSetting(Context context, String name, int value, boolean applyOnAllDevices) {
        return createEmptySetting(context, applyOnAllDevices)
                .setName(name)
                .setValue(String.valueOf(value));
    }

    public static Setting createSetting(Context context, String name, String value, boolean applyOnAllDevices) {
        // The string is stored exactly as given, with no conversion.
        return createEmptySetting(context, applyOnAllDevices)
                .setName(name)
                .setValue(value);
    }


    /**
     * Cached for the whole process after the first lookup; if a lookup returns null, it is
     * repeated on the next call.
     */
    private static String MERCHANT_ID = null, DEVICE_ID = null;
    private static Setting createEmptySetting(Context context, boolean applyOnAllDevices) {
        if(MERCHANT_ID == null) {
            MERCHANT_ID = CloverSettings.Merchant.getString(context.getContentResolver(), "merchant_id");
        }
        Setting s = new Setting()
                .setMerchantRef(new Reference().setId(MERCHANT_ID));
        // The device reference is set only for device-scoped settings, and the device id is read
        // only when it is needed.
        if(!applyOnAllDevices) {
            if(DEVICE_ID == null) {
                DEVICE_ID = CloverSettings.Merchant.getString(context.getContentResolver(), "device_id");
            }
            s.setDevice(new Reference().setId(DEVICE_ID));
        }

        return s;
    }
}
