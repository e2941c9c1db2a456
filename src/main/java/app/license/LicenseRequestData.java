/*
 * Holds the per-request device and server details and derives from them the license file name, the
 * URL-encoded hardware id and the password sent to the server.
 */
package app.license;

public class LicenseRequestData {
    private String channel;
    private String imei;
    private String phoneModel;
    private int type;
    private String url;
    private String uuid;

    public String getChannel() {
        return this.channel;
    }

    /**
     * Only types 1, 2 and 3 give a name, built from channel and uuid; any other type, including
     * the unset default 0, gives null, which LicenseManager treats as an invalid request.
     */
    public String getLicenseFileName() {
        String channelUuid = this.channel + "_" + this.uuid + "..txt";
        if (this.type == 1) {
            return "" + channelUuid;
        }
        if (this.type == 2) {
            return "" + channelUuid;
        }
        if (this.type == 3) {
            return "" + channelUuid;
        }
        return null;
    }

    /**
     * Joins channel and uuid with a dot and URL-encodes the result, so it can go straight into the
     * query string.
     */
    public String getHardwareId() {
        return LicenseUtil.urlEncode(this.channel + "." + this.uuid);
    }

    public String getImei() {
        return this.imei;
    }

    /**
     * URL-encoded for direct use in the query string.
     */
    public String getPassword() {
        return LicenseUtil.urlEncode(LicenseUtil.decode(""));
    }

    public String getUrl() {
        return this.url;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "LicenseRequestData{type=" + this.type + ", channel='" + this.channel + "', uuid='" + this.uuid + "', url='" + this.url + "', imei='" + this.imei + "', phoneModel='" + this.phoneModel + "'}";
    }
}
