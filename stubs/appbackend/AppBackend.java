// Stand-in for the app's backend (the signed JSON api of common/httpapi): it listens on
// 127.0.0.1, checks each request's X-SIGN the way HttpApiBase makes it, signs users in (login),
// answers the batch update check from the packages published to it, the user's subscriptions
// (none: nothing is paid), the navigation coverage
// from the regions published to it, the Twin Space's ROM check from the ROM published to it and
// the Twin Space's app whitelist from the apps published to it, the membership products
// published to it (product_list), and the paid-function (PSN)
// server's device sign-in (device-token) and device api (no device is entered, no right is held;
// an unknown token gets 1018), and a signed-in user's info edits (edit-user-info: each action's field
// takes its value, the answer is the user's info); other apis are answered with an error code. The app reaches it through the system property "motofun.server"
// (net.fennora.carman.utils.Config), which points the app's servers at this machine.
package appbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBackend implements AutoCloseable {
    /** The secret of the signature, as the app's code gives it. */
    private static final String SIGN_SECRET = "abc123";

    private final HttpServer server;
    /** The apis that were called, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Published update packages: software id to its update item. */
    private final Map<String, JSONObject> packages = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Device tokens that device-token gave out. */
    private final List<String> psnTokens = new CopyOnWriteArrayList<>();
    /** Navigation coverage by region: the counts of two-wheeler and bicycle routes. */
    private final Map<String, int[]> coverage = new ConcurrentHashMap<>();
    /** The Twin Space's ROM on offer, or null. */
    private volatile JSONObject rom;
    /** Membership products on sale. */
    private final List<JSONObject> products = new CopyOnWriteArrayList<>();
    /** The Twin Space's whitelisted apps. */
    private final List<JSONObject> whiteApps = new CopyOnWriteArrayList<>();
    /** The users' info by sign-in token. */
    private final Map<String, JSONObject> userInfos = new ConcurrentHashMap<>();

    public AppBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the "motofun.server" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Makes an update of the software available. */
    public void publish(String softwareId, int versionCode, String name, String md5) throws JSONException {
        packages.put(softwareId, new JSONObject().put("softwareId", softwareId).put("versionCode", versionCode)
                .put("name", name).put("pkgMd5", md5).put("pkgPath", url() + "/ota/" + softwareId));
    }

    /** Makes a region's navigation coverage known (its two-wheeler and bicycle routes). */
    public void publishCoverage(String regionCode, int twoWheeled, int biking) {
        coverage.put(regionCode, new int[]{twoWheeled, biking});
    }

    /** Offers a Twin Space ROM of that version, to the phones whose ROM is older. */
    public void publishRom(String name, float versionCode, long totalBytes, boolean force) throws JSONException {
        rom = new JSONObject().put("romName", name).put("romPath", url() + "/rom/" + name).put("category", "rom")
                .put("versionCode", String.valueOf(versionCode)).put("totalBytes", totalBytes)
                .put("forceUpdate", force ? 1 : 0).put("md5Num", "").put("description", name);
    }

    /** Puts a membership product on sale (its price texts as the backend gives them). */
    public void publishProduct(String id, String price, String originalPrice, String discount, int trialDays) throws JSONException {
        products.add(new JSONObject().put("product_id", id).put("product_price", price).put("product_original_price", originalPrice)
                .put("product_discount", discount).put("trial_days", trialDays));
    }

    /** Adds an app to the Twin Space's whitelist. */
    public void publishWhiteApp(String appName, String packageName) throws JSONException {
        whiteApps.add(new JSONObject().put("appName", appName).put("packageName", packageName).put("category", "local"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
        calls.add(api);
        JSONObject answer;
        try {
            String body = read(exchange.getRequestBody());
            JSONObject context = new JSONObject(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8))
                    .optJSONObject("context");
            if (!signed(exchange, path)) {
                answer = error(1001, "sign error");
            } else if ("device-token".equals(api)) {
                String token = "psn-" + UUID.randomUUID();
                psnTokens.add(token);
                answer = ok(new JSONObject().put("token", token));
            } else if ("device".equals(api)) {
                answer = !psnTokens.contains(exchange.getRequestHeaders().getFirst("X-TOKEN")) ? error(1018, "token expired")
                        : "device_info".equals(context.optString("action_name")) ? ok(new JSONObject().put("device_status", -1))
                        : ok(new JSONObject().put("function_list", new JSONArray()));
            } else if ("login".equals(api)) {
                answer = login(context);
            } else if ("edit-user-info".equals(api)) {
                answer = editUserInfo(exchange.getRequestHeaders().getFirst("X-TOKEN"), context);
            } else if ("check-update-batch".equals(api)) {
                answer = checkUpdates(context);
            } else if ("rom-download".equals(api)) {
                answer = romCheck(context);
            } else if ("white-app-list".equals(api)) {
                answer = ok(new JSONObject().put("appList", new JSONArray(whiteApps)));
            } else if ("product".equals(api) && "get_user_subscription_info".equals(context.optString("action_name"))) {
                // no membership was ever bought here: nothing is paid
                answer = ok(new JSONObject().put("vip_list", new JSONArray()));
            } else if ("product".equals(api) && "product_list".equals(context.optString("action_name"))) {
                answer = ok(new JSONObject().put("product_list", new JSONArray(products)));
            } else if ("coverage-nav".equals(api) && "full_coverage".equals(context.optString("action_name"))) {
                answer = fullCoverage();
            } else {
                answer = error(404, "no such api: " + api);
            }
        } catch (Exception e) {
            answer = error(400, "bad request");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * X-SIGN is MD5(token + imei + secret + path + time) in upper case, then ",time"; the PSN
     * server's apis sign "/api" + path and the X-SDK-KEY after the path.
     */
    private boolean signed(HttpExchange exchange, String path) throws Exception {
        String sign = exchange.getRequestHeaders().getFirst("X-SIGN");
        String token = exchange.getRequestHeaders().getFirst("X-TOKEN");
        String device = exchange.getRequestHeaders().getFirst("X-DEVICE");
        if (sign == null || device == null || !sign.contains(",")) {
            return false;
        }
        String imei = new JSONObject(new String(Base64.getMimeDecoder().decode(device), StandardCharsets.UTF_8)).optString("imei");
        String time = sign.substring(sign.indexOf(',') + 1);
        if (path.startsWith("/v1.0/device")) {
            String key = exchange.getRequestHeaders().getFirst("X-SDK-KEY");
            path = "/api" + path + (key == null ? "" : key);
        }
        String expected = md5((token == null ? "" : token) + imei + SIGN_SECRET + path + time).toUpperCase(Locale.ROOT);
        return sign.substring(0, sign.indexOf(',')).equals(expected);
    }

    private JSONObject login(JSONObject context) throws JSONException {
        String thirdId = context.optString("third_id");
        if (thirdId.isEmpty()) {
            return error(2001, "no account");
        }
        String token = tokens.computeIfAbsent(thirdId, id -> "tk-" + UUID.randomUUID());
        return ok(new JSONObject().put("token", token).put("user_id", "u-" + Math.abs(thirdId.hashCode()))
                .put("sign_in", "1"));
    }

    private JSONObject editUserInfo(String token, JSONObject context) throws JSONException {
        if (token == null || token.isEmpty()) {
            return error(1018, "token expired");
        }
        JSONObject info = userInfos.computeIfAbsent(token, t -> new JSONObject());
        JSONArray actions = context.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            info.put(actions.getJSONObject(i).getString("field_name"), actions.getJSONObject(i).opt("val"));
        }
        return ok(new JSONObject().put("user_info", info));
    }

    private JSONObject checkUpdates(JSONObject context) throws JSONException {
        JSONArray asked = context.optJSONArray("items");
        List<JSONObject> updates = new ArrayList<>();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject item = asked.getJSONObject(i);
            JSONObject published = packages.get(item.optString("softwareId"));
            if (published != null && published.getInt("versionCode") > item.optInt("versionCode")) {
                updates.add(published);
            }
        }
        return ok(new JSONObject().put("data", new JSONObject().put("hasUpdateItems", new JSONArray(updates))));
    }

    private JSONObject romCheck(JSONObject context) throws JSONException {
        JSONObject data = context.optJSONObject("data");
        float asked = data == null ? 0 : Float.parseFloat(data.optString("versionCode", "0"));
        JSONObject offered = rom;
        if (offered == null || Float.parseFloat(offered.getString("versionCode")) <= asked) {
            return ok(new JSONObject());
        }
        return ok(new JSONObject().put("romUpdateInfoBean", offered));
    }

    private JSONObject fullCoverage() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, int[]> region : coverage.entrySet()) {
            list.put(new JSONObject().put("regionCode", region.getKey())
                    .put("twoWheeledDirections", region.getValue()[0]).put("bikingDirections", region.getValue()[1]));
        }
        return ok(new JSONObject().put("version", String.valueOf(coverage.hashCode())).put("list", list));
    }

    private static JSONObject ok(JSONObject context) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "OK").put("context", context);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
