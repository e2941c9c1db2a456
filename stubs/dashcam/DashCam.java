// Stand-in for the car's dash cam (a device, not rebuilt): it serves, on port 8080 beside the head
// unit (where JaldaNoLayer.buildPageUrl looks: the car link's peer), the page that the dash cam
// page shows, listing the clips it holds, and those clip files (a range request resumes one). A
// clip picked on the page posts {"plugin":"record","func":"download_item","params":{...}} to the
// layer's page bridge (window.jsToAndroid.postMessage), with the clip's name, type, address and size.
package dashcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class DashCam implements AutoCloseable {
    public static final int PORT = 8080;
    private final Map<String, byte[]> clips = new ConcurrentSkipListMap<>();
    private final HttpServer server;

    public DashCam() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::page);
        server.createContext("/clips/", this::clip);
        server.start();
    }

    /** Keeps a recorded clip (a name ending in .jpg is a picture), which the page then lists. */
    public void record(String name, byte[] data) {
        clips.put(name, data);
    }

    private void page(HttpExchange exchange) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ul>");
        for (Map.Entry<String, byte[]> clip : clips.entrySet()) {
            String params = String.format("{\"name\":\"%s\",\"file_type\":\"%s\",\"down_url\":\"http://%s/clips/%s\",\"size\":%d,\"thumbnail_image\":\"\"}",
                    clip.getKey(), clip.getKey().endsWith(".jpg") ? "picture" : "video",
                    exchange.getRequestHeaders().getFirst("Host"), clip.getKey(), clip.getValue().length);
            html.append("<li><a href=\"#\" data-message='{\"plugin\":\"record\",\"func\":\"download_item\",\"params\":")
                    .append(params).append("}' onclick=\"jsToAndroid.postMessage(this.dataset.message); return false;\">")
                    .append(clip.getKey()).append("</a></li>");
        }
        send(exchange, 200, null, html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8), 0);
    }

    private void clip(HttpExchange exchange) throws IOException {
        byte[] data = clips.get(exchange.getRequestURI().getPath().substring("/clips/".length()));
        if (data == null) {
            send(exchange, 404, null, new byte[0], 0);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
        send(exchange, range == null ? 200 : 206, range == null ? null
                : "bytes " + start + "-" + (data.length - 1) + "/" + data.length, data, start);
    }

    private static void send(HttpExchange exchange, int code, String contentRange, byte[] body, int from) throws IOException {
        if (contentRange != null) {
            exchange.getResponseHeaders().add("Content-Range", contentRange);
        }
        exchange.sendResponseHeaders(code, body.length - from > 0 ? body.length - from : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, body.length - from);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
