/*
 * Finds an IPv4 address for a crash report. collect stores it under ETH_IP. The address is the
 * first one that is not loopback, on an interface whose name starts with "eth". The value is an
 * empty string when no such address exists or when listing the interfaces throws SocketException.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;

import com.calvotro.common2.crash.DataMap;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;

public class EthernetInfoCollector extends Collector {
    @Override
    public Map<String, String> collect(Context context) {
        Map<String,String> properties = new DataMap();
        properties.put("ETH_IP", getIPAddressForInterfacePrefix("eth"));
        return properties;
    }

    /**
     * The IPv4 address of the first interface whose name starts with the prefix, or "" when there
     * is none.
     */
    public static String getIPAddressForInterfacePrefix(String prefix) {
        try {
            // Interfaces are scanned in the order the system lists them, so if eth0 and eth1 both
            // match, the address of whichever comes first wins.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().startsWith(prefix)) {
                    continue;
                }
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped, so an interface with only IPv6
                    // addresses falls through to the next matching interface.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "";
    }
}
