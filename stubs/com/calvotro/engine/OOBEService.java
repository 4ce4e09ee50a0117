// Stands in for the engine program's setup (out-of-box) service that OOBEConnector binds.
package com.calvotro.engine;

import android.os.Parcel;

import com.calvotro.common2.oobe.DeviceMerchantInfo;
import com.calvotro.common2.oobe.IOOBEService;
import com.calvotro.sdk.v1.ResultStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OOBEService extends IOOBEService.Stub {
  private final String termsUrl;
  private final JSONObject deviceMerchantInfo;
  /** The PIN set for each merchant. */
  public final Map<String, String> pins = new HashMap<>();

  public OOBEService(String termsUrl, JSONObject deviceMerchantInfo) {
    this.termsUrl = termsUrl;
    this.deviceMerchantInfo = deviceMerchantInfo;
  }

  @Override
  public String getTermsUrl() {
    return termsUrl;
  }

  @Override
  public DeviceMerchantInfo getDeviceMerchantInfo(ResultStatus status) {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeString(deviceMerchantInfo.toString());
      parcel.setDataPosition(0);
      status.setStatus(ResultStatus.OK, null);
      return DeviceMerchantInfo.CREATOR.createFromParcel(parcel);
    } finally {
      parcel.recycle();
    }
  }

  @Override
  public void setPin(String merchantId, String newPin, ResultStatus status) {
    pins.put(merchantId, newPin);
    status.setStatus(ResultStatus.OK, null);
  }
}
