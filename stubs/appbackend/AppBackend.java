// Stand-in for the app's backend (the signed JSON api of common/httpapi): it listens on
// 127.0.0.1, checks each request's X-SIGN the way HttpApiBase makes it, and answers:
// - accounts: login (a new account takes the sign-in's nickname; each login opens a session whose
//   token the answer carries with the account's user info), edit-user-info (each action's field takes
//   its value; the answer is the user's info), logout (the session's token ends), logoff (the
//   account and its sessions are removed), product-rights' subscription check (nothing was bought, so
//   nothing holds the account);
// - phone activation (fennora-active): send_captcha sends a code to the number (captchaSentTo reads it,
//   as the phone's messages would), login activates the number with that code and refuses another,
//   get-status answers an activated number's client info;
// - the batch update check from the packages published to it, whose files and icons it serves at the
//   addresses that the check names (/ota/...), and update-report, whose reports and log files it keeps;
// - the user's subscriptions (none: nothing is paid), the navigation coverage from the regions
//   published to it, the Twin Space's ROM check from the ROM published to it and its app whitelist
//   (white-app-list and white-app-list-v2) from the apps published to it, the membership products
//   published to it (product_list), and the paid-function (PSN) server's device sign-in (device-token)
//   and device api (no device is entered, no right is held; an unknown token gets 1018).
// A request that needs a session and has none gets 1018; other apis are answered with an error code.
// The app reaches it through the system property "motofun.server" (net.fennora.carman.utils.Config),
// which points the app's servers at this machine.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /** The package and icon files of the published packages, by their path. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The accounts' user info, by the id that signs them in. */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** Open sessions: token to account id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The activation codes sent, by phone number, and the activated numbers' client info. */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> activated = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** The update reports received, in order, and their log files by file name. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> reportFiles = new ConcurrentHashMap<>();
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

    public AppBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/ota/", this::serveFile);
        server.start();
    }

    /** The address to give the "motofun.server" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Makes an update of the software available, published now: its package file and icon are served where the
     * update check names them.
     */
    public void publish(String softwareId, int versionCode, String name, String detail, byte[] pkg, byte[] icon) throws Exception {
        files.put("/ota/" + softwareId, pkg);
        files.put("/ota/" + softwareId + ".png", icon);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        packages.put(softwareId, new JSONObject().put("softwareId", softwareId).put("versionCode", versionCode)
                .put("versionCodeDesc", String.valueOf(versionCode)).put("name", name).put("pkgTitle", name).put("detail", detail)
                .put("pkgMd5", md5(pkg)).put("pkgSize", pkg.length).put("createdAt", now).put("updatedAt", now)
                .put("pkgPath", url() + "/ota/" + softwareId).put("icon", url() + "/ota/" + softwareId + ".png"));
    }

    /** The activation code last sent to the number, or null. */
    public String captchaSentTo(String phone) {
        return captchas.get(phone);
    }

    /** Whether the account that the id signs in still exists. */
    public boolean hasAccount(String thirdId) {
        return accounts.containsKey(thirdId);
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
            byte[] raw = read(exchange.getRequestBody());
            // a form (a request with files) carries the encoded body in its "body" part
            Map<String, byte[]> parts = formParts(exchange.getRequestHeaders().getFirst("Content-Type"), raw);
            String body = new String(parts.isEmpty() ? raw : parts.remove("body"), StandardCharsets.UTF_8);
            JSONObject context = new JSONObject(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8))
                    .optJSONObject("context");
            String token = exchange.getRequestHeaders().getFirst("X-TOKEN");
            String account = token == null ? null : sessions.get(token);
            String action = context.optString("action_name");
            if (!signed(exchange, path)) {
                answer = error(1001, "sign error");
            } else if ("device-token".equals(api)) {
                String psnToken = "psn-" + UUID.randomUUID();
                psnTokens.add(psnToken);
                answer = ok(new JSONObject().put("token", psnToken));
            } else if ("device".equals(api)) {
                answer = !psnTokens.contains(token) ? error(1018, "token expired")
                        : "device_info".equals(action) ? ok(new JSONObject().put("device_status", -1))
                        : ok(new JSONObject().put("function_list", new JSONArray()));
            } else if ("login".equals(api)) {
                answer = login(context);
            } else if ("fennora-active".equals(api)) {
                answer = activate(context.optString("action"), context.optJSONObject("data"));
            } else if ("update-report".equals(api)) {
                reports.add(context.getJSONObject("data").put("files", new JSONArray(parts.keySet())));
                reportFiles.putAll(parts);
                answer = ok(new JSONObject());
            } else if ("check-update-batch".equals(api)) {
                answer = checkUpdates(context);
            } else if ("rom-download".equals(api)) {
                answer = romCheck(context);
            } else if ("white-app-list".equals(api) || "white-app-list-v2".equals(api)) {
                answer = ok(new JSONObject().put("appList", new JSONArray(whiteApps)));
            } else if ("product".equals(api) && "get_user_subscription_info".equals(action)) {
                // no membership was ever bought here: nothing is paid
                answer = ok(new JSONObject().put("vip_list", new JSONArray()));
            } else if ("product".equals(api) && "product_list".equals(action)) {
                answer = ok(new JSONObject().put("product_list", new JSONArray(products)));
            } else if ("coverage-nav".equals(api) && "full_coverage".equals(action)) {
                answer = fullCoverage();
            } else if (account == null && ("edit-user-info".equals(api) || "logout".equals(api) || "logoff".equals(api)
                    || "product-rights".equals(api))) {
                answer = error(1018, "token expired");
            } else if ("edit-user-info".equals(api)) {
                answer = editUserInfo(accounts.get(account), context);
            } else if ("logout".equals(api)) {
                sessions.remove(token);
                answer = ok(new JSONObject());
            } else if ("logoff".equals(api)) {
                accounts.remove(account);
                sessions.values().removeIf(account::equals);
                answer = ok(new JSONObject());
            } else if ("product-rights".equals(api) && "check_subscription_status".equals(action)) {
                // nothing was bought here, so no subscription keeps the account
                answer = ok(new JSONObject());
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

    /** A published package's file or icon, whole or from the offset that a Range asks for; a HEAD gets its length. */
    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.substring(range.indexOf('=') + 1, range.indexOf('-')));
        if (file == null || from > file.length) {
            exchange.sendResponseHeaders(404, -1);
        } else if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file, from, file.length - from);
            }
        }
        exchange.close();
    }

    /** The parts of a multipart form by their file name (or field name when they have none); empty for other bodies. */
    private static Map<String, byte[]> formParts(String contentType, byte[] raw) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.startsWith("multipart/")) {
            return parts;
        }
        // ISO-8859-1 keeps one char per byte, so the file parts come back unchanged
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher field = Pattern.compile("; name=\"([^\"]*)\"").matcher(headers);
            String key = file.find() ? file.group(1) : field.find() ? field.group(1) : null;
            String content = part.substring(headersEnd + 4, part.length() - 2);
            parts.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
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
        JSONObject info = accounts.get(thirdId);
        if (info == null) {
            info = new JSONObject().put("nickname", context.optString("third_nick_name"));
            accounts.put(thirdId, info);
        }
        String token = "tk-" + UUID.randomUUID();
        sessions.put(token, thirdId);
        return ok(new JSONObject().put("token", token).put("user_id", "u-" + Math.abs(thirdId.hashCode()))
                .put("sign_in", "1").put("user_info", info));
    }

    private JSONObject editUserInfo(JSONObject info, JSONObject context) throws JSONException {
        JSONArray actions = context.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            info.put(actions.getJSONObject(i).getString("field_name"), actions.getJSONObject(i).opt("val"));
        }
        return ok(new JSONObject().put("user_info", info));
    }

    /** Phone activation: a code is sent to the number; that code, and no other, activates it. */
    private JSONObject activate(String action, JSONObject data) throws JSONException {
        String phone = data == null ? "" : data.optString("phone_num");
        if (phone.isEmpty()) {
            return error(400, "no phone number");
        } else if ("send_captcha".equals(action)) {
            captchas.put(phone, String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
            return ok(new JSONObject());
        } else if ("login".equals(action)) {
            if (!data.optString("captcha").equals(captchas.get(phone))) {
                return error(4001, "wrong verification code");
            }
            captchas.remove(phone);
            JSONObject clientInfo = new JSONObject().put("phone_num", phone).put("device_id", data.optString("device_id"))
                    .put("remark", data.optString("remark"));
            activated.put(phone, clientInfo);
            return ok(new JSONObject().put("client_info", clientInfo));
        } else if ("get-status".equals(action)) {
            JSONObject clientInfo = activated.get(phone);
            return clientInfo == null ? error(4002, "not activated") : ok(new JSONObject().put("client_info", clientInfo));
        }
        return error(404, "no such action: " + action);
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
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
