/*
 * Reads the device's network interfaces to report the first hardware address, as colon-separated
 * lower-case hex, and the first IPv4 address that is not loopback. Any error, or no match, gives
 * an empty string.
 */
package com.dranero.adcommon.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** MAC and IPv4 address of this device's interfaces; "" when there is none. */
public class MacUtils {

    public static String getMac(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address, and loopback ones, are skipped; the first
                // remaining one wins, in the order the system lists them.
                if (mac == null || mac.length == 0 || ni.isLoopback()) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Masking makes each byte unsigned, so 0xFA prints as "fa" and not as a
                    // negative number; for example {0x0a, 0xfa} gives "0a:fa".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            // none
        }
        return "";
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address marks IPv4; IPv6 addresses are 16 bytes long and are
                    // passed over.
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // none
        }
        return "";
    }
}
