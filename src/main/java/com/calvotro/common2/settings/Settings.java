/*
 * Read-only lookup of setting values by name, built from a list of settings.
 */
package com.calvotro.common2.settings;

import com.calvotro.sdk.v3.merchant.Setting;

import java.util.HashMap;
import java.util.List;

public class Settings {
    private HashMap<String, Setting> mMap = new HashMap<String, Setting>();

    public Settings() {
    }

    private Settings(final List<Setting> settingsList) {
        // A null or empty list, or one whose first element is null, gives an empty map.
        if (settingsList != null && !settingsList.isEmpty() && settingsList.get(0) != null) {
            for (final Setting setting : settingsList) {
                // Duplicate names keep the last setting in list order.
                mMap.put(setting.getName(), setting);
            }
        }
    }

    public String getString(final String id) {
        String value = null;
        Setting setting = mMap.get(id);
        if (setting != null) {
            value = setting.getValue();
        }
        return value;
    }

    public static Settings fromSettingList(final List<Setting> settingsList) {
        return new Settings(settingsList);
    }
}
