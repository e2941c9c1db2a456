/*
 * Runs DownloadEngine against a local HttpServer that serves a 1000-byte clip and honours an
 * open-ended Range header. Each test then checks the listener's outcome, the Range values the
 * server logged, and the row and bytes that land in MediaStore. Result turns the asynchronous
 * onComplete or onFailure call into a latch that the test thread waits on for up to 10 seconds. A
 * DownloadTask built with the same URL, save path and id as the engine call is used only to reach
 * the temp file, so a test can seed it before a download and check it afterwards. The last test
 * drives RecorderRepository's task table directly.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.recorder.RecorderRepository;
import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;

/** The dash cam's downloads: queued in the recorder's tables, resumed over HTTP, saved to the media store. */
@RunWith(RobolectricTestRunner.class)
public class DashCamDownloadTest {
    /**
     * Filled in serve() so byte i holds i cut to a byte (byte 300 is 44, since 300 - 256 = 44); it
     * is static, so every test reads the same contents.
     */
    private static final byte[] CLIP = new byte[1000];
    private HttpServer server;
    /**
     * Holds each request's Range header as text, or "null" when the header is absent, so a test
     * can assert exactly which resume offsets were requested.
     */
    private final List<String> ranges = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < CLIP.length; i++) CLIP[i] = (byte) i;
        // Port 0 lets the system pick a free port, and url() reads it back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Parses only the form bytes=N-: substring(6, length - 1) drops the six-character
            // prefix and the trailing dash, so bytes=300- gives 300.
            int start = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (CLIP.length - 1) + "/" + CLIP.length);
            }
            // Sends 200 for a full body and 206 for a ranged one, with the length of the remaining
            // bytes: 1000 - 300 = 700 when resuming from 300.
            exchange.sendResponseHeaders(range == null ? 200 : 206, CLIP.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(CLIP, start, CLIP.length - start);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Waits for the end of a download; the listener's calls come on OkHttp's thread. */
    private static class Result implements DownloadListener {
        /**
         * Released by whichever of onFailure or onComplete comes first; the tests await it instead
         * of polling.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays -1 until onComplete reports a size, so a missing completion can be told apart from
         * a zero-length one.
         */
        long total = -1;
        Exception error;

        public void onStart(DownloadTask task) {
        }

        public void onFailure(DownloadTask task, Exception error) {
            this.error = error;
            done.countDown();
        }

        public void onCancel(DownloadTask task) {
        }

        public void onProgress(DownloadTask task, long current, long total) {
        }

        public void onComplete(DownloadTask task, long total) {
            this.total = total;
            done.countDown();
        }
    }

    @Test
    public void pausedClipResumesWhereItStoppedAndGoesToTheMediaStore() throws Exception {
        String savePath = "/storage/emulated/0/Pictures/DashCam/clip.mp4";
        // Built only to learn the temp-file path for this URL, save path and id 7; the engine call
        // below repeats the same three values.
        DownloadTask task = new DownloadTask(url("/clip.mp4"), savePath, 7);
        // Writing the first 300 bytes beforehand makes the download look paused, which is what
        // leads the engine to ask for bytes=300-.
        try (FileOutputStream out = new FileOutputStream(task.getTempFile())) {
            out.write(CLIP, 0, 300);
        }
        Result result = new Result();
        DownloadEngine.getInstance().start(url("/clip.mp4"), savePath, 7, result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));

        assertNull(result.error);
        // Expects exactly one request, ranged from 300; a second request or a full 200 fetch would
        // mean the partial file was ignored.
        assertEquals(Arrays.asList("bytes=300-"), ranges);
        // The reported total is the whole clip, not the 700 bytes this request carried.
        assertEquals(1000, result.total);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor row = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"clip.mp4"}, null)) {
            assertTrue(row.moveToFirst());
            // The directory part of the save path below the external storage root becomes the
            // relative path.
            assertEquals("Pictures/DashCam", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
            Uri clip = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            try (InputStream in = resolver.openInputStream(clip)) {
                // Matching all 1000 bytes shows that the seeded 300 and the fetched 700 were
                // joined in order.
                assertArrayEquals(CLIP, in.readAllBytes());
            }
        }
        // The temp file is gone once the clip is in the media store.
        assertFalse(task.getTempFile().exists());
    }

    @Test
    public void clipSentWithoutALengthIsSavedWhole() throws Exception {
        byte[] clip = new byte[50000];
        // Uses a different pattern from CLIP, so the comparison cannot pass on the shared clip's
        // bytes.
        for (int i = 0; i < clip.length; i++) clip[i] = (byte) (i * 7);
        server.createContext("/live.mp4", exchange -> {
            // For HttpServer, a length of 0 means a chunked body with no Content-Length, so the
            // engine cannot know the size in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        Result result = new Result();
        DownloadEngine.getInstance().start(url("/live.mp4"), "/storage/emulated/0/Pictures/DashCam/live.mp4", 9, result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));

        assertNull(result.error);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor row = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"live.mp4"}, null)) {
            assertTrue(row.moveToFirst());
            Uri saved = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            try (InputStream in = resolver.openInputStream(saved)) {
                assertArrayEquals(clip, in.readAllBytes());
            }
        }
    }

    @Test
    public void missingClipFailsWithItsHttpStatus() throws Exception {
        Result result = new Result();
        // No context serves /gone.mp4, so HttpServer answers 404.
        DownloadEngine.getInstance().start(url("/gone.mp4"), "/storage/emulated/0/Pictures/DashCam/gone.mp4", 8, result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        // The error must be an HttpException that carries the status; any other kind of failure
        // ends in a ClassCastException here.
        assertEquals(404, ((HttpException) result.error).getCode());
        // A fresh task with the same values gives the same temp path; File.length() is 0 for a
        // missing file, so this holds whether the file is absent or empty.
        assertFalse(new DownloadTask(url("/gone.mp4"), "/storage/emulated/0/Pictures/DashCam/gone.mp4", 8).getTempFile().length() > 0);
    }

    @Test
    public void queueKeepsOneRowPerClipAndMovesFinishedOnesToComplete() {
        Application app = RuntimeEnvironment.getApplication();
        RecorderRepository repository = RecorderRepository.getInstance();
        JaldaNoDownInfo first = new JaldaNoDownInfo("a.mp4", 0, "http://cam/a.mp4", 10, "", 1, "/p/a.mp4");
        JaldaNoDownInfo second = new JaldaNoDownInfo("b.mp4", 0, "http://cam/b.mp4", 10, "", 1, "/p/b.mp4");
        repository.saveTasks(app, null, Arrays.asList(first, second));
        // Saving a list that repeats a.mp4 adds no second row for it, so two incomplete rows
        // remain.
        repository.saveTasks(app, null, Arrays.asList(first));
        assertEquals(2, repository.countIncomplete(app));

        JaldaNoDownInfo waiting = repository.getFirstWaitTask(app);
        assertEquals("a.mp4", waiting.getFileName());
        // State 2 moves a.mp4 out of the waiting set and makes it the downloading row, so the next
        // waiting task is b.mp4.
        repository.setTaskStateById(app, waiting.getSqlId(), 2);
        assertEquals("a.mp4", repository.getDownloading(app).getFileName());
        assertEquals("b.mp4", repository.getFirstWaitTask(app).getFileName());

        // As the asserts below show, state 15 with 2048 bytes ends the row: it is no longer
        // downloading or incomplete, and it appears in getAllComplete with that total.
        repository.setTaskStateWithBytes(app, waiting.getSqlId(), 15, 2048L);
        assertNull(repository.getDownloading(app));
        assertEquals(1, repository.countIncomplete(app));
        // getAllComplete's elements are cast to JaldaNoDownInfo to read the total.
        JaldaNoDownInfo done = (JaldaNoDownInfo) repository.getAllComplete(app).get(0);
        assertEquals(2048, done.getTotalBytes());
    }
}
