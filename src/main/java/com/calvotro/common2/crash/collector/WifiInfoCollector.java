/*
 * Records the Wi-Fi connection's MAC address, its connection info, and the IPv4 address found for
 * interfaces named with the "wlan" prefix.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calvotro.common2.crash.DataMap;

import java.util.Map;

public class WifiInfoCollector extends Collector {
    @Override
    public Map<String, String> collect(Context context) {
        Map<String,String> properties = new DataMap();

        // wifi: returns WifiInfo
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        properties.put("WIFI_MAC", wifiInf.getMacAddress());
        // The IP lookup reuses EthernetInfoCollector's static helper and passes the "wlan"
        // interface prefix.
        properties.put("WIFI_IP", EthernetInfoCollector.getIPAddressForInterfacePrefix("wlan"));
        properties.put("WIFI_INFO", wifiInf.toString());
        return properties;
    }
}
