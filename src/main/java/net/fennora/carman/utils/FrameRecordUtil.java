/*
 * Writes debug CSV records of mirrored frames. start opens two timestamped files in the log
 * folder, writeCost and writeFrame each append one line, and stop closes both. All public methods
 * lock the class, so opening, writing and closing from different threads never overlap.
 */
package net.fennora.carman.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug records of the mirror's frames: one CSV file of per-frame costs and one of frame rates per
 * recording, in the log folder.
 */
public class FrameRecordUtil {
    private static final String TAG = "FrameRecordUtil";
    private static Writer costWriter;
    private static Writer frameWriter;

    public static synchronized void start() {
        // Any earlier recording is closed first, so a second start leaves no files open.
        stop();
        String stamp = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.US).format(new Date());
        try {
            costWriter = new FileWriter(new File(FileStorageManager.getLogDir(), "frame_cost_" + stamp + ".csv"));
            frameWriter = new FileWriter(new File(FileStorageManager.getLogDir(), "frame_fps_" + stamp + ".csv"));
        } catch (IOException e) {
            L.e(TAG, e);
            // If the second file cannot be opened, the first one is closed as well, so no
            // half-open recording remains. Later writes are then dropped.
            stop();
        }
    }

    public static synchronized void writeCost(String line) {
        write(costWriter, line);
    }

    public static synchronized void writeFrame(String line) {
        write(frameWriter, line);
    }

    private static void write(Writer writer, String line) {
        // Before start, or after stop, the writer is null and the line is dropped.
        if (writer == null) {
            return;
        }
        try {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    public static synchronized void stop() {
        for (Writer writer : new Writer[]{costWriter, frameWriter}) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }
        }
        costWriter = null;
        frameWriter = null;
    }
}
