package net.fennora.carman.sdk_communication;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the licence server that registers head units, checks and downloads their licences
 * and checks serial numbers. Each request is a form ("cmd=...&...") posted to the server; the
 * answer is a JSON object with status ("1" is success), message, data and, once the server has
 * opened a session, its token.
 *
 * The server is the release's placeholder; the system property "motofun.server" (Config) points
 * it at a server on this machine.
 */
public class ActivateHttpClient {
    private static final String TAG = "ActivateHttpClient";
    private static volatile String sessionToken = "";

    public static class ResponseInfo {
        public String status;
        public String message;
        public String data;
    }

    public static String getServerUrl() {
        String server = System.getProperty(Config.SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return (server.endsWith("/") ? server : server + "/") + "license";
        }
        return "https://license.api-host.example/license";
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /**
     * Posts the form and returns the server's answer, or null when the server can't be reached or
     * answers with an HTTP error.
     */
    public static String post(String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (!TextUtils.isEmpty(sessionToken)) {
                connection.setRequestProperty("token", sessionToken);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.e(TAG, "post: http " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            L.e(TAG, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Null when the answer is no JSON object. A token in the answer is kept for later requests.
     */
    public static ResponseInfo parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            ResponseInfo info = new ResponseInfo();
            info.status = json.has("status") ? json.optString("status") : null;
            info.message = json.optString("message");
            info.data = json.optString("data");
            String token = json.optString("token");
            if (!TextUtils.isEmpty(token)) {
                sessionToken = token;
            }
            return info;
        } catch (JSONException | NullPointerException e) {
            L.e(TAG, "parseResponse: " + e);
            return null;
        }
    }
}
