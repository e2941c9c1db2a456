/*
 * Sends signed POST requests on a shared thread pool and reports each outcome to one callback on
 * the main thread. post builds the URL from a base, a fixed version segment and a path. It adds
 * Base64-encoded app and device JSON headers plus a signature from buildSign, writes the
 * Base64-encoded body, then reads and parses the JSON reply. A reply with code 0 goes to
 * onSuccess; any other code, a non-200 status or an exception goes to onError. send and
 * sendWithTimeout take the API base URL from DeviceInfo at call time.
 */
package app.carlink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import net.fennora.carman.utils.Base64Encoder;
import app.util2.Logger2;
import net.fennora.carman.utils.MD5Utils;

class HttpClient {
    /**
     * Computed once at class load; with the unbounded queue the pool stays at corePoolSize, so
     * maxPoolSize is not reached.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount * 2;
    private static final int maxPoolSize = cpuCount * 4;

    /**
     * A LinkedBlockingQueue holds waiting tasks, so requests beyond the corePoolSize running
     * threads wait in the queue instead of being rejected. With 4 cores the pool runs 8 threads.
     */
    private static final Executor executor = new ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            0L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            r -> new Thread(r, "Http-" + HttpClient.threadCounter.getAndIncrement())
    );
    /**
     * Read by the thread factory only when a thread is created, after class initialization, so
     * declaring it below the executor does not matter.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever pool thread
     * finished the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context appContext;
    /**
     * Read on the pool thread when a request ends, so a callback set after post but before
     * completion still gets that result; with none set, results are dropped.
     */
    private HttpCallback callback;

    HttpClient(Context context) {
        // Keeps the application context, so requests running on pool threads hold no reference to
        // a shorter-lived caller context such as an Activity.
        this.appContext = context.getApplicationContext();
    }

    private void notifyError(int code, String message, Throwable throwable) {
        if (callback != null) {
            callback.postError(code, message, throwable);
        }
    }

    private void notifySuccess(JSONObject json) {
        if (callback != null) {
            callback.postSuccess(json);
        }
    }

    // Signature: upper-cased hash of device id, secret, path and timestamp, followed by the timestamp
    private String buildSign(String path) {
        // Must match the path that post puts in the URL, so the signed string and the requested
        // resource agree.
        String fullPath = "/v3.3.3/" + path + ".json";
        // Seconds since the epoch, appended after the comma in the returned value.
        long timestamp = System.currentTimeMillis() / 1000L;
        String signedParams = DeviceInfo.getImei(appContext) + "YOUR_SIGN_SECRET" + fullPath + timestamp;
        return MD5Utils.Md5(signedParams).toUpperCase() + "," + timestamp;
    }

    void post(String baseUrl, final String path, final JSONObject body, long timeoutMs) {
        // Timeouts outside 0..10000 ms fall back to 3000 ms
        int timeout;
        // The same timeout is used for connect and read. 20000 becomes 3000 and 5000 stays 5000.
        // 0 passes through and means no timeout.
        if (timeoutMs < 0L || timeoutMs > 10000L) {
            timeout = 3000;
        } else {
            timeout = (int) timeoutMs;
        }

        final int connectTimeout = timeout;
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                String url = String.format("%s/%s/%s%s", baseUrl, "v3.3.3", path, ".json");
                Logger2.verbose("url:" + url);
                Logger2.verbose("body:" + body);
                URL requestUrl = new URL(url);
                connection = (HttpURLConnection) requestUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(connectTimeout);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/text");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("X-BIZ", "android");
                // Building X-DEVICE calls getImei, so the first request may read preferences and
                // telephony state on this pool thread.
                connection.setRequestProperty("X-CLIENT", Base64Encoder.encode(DeviceInfo.buildAppParams(appContext).toString()));
                connection.setRequestProperty("X-DEVICE", Base64Encoder.encode(DeviceInfo.buildDeviceParams(appContext).toString()));
                connection.setRequestProperty("X-PROJECT", DeviceInfo.readPackageName(appContext));
                // Each request gets a fresh timestamp and so a fresh signature.
                connection.setRequestProperty("X-SIGN", buildSign(path));

                // Logs every request header at verbose level, the signature included.
                for (Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
                    Logger2.verbose(entry.getKey() + ":" + entry.getValue());
                }

                connection.connect();
                try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                    // A null body throws here and is reported as error -200001.
                    writer.write(Base64Encoder.encode(body.toString()));
                }
                int responseCode = connection.getResponseCode();
                Logger2.info("responseCode: " + responseCode);
                // Only 200 is read; any other status, including other 2xx codes, goes to onError
                // with the HTTP status as the code.
                if (responseCode == 200) {
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    // Reads in 1 KB chunks until end of stream, then decodes the whole reply as
                    // UTF-8 at once, so multibyte characters split across chunks still decode
                    // correctly.
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            String response = outputStream.toString(StandardCharsets.UTF_8.name());
                            Logger2.info("response: " + response);
                            inputStream.close();
                            outputStream.close();
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when "code" is missing or not a number, so such a
                            // reply counts as success.
                            int code = json.optInt("code");
                            if (code == 0) {
                                notifySuccess(json);
                            } else {
                                notifyError(code, json.optString("message"), null);
                            }
                            break;
                        }

                        outputStream.write(buffer, 0, read);
                    }
                } else {
                    notifyError(responseCode, "response code error", null);
                }
            } catch (Exception e) {
                Logger2.error("request error:" + e);
                // Covers timeouts, malformed URLs and replies that are not JSON; getMessage may be
                // null here.
                notifyError(-200001, e.getMessage(), e);
            } finally {
                // Runs on every path, so the connection is released after errors too.
                if (connection != null) {
                    connection.disconnect();
                }
            }

        });
    }

    /**
     * 3000 ms is also the fallback that post applies to out-of-range timeouts.
     */
    void send(String path, JSONObject body) {
        sendWithTimeout(path, body, 3000L);
    }

    void sendWithTimeout(String path, JSONObject body, long timeoutMs) {
        // Read on each call, so a base URL changed by a HudProtocolWriter applies to later
        // requests.
        String apiBaseUrl = DeviceInfo.getApiBaseUrl();
        post(apiBaseUrl, path, body, timeoutMs);
    }

    void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * HttpClient reaches subclasses only through postError and postSuccess, which hop onto the
     * main thread, so onError and onSuccess always run there.
     */
    public abstract static class HttpCallback {
        abstract void onError(int code, String message, Throwable throwable);

        abstract void onSuccess(JSONObject jsonObject);

        private void postError(int code, String message, Throwable throwable) {
            HttpClient.mainHandler.post(() -> {
                onError(code, message, throwable);
            });
        }

        private void postSuccess(JSONObject json) {
            HttpClient.mainHandler.post(() -> {
                onSuccess(json);
            });
        }
    }
}
