/*
 * Checks that the service facade reads the API version from the service content provider and
 * forwards a call only when that version supports it. Version 4 answers the swipe unlock query and
 * takes a debug report, while version 3 is never asked.
 */
package com.calvotro.common2.csf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvotro.service.provider.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallCsfTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Exposes the fields the test sets and the count of debug reports it received.
   */
  private final ServiceProvider service = Robolectric.setupContentProvider(ServiceProvider.class, "com.calvotro.service.provider");

  @Test
  public void callsReachTheServiceFromTheVersionThatImplementsThem() {
    service.apiVersion = 4;
    service.swipeUnlockSupported = true;
    Csf csf = new BayleafCsf(context);
    assertEquals(4, csf.getApiVersion());
    assertTrue(csf.isSwipeUnlockSupported());
    csf.sendDebug();
    assertEquals(1, service.debugReports);
  }

  @Test
  public void aServiceBelowTheVersionIsNotAsked() {
    service.apiVersion = 3;
    service.swipeUnlockSupported = true;
    // The provider would answer true, yet version 3 gives false, so the query never reached it.
    assertFalse(new BayleafCsf(context).isSwipeUnlockSupported());
  }
}
