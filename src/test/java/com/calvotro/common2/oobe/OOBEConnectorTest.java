/*
 * Checks that the setup wizard connector binds to the engine's setup service and passes calls
 * through. The terms URL and the device merchant info come from the service, and a PIN set through
 * the connector is stored in the service under the merchant id.
 */
package com.calvotro.common2.oobe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calvotro.engine.OOBEService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OOBEConnectorTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void callsReachTheBoundSetupService() throws Exception {
    OOBEService service = new OOBEService("https://terms.example/v2", new JSONObject().put("merchantId", "M1"));
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(OOBEConnector.ACTION_SETUP_WIZARD_SERVICE).setPackage("com.calvotro.engine"),
        new ComponentName("com.calvotro.engine", "OOBEService"), service);
    OOBEConnector connector = new OOBEConnector(app, null);
    connector.connect();
    // The bind completes on the main looper, so idling it delivers the connection before any call.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("https://terms.example/v2", connector.getTermsUrl());
    assertEquals("M1", connector.getDeviceMerchantInfo().mInfo.getString("merchantId"));
    connector.setPin("M1", "1234");
    // The service keeps PINs keyed by merchant id.
    assertEquals("1234", service.pins.get("M1"));
  }
}
