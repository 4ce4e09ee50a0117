/*
 * Reads and writes the merchant's device list through a SimpleSyncClient bound to the merchant
 * devices authority. Every lookup and update starts with getDevices, which fetches and parses the
 * payload afresh on each call. Updates change one entry in that parsed list, serialize the whole
 * list back to elements JSON, and hand it to updateData under the changed device's id.
 */
package com.calvotro.common2.merchantdevices;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.util.Utils;
import com.calvotro.sdk.SimpleSyncClient;
import com.calvotro.sdk.v3.device.Device;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MerchantDevices extends SimpleSyncClient {
  public static final String AUTHORITY = "com.calvotro.merchant.devices";
  public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

  @Override
  protected String getAuthority() {
    return AUTHORITY;
  }

  public MerchantDevices(Context context) {
    super(context);
  }

  /**
   * A null or unparsable payload throws inside the try, because new String rejects null, so the
   * method logs and returns an immutable empty list instead.
   */
  public List<Device> getDevices() {
    List<Device> devices;
    try {
      byte[] restfulData = getData();
      String devicesJsonStr = new String(restfulData);
      devices = Utils.elementsResponseToList(devicesJsonStr, new StdConverter<JSONObject, Device>() {
        @Override
        public Device convert(JSONObject object) {
          return new Device(object);
        }
      });
    } catch (Exception e) {
      ALog.e(this, e, "failed deserializing merchant devices data");
      devices = Collections.emptyList();
    }
    return devices;
  }

  public Device getDeviceBySerial() {
    return getDeviceBySerial(Build.SERIAL);
  }

  /**
   * serial must not be null, since equals is called on it. The first match in list order wins, and
   * null means no device has that serial.
   */
  public Device getDeviceBySerial(String serial) {
    for (Device device : getDevices()) {
      if (serial.equals(device.getSerial())) {
        return device;
      }
    }
    return null;
  }

  /**
   * deviceId must not be null. Returns the first device with that id, or null.
   */
  public Device getDeviceById(String deviceId) {
    for (Device device : getDevices()) {
      if (deviceId.equals(device.getId())) {
        return device;
      }
    }
    return null;
  }

  /**
   * This method will update a single Device.
   */
  public void setPinDisabled(boolean disabled) {
    // Only the entry whose serial equals Build.SERIAL changes, but the full list is written back.
    // With no match nothing is sent, and break stops after the first match.
    List<Device> devices = getDevices();
    for (Device device : devices) {
      if (Build.SERIAL.equals(device.getSerial())) {
        // Do not change the structure of this!
        device.setPinDisabled(disabled);
        JSONObject elements = Utils.toElements(devices, new StdConverter<Device, JSONObject>() {
          @Override
          public JSONObject convert(Device c) {
            return c.getJSONObject();
          }
        });

        updateData(device.getId(), elements.toString().getBytes());
        break;
      }
    }
  }

  /**
   * This method will update a single Device.
   */
  public void setOfflinePayments(boolean enabled, boolean all, Long limit, Long threshold, Long totalLimit) {
    // Same pattern as setPinDisabled. All five offline payment settings go onto the first device
    // matching Build.SERIAL, then the entire list is written under that device's id.
    List<Device> devices = getDevices();
    for (Device device : devices) {
      if (Build.SERIAL.equals(device.getSerial())) {
        device.setOfflinePayments(enabled);
        device.setOfflinePaymentsAll(all);
        device.setOfflinePaymentsLimit(limit);
        device.setOfflinePaymentsPromptThreshold(threshold);
        device.setOfflinePaymentsTotalPaymentsLimit(totalLimit);

        JSONObject elements = Utils.toElements(devices, new StdConverter<Device, JSONObject>() {
          @Override
          public JSONObject convert(Device c) {
            return c.getJSONObject();
          }
        });

        updateData(device.getId(), elements.toString().getBytes());
        break;
      }
    }
  }

  /**
   * Replaces every entry whose non-null id equals newDevice's id, keeps list order, and writes
   * only after a replacement. For example, [a, b, c] with newDevice id b gives [a, newDevice, c]
   * and true. An unknown or null id returns false with no write.
   */
  public boolean updateDeviceData(Device newDevice) {
    List<Device> devices = getDevices();
    boolean result = false;
    List<Device> newDeviceList = new ArrayList<Device>();
    for (Device device : devices) {
      if (device.getId() != null && device.getId().equals(newDevice.getId())) {
        newDeviceList.add(newDevice);
        result = true;
      } else {
        newDeviceList.add(device);
      }
    }
    if (result) {
      JSONObject elements = Utils.toElements(newDeviceList, new StdConverter<Device, JSONObject>() {
        @Override
        public JSONObject convert(Device c) {
          return c.getJSONObject();
        }
      });
      updateData(newDevice.getId(), elements.toString().getBytes());
    }
    return result;
  }
}
