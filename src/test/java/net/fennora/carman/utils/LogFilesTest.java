/*
 * Drives the logger L under Robolectric: each test writes lines, calls L.destroy, and then reads
 * the day's file in the folder that FileStorageManager reports, or reads the panic log. The
 * logger's level and lifecycle are static, so setUp and tearDown bracket them: every test starts
 * freshly initialised at DEBUG and ends destroyed at ERROR.
 */
package net.fennora.carman.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fennora.carman.common.base.AppContext;

/** Logging to dated files in the app's log folder, and the clean-up of old ones. */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {
    private File dir;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        L.init(RuntimeEnvironment.getApplication());
        // DEBUG lets the L.d lines through; linesBelowTheLevelAreNotWritten raises the level again
        // inside its own test.
        L.setLogLevel(Log.DEBUG);
        dir = FileStorageManager.getLogDir();
    }

    @After
    public void tearDown() {
        L.destroy();
        // The level is static, so it is put back to ERROR here rather than carried into whatever
        // runs next.
        L.setLogLevel(Log.ERROR);
    }

    private static String day(int daysAgo) {
        // The L suffix makes the product long; as an int, 25 days would already overflow (25 ×
        // 86400000 = 2160000000 > 2147483647). Locale.ENGLISH keeps the digits ASCII, giving names
        // like log_yyyy_MM_dd.log.
        return new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void linesGoToTodaysFileAndOldFilesAreDeleted() throws Exception {
        L.d("LogFilesTest", "hello file");
        L.e("LogFilesTest", "an error", true);
        // The file is read only after destroy, and the assertions below rely on both lines being
        // on disk by then.
        L.destroy();
        File today = new File(dir, "log_" + day(0) + ".log");
        String text = new String(Files.readAllBytes(today.toPath()));
        // Passing the text as the message prints the whole file if a line is missing.
        assertTrue(text, text.contains("D/LogFilesTest") && text.contains("hello file") && text.contains("an error"));

        File oldLog = new File(dir, "log_" + day(5) + ".log");
        File recentLog = new File(dir, "log_" + day(2) + ".log.1");
        File carDir = new File(dir, "car");
        carDir.mkdirs();
        File carFiveDays = new File(carDir, "car_" + day(5) + ".log");
        File carTenDays = new File(carDir, "car_" + day(10) + ".log");
        File appDir = new File(dir, "app");
        appDir.mkdirs();
        File oldAppLog = new File(appDir, "log_" + day(5) + ".log");
        // createNewFile returns true only for a file that did not exist yet, so each assert also
        // proves that no earlier file was there.
        for (File f : new File[]{oldLog, recentLog, carFiveDays, carTenDays, oldAppLog}) {
            assertTrue(f.createNewFile());
        }

        L.deleteOldFiles();

        assertFalse(oldLog.exists());
        // A five-day-old root log goes, while a two-day-old rotated .log.1 and today's file stay.
        assertTrue(recentLog.exists() && today.exists());
        assertTrue("car logs are kept for 7 days", carFiveDays.exists());
        assertFalse(carTenDays.exists());
        assertTrue("the app folder is left alone", oldAppLog.exists());
    }

    @Test
    public void panicLinesAreReadBackAndDeleted() {
        L.panic("LogFilesTest", null, "a panic line");
        L.destroy();
        // The panic log is read back only after destroy, as with the day file.
        assertTrue(L.readPanicLog().contains("a panic line"));
        L.deletePanicLog();
        assertFalse(L.readPanicLog().contains("a panic line"));
    }

    @Test
    public void linesBelowTheLevelAreNotWritten() throws Exception {
        // Raising the level after setUp's DEBUG means the debug line falls below it and the
        // warning does not.
        L.setLogLevel(Log.WARN);
        L.d("LogFilesTest", "quiet line");
        L.w("LogFilesTest", "loud line");
        L.destroy();
        String text = new String(Files.readAllBytes(new File(dir, "log_" + day(0) + ".log").toPath()));
        assertTrue(text.contains("loud line"));
        assertFalse(text.contains("quiet line"));
    }
}
