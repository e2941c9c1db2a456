/*
 * Parses a JSON server configuration into an environment type and a set of endpoint URLs held in
 * private fields. A missing key becomes the empty string, and a missing type becomes 0, which maps
 * to ONLINE. Several getters set the static Base64Encoder.aesEncode flag to true before returning,
 * so calling them changes that shared state for other code.
 */
package app.debug;

import net.fennora.carman.utils.Base64Encoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

    private int type;
    private String url;
    private String urlSecondary;
    private String urlTertiary;
    private String urlAlt;
    private String urlTalkieApi;
    private String urlTalkie;
    private String urlHiTalkie;
    private String urlH5Talkie;
    private String urlH5;
    private String urlExtra;
    private String urlPayAlt;
    private String urlPage;
    private String urlPay;
    private String urlXmlyRedirect;
    private String urlHelp;
    private String urlJapi;
    private String urlExtra2;
    private String urlMapbox;

    private String urlActivate;

    private String urlFreeActivate;


    /**
     * Malformed JSON is rethrown as an unchecked RuntimeException, so construction either reads
     * every field or fails.
     */
    public ServerConfig(String config) {
        try {
            JSONObject object = new JSONObject(config);
            // optInt yields 0 when type is absent or not numeric, which getEnvironment turns into
            // ONLINE.
            type = object.optInt("type");
            url = object.optString("url");
            urlSecondary = object.optString("");
            urlTertiary = object.optString("");
            urlAlt = object.optString("");
            urlTalkieApi = object.optString("url_talkie_api");
            urlTalkie = object.optString("url_talkie");
            urlHiTalkie = object.optString("url_hitalkie");
            urlH5Talkie = object.optString("url_h5_talkie");
            urlH5 = object.optString("url_h5");
            urlExtra = object.optString("");
            urlPayAlt = object.optString("");
            urlPage = object.optString("url_page");
            urlPay = object.optString("url_pay");
            urlXmlyRedirect = object.optString("url_xmly_redirect");
            urlHelp = object.optString("url_help");
            urlJapi = object.optString("url_japi");
            urlExtra2 = object.optString("");
            urlMapbox = object.optString("url_mapbox");
            urlActivate = object.optString("url_activate");
            urlFreeActivate = object.optString("url_free_activate");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public EnvironmentType getEnvironment() {
        return EnvironmentType.fromValue(type);
    }
    public String getUrl() {
        Base64Encoder.aesEncode = true;
        return url;
    }

    public String getActivateUrl() {
        return urlActivate;
    }
    public String getFreeActivateUrl() {return urlFreeActivate; }
    public String getH5Url() {
        return urlH5;
    }
    public String getHelpUrl() {
        return urlHelp;
    }

    public String getSecondaryUrl() {
        Base64Encoder.aesEncode = true;
        return urlSecondary;
    }

    /**
     * Returns the value parsed into urlPayAlt; urlPay has no getter in this class.
     */
    public String getPayUrl() {
        Base64Encoder.aesEncode = true;
        return urlPayAlt;
    }
    public String getPageUrl() {
        Base64Encoder.aesEncode = true;
        return urlPage;
    }

    public String getXmlyRedirectUrl() {
        Base64Encoder.aesEncode = true;
        return urlXmlyRedirect;
    }
    public String getJapiUrl() {
        return urlJapi;
    }
    /**
     * Returns urlExtra2; urlExtra has no getter in this class.
     */
    public String getExtraUrl() {
        return urlExtra2;
    }
    /**
     * Prints only the environment name, for example SANDBOX for type 2, and none of the URLs.
     */
    @Override
    public String toString() {
        return getEnvironment().toString();
    }
}
