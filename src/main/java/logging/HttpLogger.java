/*
 * Logs each HTTP call that passes through it as two entries, one before and one after the call.
 * intercept builds a request entry (method and URL, then headers, then a clipped body), proceeds
 * down the chain while timing it, and builds a response entry (status code, URL, time, headers,
 * clipped body). The nested Builder holds all settings. The logger keeps a reference to that same
 * Builder, so changes made to it after build() still take effect.
 */
package logging;

import com.mideto.http.data.interceptor.logging.Level;

import java.io.IOException;

import net.fennora.carman.utils.L;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs the HTTP requests and answers that pass through it, when debugging: the request line and
 * status (BASIC), their headers too (HEADERS), and their bodies up to bodyLimit KB (BODY).
 */
public class HttpLogger implements Interceptor {
    private final Builder builder;

    private HttpLogger(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With debug off or level NONE, the request passes through untouched and nothing is
        // logged.
        if (!builder.debug || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (builder.level != Level.BASIC) {
            out.append('\n').append(request.headers());
        }
        if (builder.level == Level.BODY && request.body() != null) {
            // The body is written into a separate buffer, and only that buffer is read. At most
            // bodyLimit*1024 bytes are logged; with the default 4, a 10000-byte body logs its
            // first 4096 bytes.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8(Math.min(buffer.size(), builder.bodyLimit * 1024L)));
        }
        L.i(builder.requestTag, out.toString());

        // Timing starts just before proceed, so it covers the network call and the interceptors
        // after this one. Integer division by 1000000 gives whole milliseconds, e.g. 2,700,000 ns
        // gives 2 ms.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        out = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append(" ms)");
        if (builder.level != Level.BASIC) {
            out.append('\n').append(response.headers());
        }
        if (builder.level == Level.BODY) {
            // peekBody copies up to the limit without using up the response body, so the caller
            // can still read it in full.
            out.append('\n').append(response.peekBody(builder.bodyLimit * 1024L).string());
        }
        L.i(builder.responseTag, out.toString());
        return response;
    }

    public static class Builder {
        /**
         * Defaults to false, so nothing is logged until debug(true) is called.
         */
        boolean debug;
        Level level = Level.BASIC;
        int bodyLimit = 4;
        String requestTag = "Request";
        String responseTag = "Response";

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder level(Level level) {
            this.level = level;
            return this;
        }

        public Builder bodyLimit(int kilobytes) {
            this.bodyLimit = kilobytes;
            return this;
        }

        public Builder requestTag(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder responseTag(String tag) {
            this.responseTag = tag;
            return this;
        }

        public HttpLogger build() {
            return new HttpLogger(this);
        }
    }
}
