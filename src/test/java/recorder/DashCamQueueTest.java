/*
 * Runs JaldaNoDownloadManager's queue against a local HttpServer that answers every path with 500
 * zero bytes. Two clips are queued from JSON of the shape a dash cam's page sends, then the test
 * polls RecorderRepository until both are complete and none is left incomplete.
 */
package recorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.recorder.RecorderRepository;
import net.fennora.carman.jaldaNo.model.JSDownloadParams;
import net.fennora.carman.utils.GsonUtils;

import static org.robolectric.Shadows.shadowOf;

/** The dash cam's clip queue as its web page fills it: one clip at a time, each finished one starts the next. */
@RunWith(RobolectricTestRunner.class)
public class DashCamQueueTest {

    @Test
    public void queuedClipsAreDownloadedOneAfterTheOther() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] clip = new byte[500];
            // The length sent matches each clip's declared size of 500.
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<JSDownloadParams> params = GsonUtils.fromJson("[{\"name\":\"a.mp4\",\"down_url\":\"" + base + "/a.mp4\",\"size\":500},"
                    + "{\"name\":\"b.mp4\",\"down_url\":\"" + base + "/b.mp4\",\"size\":500}]", new TypeToken<List<JSDownloadParams>>() { }.getType());
            Application app = RuntimeEnvironment.getApplication();

            JaldaNoDownloadManager.getInstance().addDownloadTasks(params);
            // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper so work
            // posted there runs between checks.
            for (int i = 0; i < 250 && RecorderRepository.getInstance().getAllComplete(app).size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(2, RecorderRepository.getInstance().getAllComplete(app).size());
            assertEquals(0, RecorderRepository.getInstance().countIncomplete(app));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running on its
            // port.
            server.stop(0);
        }
    }
}
