// Stands in for the maker's quick login network helper: local IP, DNS servers and network type for crash
// records, read from the device.
package com.netease.nis.quicklogin.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Empty strings where the device gives nothing.
 */
public class NetworkInfo2 {

    /**
     * First non-loopback IPv4 address of an interface that is up.
     */
    public static String getIpAddress(Context context) {
        NetworkInterface nif = firstUp();
        if (nif != null) {
            for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                    return a.getHostAddress();
                }
            }
        }
        return "";
    }

    /**
     * DNS servers of the active network, comma separated.
     */
    public static String getDns(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
            if (lp != null) {
                for (InetAddress a : lp.getDnsServers()) {
                    sb.append(sb.length() == 0 ? "" : ",").append(a.getHostAddress());
                }
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * "wifi" or "mobile" after the name of the first interface that is up with an IPv4 address, else
     * "unknown".
     */
    public static String getNetworkType() {
        NetworkInterface nif = firstUp();
        String name = nif == null ? "" : nif.getName();
        if (name.startsWith("wlan")) {
            return "wifi";
        }
        if (name.startsWith("rmnet") || name.startsWith("ccmni")) {
            return "mobile";
        }
        return "unknown";
    }

    private static NetworkInterface firstUp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && !nif.isLoopback()) {
                    for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                        if (a.getAddress().length == 4) {
                            return nif;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return null;
    }
}
