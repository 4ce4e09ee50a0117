/*
 * Checks how the config resolves the internal URI: the default target gives a fixed base domain, a
 * dev target named in secure settings takes its host and port from the local-IP setting, and an
 * explicitly passed prod target ignores that setting. It also checks that a target name expands
 * into a cascade of fallbacks ending in default.
 */
package com.calvotro.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloverConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void internalUriUsesTheBaseDomainOfTheDefaultTarget() {
        assertEquals("https://api.calvotro.com/", CloverConfig.newInstance(context).get(C.uri.internal).toString());
    }

    @Test
    public void aDevTargetTakesItsHostFromTheLocalIpSetting() {
        // Both settings are written before newInstance is called, so the new instance sees them.
        Settings.Secure.putString(context.getContentResolver(), "clover_target", "dev");
        Settings.Secure.putString(context.getContentResolver(), "clover_local_ip", "127.0.0.1:8443");
        assertEquals("https://127.0.0.1:8443/", CloverConfig.newInstance(context).get(C.uri.internal).toString());
    }

    @Test
    public void aProdTargetIgnoresTheHostSettings() {
        Settings.Secure.putString(context.getContentResolver(), "clover_local_ip", "127.0.0.1:8443");
        // The target is passed directly here, and the local-IP setting present in secure settings
        // has no effect on the result.
        assertEquals("https://api.calvotro.com/", CloverConfig.newInstance(context, "prod").get(C.uri.internal).toString());
    }

    @Test
    public void targetCascadeEndsInDefault() {
        // In this example the cascade drops the "_eu" suffix, then the trailing digit, then falls
        // back to "default".
        assertArrayEquals(new String[] {"stg1_eu", "stg1", "stg", "default"}, CloverConfig.getCascadeForTarget("stg1_eu"));
    }
}
