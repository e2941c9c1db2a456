/*
 * Carries the phone's name and a list of networks. Each network is a ClientNetInfo holding an IPv4
 * address and its mask as strings. Both the name and the list are filled through setters.
 */
package net.fennora.carman.hud.protocol.bean;

import java.util.List;

/**
 * The phone's Bluetooth name and its IPv4 networks, sent to the HUD so that it can reach the phone.
 */
public class EC_BTP_P2C_EXTEND_CLIENT_INFO {
    private String phoneName;
    /**
     * Null until set. The setter stores the caller's list itself, so later changes the caller
     * makes to it show through here.
     */
    private List<ClientNetInfo> clientNetInfos;

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public List<ClientNetInfo> getClientNetInfos() {
        return clientNetInfos;
    }

    public void setClientNetInfos(List<ClientNetInfo> clientNetInfos) {
        this.clientNetInfos = clientNetInfos;
    }

    /**
     * One network of the phone: address and mask, both null until set.
     */
    public static class ClientNetInfo {
        private String addressIpV4;
        private String mask;

        public String getAddressIpV4() {
            return addressIpV4;
        }

        public void setAddressIpV4(String addressIpV4) {
            this.addressIpV4 = addressIpV4;
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }
    }
}
