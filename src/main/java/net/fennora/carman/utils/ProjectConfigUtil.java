/*
 * Sends a GET for the project config to the environment's base URL, with channel URL-encoded and
 * flavor appended, reads the whole reply into memory, and maps its JSON "allow" flag to a
 * ConfigStatus. The shared instance keeps no state, so calls need no order and do not affect each
 * other.
 */
package net.fennora.carman.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the app's server whether this build may link to a head unit of the given channel and
 * flavor. Only an explicit answer allows or refuses; a failed request is UNKNOWN, which does not
 * allow. Runs on the caller's (worker) thread.
 */
public class ProjectConfigUtil {
    private static final String TAG = "ProjectConfigUtil";
    private static final ProjectConfigUtil sInstance = new ProjectConfigUtil();

    public enum ConfigStatus {
        ALLOW, REFUSE, UNKNOWN
    }

    public static ProjectConfigUtil getInstance() {
        return sInstance;
    }

    public ConfigStatus requestConfig(String channel, Integer flavor) {
        HttpURLConnection connection = null;
        try {
            // A null channel is sent as empty, but a null flavor is appended as the text "null";
            // channel "a b" with flavor 3 gives "?channel=a+b&flavor=3".
            String url = Config.get().getEnvironment().getBaseUrl() + "/v1.0/project/config?channel="
                    + URLEncoder.encode(channel == null ? "" : channel, "UTF-8") + "&flavor=" + flavor;
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each capped at 5000 ms; a timeout throws into the catch
            // below and yields UNKNOWN.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Asking for the code sends the request; any status but 200, other 2xx included,
            // counts as UNKNOWN.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ConfigStatus.UNKNOWN;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONObject context = json.optJSONObject("context");
            // Accepts both {"context":{"allow":true}} and a flat {"allow":false}.
            JSONObject body = context != null ? context : json;
            if (!body.has("allow")) {
                return ConfigStatus.UNKNOWN;
            }
            // A present "allow" that is neither a boolean nor "true"/"false" text, such as 1,
            // reads as false and gives REFUSE.
            return body.optBoolean("allow") ? ConfigStatus.ALLOW : ConfigStatus.REFUSE;
        } catch (Exception e) {
            L.e(TAG, "requestConfig: " + e.getMessage());
            return ConfigStatus.UNKNOWN;
        } finally {
            // Stays null when building the URL or opening the connection fails.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
