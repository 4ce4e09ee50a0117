package com.calvotro.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void webViewsOpenOnlyHttpsPagesOfTheAllowedHosts() {
        assertTrue(Utils.isAllowedWebViewUrl("https://www.calvotro.com/help"));
        assertTrue(Utils.isAllowedWebViewUrl("https://calvotro.com/"));
        assertFalse(Utils.isAllowedWebViewUrl("http://www.calvotro.com/help"));
        // The host only begins with the allowed name, and that is not enough.
        assertFalse(Utils.isAllowedWebViewUrl("https://calvotro.com.example.org/"));
        // The host only ends with the allowed name, and that is not enough either.
        assertFalse(Utils.isAllowedWebViewUrl("https://evilcalvotro.com/"));
        assertFalse(Utils.isAllowedWebViewUrl(null));
    }
}
