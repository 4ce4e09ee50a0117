/*
 * Records the device list from the USB system service as one string.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.calvotro.common2.crash.DataMap;

import java.util.Map;

public class UsbInfoCollector extends Collector {

    @Override
    public Map<String, String> collect(Context context) {
        Map<String,String> properties = new DataMap();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
            String deviceListString = "<none>";
            if (deviceList != null) {
                deviceListString = deviceList.toString();
            }
            properties.put("USB_DEVICES", deviceListString);
        }
        return properties;
    }
}
