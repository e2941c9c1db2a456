/*
 * Lists the device's usable IPv4 addresses, each with its subnet mask, as ClientNetInfo objects.
 * getClientNetInfos walks every network interface and each of its addresses. It drops loopback,
 * wildcard and non-IPv4 addresses, then drops interfaces whose display name starts with one of a
 * set of prefixes or contains rmnet, all compared case-insensitively. Each remaining address
 * becomes one entry holding the dotted address and a mask derived from the prefix length.
 */
package app.util2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.hud.protocol.bean.EC_BTP_P2C_EXTEND_CLIENT_INFO;

public abstract class NetworkUtils2 {

    /**
     * Null names never match; with ignoreCase, both strings are upper-cased in the default locale
     * before the substring test.
     */
    private static boolean matchContains(String name, String prefix, boolean ignoreCase) {
        if (name == null)
            return false;
        else if (ignoreCase)
            return name.toUpperCase(Locale.getDefault()).contains(prefix.toUpperCase(Locale.getDefault()));
        else
            return name.contains(prefix);
    }

    /**
     * 根据network的信息筛选后获取真正我们有效的多个clientInfo, 过滤掉不需要的
     */
    public static List getClientNetInfos() {
        List<EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo> clientNetInfos = new ArrayList<>();

        final ArrayList<NetworkInterface> interfaces;
        try {
            // A SocketException while listing interfaces yields an empty list rather than
            // propagating.
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (SocketException e) {
            e.printStackTrace();
            return new ArrayList();
        }

        // An interface with several qualifying IPv4 addresses contributes one entry per address.
        for (NetworkInterface networkInterface : interfaces) {
            final String networkName = networkInterface.getDisplayName();
            for (InterfaceAddress ia : networkInterface.getInterfaceAddresses()) {
                InetAddress inetAddress = ia.getAddress();
                // Rejected addresses are logged at verbose level, while addresses skipped by the
                // name filters below are skipped without a log line.
                if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() || !(inetAddress instanceof Inet4Address)) {
                    Logger2.verbose("network name: " + networkName + " address: " + inetAddress);
                    continue;
                }

                // The name filters run per address and only after the address checks; any single
                // match skips the address, so their order does not change the result.
                if (matchPrefix(networkName, "oem", true)) {
                    continue;
                }
                if (matchPrefix(networkName, "nm_", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "tun", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "qcom_", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "dummy", true)) {
                    continue;
                }

                // This skips every name that begins with lo, in any case, not just the loopback
                // interface.
                if (matchPrefix(networkName, "lo", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "ifb", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "sit", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "usb", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "tunl", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "bond", true)) {
                    continue;
                }

                if (matchPrefix(networkName, "ccmni", true)) {
                    continue;
                }
                // rmnet is matched anywhere in the name, unlike the prefix filters above.
                if(matchContains(networkName,"rmnet",true))
                {
                    continue;
                }

                Logger2.info("network name: " + networkName + " address: " + inetAddress + " --- valid");
                EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo info = new EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo();
                info.setAddressIpV4(inetAddress.getHostAddress());
                int prefixLen = ia.getNetworkPrefixLength();
                // Shifting all ones left by 32 minus the prefix length leaves the top prefixLen
                // bits set; for prefix 24, 0xffffffff << 8 is 0xffffff00, which is 255.255.255.0.
                int netmask = 0xffffffff << (32 - prefixLen);
                // The mask is split into four bytes, most significant first, so the bytes follow
                // dotted-quad order.
                byte[] bytes = new byte[]{
                        (byte) ((netmask & 0xff000000) >> 24),
                        (byte) ((netmask & 0x00ff0000) >> 16),
                        (byte) ((netmask & 0x0000ff00) >> 8),
                        (byte) (netmask & 0x000000ff)
                };

                // Masking each byte with 0xff undoes Java's sign extension, so a byte of 0xff
                // prints as 255 rather than -1.
                info.setMask((bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "." + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff));
                clientNetInfos.add(info);
            }
        }

        return clientNetInfos;
    }

    /**
     * Uses the same null and case rules as matchContains, but tests only the start of the name.
     */
    private static boolean matchPrefix(String name, String prefix, boolean ignoreCase) {
        if (name == null)
            return false;
        else if (ignoreCase)
            return name.toUpperCase(Locale.getDefault()).startsWith(prefix.toUpperCase(Locale.getDefault()));
        else
            return name.startsWith(prefix);
    }

}
