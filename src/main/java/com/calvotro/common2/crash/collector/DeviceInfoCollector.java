/*
 * Collects the device's android_id setting plus every public static field of Build and
 * Build.VERSION, found by reflection, each stored under a prefixed field name with its value as a
 * string.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.calvotro.common2.crash.DataMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DeviceInfoCollector extends Collector {

    public DeviceInfoCollector() {
    }

    @Override
    public Map<String,String> collect(Context context) {
        Map<String,String> properties = new DataMap();

        properties.put("SECURE_ID", Settings.Secure.getString(context.getContentResolver(), "android_id"));

        // The two prefixes keep keys apart, so Build.MODEL becomes BUILD_MODEL and
        // Build.VERSION.SDK_INT becomes BUILD_VERSION_SDK_INT.
        properties.putAll(collect(context, Build.class, "BUILD"));
        properties.putAll(collect(context, Build.VERSION.class, "BUILD_VERSION"));

        return properties;
    }

    private Map<String,String> collect(Context context, Class<?> cls, String prefix) {
        Map<String,String> properties = new DataMap();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            // Only static fields can be read with f.get(null); instance fields would need an
            // object.
            if (!Modifier.isStatic(f.getModifiers())) continue;

            boolean pub = Modifier.isPublic(f.getModifiers());

            try {
                // Non-public static fields are skipped instead of being made accessible.
                if (pub) {
                    Object value = f.get(null);
                    String valueString = null;
                    // A null field value is stored as a null entry, which DataMap writes as
                    // "key=".
                    if (value != null) valueString = value.toString();
                    properties.put(prefix + "_" + f.getName(), valueString);
                }
            } catch (IllegalAccessException e) {
            }
        }
        return properties;
    }
}
