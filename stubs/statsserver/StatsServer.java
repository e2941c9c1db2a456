// Stand-in for the app's stats and update server (the real one can't be had): listens on
// 127.0.0.1 and answers the v1.0/yl-*.json requests of app.ecdata.InfoManager. Bodies and the
// X-DEVICE/X-CLIENT headers come Base64-encoded, as the app sends them; answers are
// {"code": ..., "context": ...}. It keeps what it is sent (records, actions, error reports) and
// answers from what it holds: the uuids that it knows, the app versions that it publishes, its
// black list and its config. The app reaches it through the motofun.server system property.
package statsserver;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatsServer implements AutoCloseable {
    public static final int CODE_NO_UPDATE = 1004;

    private final HttpServer server;
    /** Each request as decoded: its path, body, device and client. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public final Set<String> knownUuids = ConcurrentHashMap.newKeySet();
    /** Per package: the client_version of its newest release. */
    public final Map<String, JSONObject> releases = new ConcurrentHashMap<>();
    public final JSONArray blackList = new JSONArray();
    public final JSONObject config = new JSONObject();
    /** When set, every request is answered with this HTTP status. */
    public volatile int failWith;

    public StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1.0/", this::handle);
        server.start();
    }

    /** The base URL for motofun.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Publishes a release: update checks of older versions of the package are offered it. */
    public void publish(String packageName, int versionCode, String versionName, String fileUrl, String md5) throws Exception {
        releases.put(packageName, new JSONObject().put("version_code", versionCode).put("version_name", versionName)
                .put("file_url", fileUrl).put("md5", md5));
    }

    private static JSONObject decode(String text) throws Exception {
        if (text == null) {
            return null;
        }
        return new JSONObject(new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = decode(body);
            received.add(new JSONObject().put("path", path).put("body", request)
                    .put("device", decode(exchange.getRequestHeaders().getFirst("X-DEVICE")))
                    .put("client", decode(exchange.getRequestHeaders().getFirst("X-CLIENT"))));
            if (failWith != 0) {
                exchange.sendResponseHeaders(failWith, -1);
                exchange.close();
                return;
            }
            answer.put("code", 0);
            switch (path.substring("/v1.0/".length())) {
                case "yl-check-uuid.json":
                    answer.put("context", new JSONObject().put("checked", knownUuids.contains(request.optString("uuid")) ? "1" : "0"));
                    break;
                case "yl-ec-check-for-update.json": {
                    JSONObject asked = request.getJSONObject("context");
                    JSONObject release = releases.get(asked.optString("package_name"));
                    if (release != null && release.getInt("version_code") > asked.optInt("version_code")) {
                        answer.put("context", new JSONObject().put("client_version", release));
                    } else {
                        answer.put("code", CODE_NO_UPDATE);
                    }
                    break;
                }
                case "yl-eco-black-list.json":
                    answer.put("context", new JSONObject().put("black_list", blackList));
                    break;
                case "yl-config.json":
                    answer.put("context", config);
                    break;
                default:
                    // yl-record.json and yl-error-report.json: kept in received
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("code", 1001).put("message", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
