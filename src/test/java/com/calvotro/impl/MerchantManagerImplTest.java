/*
 * Binds MerchantManager to a fake merchant service and checks that the active merchant's id, name,
 * locale and token come from the service's properties and local properties, read once and then
 * cached. It also checks that a property-change callback from the service reloads the merchant
 * before its listeners run. setUp registers the fake for the bind intent, calls
 * MerchantManager.get and idles the main looper, so the manager is delivered before any test uses
 * it.
 */
package com.calvotro.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantManager;
import com.calvotro.sdk.service.IEndpointCallback;
import com.calvotro.sdk.service.IMerchantManager;
import com.calvotro.sdk.service.IMerchantManagerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MerchantManagerImplTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final MerchantService service = new MerchantService();
  private MerchantManager manager;

  /** The merchant service of the engine, holding one merchant's properties. */
  private static class MerchantService extends IMerchantManager.Stub {
    /**
     * getProperties hands out copies, so a change to this bundle is seen only on the next read.
     */
    final Bundle properties = new Bundle();
    final Bundle localProperties = new Bundle();
    /**
     * Holds the one registered callback, so a test can fire change events as the service would.
     */
    IMerchantManagerCallback callback;
    /**
     * Counts property reads to show that the merchant's values are cached.
     */
    int propertyReads;

    @Override public void registerCallback(IMerchantManagerCallback callback) { this.callback = callback; }
    @Override public void unregisterCallback(IMerchantManagerCallback callback) { this.callback = null; }
    @Override public String getActiveMerchantId() { return "M1"; }
    @Override public boolean setActiveMerchantId(String merchantId) { return false; }
    @Override public String[] getMerchantIds() { return new String[] {"M1"}; }
    @Override public boolean addMerchant(Bundle account) { return false; }
    @Override public Bundle request(String merchantId, Bundle data) { return null; }
    @Override public Bundle getEmployee(String merchantId, String employeeId) { return null; }
    @Override public Bundle findEmployeeIdByPin(String merchantId, String pin) { return null; }
    @Override public Bundle setActiveEmployee(String merchantId, String employeeId) { return null; }
    @Override public boolean get(String merchantId, String path, IEndpointCallback callback) { return false; }
    @Override public boolean post(String merchantId, String path, String payload, IEndpointCallback callback) { return false; }

    @Override public Bundle getProperties(String merchantId) {
      propertyReads++;
      return new Bundle(properties);
    }

    /**
     * Changes are merged into the existing properties rather than replacing them.
     */
    @Override public void setProperties(String merchantId, Bundle changes) { properties.putAll(changes); }
    @Override public Bundle getLocalProperties(String merchantId) { return new Bundle(localProperties); }
    @Override public void setLocalProperties(String merchantId, Bundle changes) { localProperties.putAll(changes); }
  }

  @Before
  public void bindTheService() {
    service.properties.putString("name", "Corner Cafe");
    service.properties.putString("locale", "fr_CA");
    service.localProperties.putString("token", "T0K3N");
    Intent intent = new Intent("com.calvotro.intent.action.MERCHANT_SERVICE").setPackage("com.calvotro.engine");
    // The shadow hands this fake to any bindService call whose intent equals this one.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        intent, new ComponentName("com.calvotro.engine", "MerchantService"), service);

    // The lambda stores the manager once the connection is made.
    assertTrue(MerchantManager.get(app, m -> manager = m));
    // Idling the main looper runs the pending connection callback, so manager is set.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theActiveMerchantIsReadThroughTheServiceOnceAndCached() {
    Merchant merchant = manager.getActive();

    assertEquals("M1", merchant.getId());
    assertEquals("Corner Cafe", merchant.getName());
    // The locale string "fr_CA" becomes Locale.CANADA_FRENCH.
    assertEquals(Locale.CANADA_FRENCH, merchant.getLocale());
    // The token comes from the local properties, not the shared ones.
    assertEquals("T0K3N", ((MerchantImpl) merchant).getToken());
    // Reading the id, name, locale and token costs a single property read.
    assertEquals(1, service.propertyReads);
    assertEquals(1, manager.getMerchants().length);
  }

  @Test
  public void aPropertyChangeReloadsTheMerchantForItsListeners() throws Exception {
    Merchant merchant = manager.getActive();
    // Reading the name first loads and caches the old value, so the listener can show it was
    // reloaded.
    merchant.getName();
    List<String> seen = new ArrayList<>();
    merchant.addOnMerchantChangedListener(new Merchant.OnMerchantChangedListener() {
      @Override public void onActiveEmployeeChanged() { }
      @Override public void onMerchantPropertiesChanged() { seen.add(merchant.getName()); }
      @Override public void onMerchantLocalPropertiesChanged() { }
    });

    // Changing the service's bundle alone would not change a cached name; the callback below
    // drives the reload.
    service.properties.putString("name", "Corner Bistro");
    // The callback carries an empty bundle, yet the listener sees the new name, so the reload
    // reads from the service.
    service.callback.onMerchantPropertiesChanged("M1", new Bundle());
    // Idling lets any notification posted to the main looper run before the assertion.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(List.of("Corner Bistro"), seen);
  }
}
