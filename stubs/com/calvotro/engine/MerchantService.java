// Stands in for the engine program's merchant service (com.calvotro.intent.action.MERCHANT_SERVICE).
package com.calvotro.engine;

import android.os.Bundle;

import com.calvotro.sdk.service.IEndpointCallback;
import com.calvotro.sdk.service.IMerchantManager;
import com.calvotro.sdk.service.IMerchantManagerCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the properties of each merchant and which one is active; calls it doesn't carry out answer
 * false or null.
 */
public class MerchantService extends IMerchantManager.Stub {
  public String activeMerchantId;
  private final Map<String, Bundle> properties = new HashMap<>();
  private final Map<String, Bundle> localProperties = new HashMap<>();

  @Override public void registerCallback(IMerchantManagerCallback callback) { }
  @Override public void unregisterCallback(IMerchantManagerCallback callback) { }
  @Override public String getActiveMerchantId() { return activeMerchantId; }

  @Override
  public boolean setActiveMerchantId(String merchantId) {
    activeMerchantId = merchantId;
    return true;
  }

  @Override public String[] getMerchantIds() { return properties.keySet().toArray(new String[0]); }
  @Override public boolean addMerchant(Bundle account) { return false; }
  @Override public Bundle request(String merchantId, Bundle request) { return null; }
  @Override public Bundle getEmployee(String merchantId, String employeeId) { return null; }
  @Override public Bundle findEmployeeIdByPin(String merchantId, String pin) { return null; }
  @Override public Bundle setActiveEmployee(String merchantId, String employeeId) { return null; }
  @Override public boolean get(String merchantId, String path, IEndpointCallback callback) { return false; }
  @Override public boolean post(String merchantId, String path, String body, IEndpointCallback callback) { return false; }

  @Override
  public synchronized Bundle getProperties(String merchantId) {
    return new Bundle(get(properties, merchantId));
  }

  @Override
  public synchronized void setProperties(String merchantId, Bundle changes) {
    get(properties, merchantId).putAll(changes);
  }

  @Override
  public synchronized Bundle getLocalProperties(String merchantId) {
    return new Bundle(get(localProperties, merchantId));
  }

  @Override
  public synchronized void setLocalProperties(String merchantId, Bundle changes) {
    get(localProperties, merchantId).putAll(changes);
  }

  private static Bundle get(Map<String, Bundle> bundles, String merchantId) {
    Bundle bundle = bundles.get(merchantId);
    if (bundle == null) {
      bundle = new Bundle();
      bundles.put(merchantId, bundle);
    }
    return bundle;
  }
}
