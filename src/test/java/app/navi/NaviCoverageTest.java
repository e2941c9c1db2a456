package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navi.coverage.NaviCoverageFileCache;
import appbackend.AppBackendCase;

import static org.robolectric.Shadows.shadowOf;

/** Two-wheeler and bicycle coverage: seeded from the app's assets, then refreshed from the backend. */
@RunWith(RobolectricTestRunner.class)
public class NaviCoverageTest extends AppBackendCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void seedIsRefreshedFromTheBackend() throws Exception {
        // before the refresh the seed lists no region: an unknown region has no coverage
        NaviCoverageFileCache.prepareCacheFile(context);
        assertEquals(0, NaviCoverageFileCache.getCoverageDirections(context, "in").twoWheeledDirections);

        backend.publishCoverage("IN", 3, 0);
        backend.publishCoverage("NL", 0, 5);
        NaviCoverageFileCache.refreshCache(context);
        long end = System.currentTimeMillis() + 10_000;
        while (NaviCoverageFileCache.getCoverageDirections(context, "in").twoWheeledDirections == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // region codes match whatever their case
        assertEquals(3, NaviCoverageFileCache.getCoverageDirections(context, "in").twoWheeledDirections);
        assertEquals(5, NaviCoverageFileCache.getCoverageDirections(context, "nl").bikingDirections);
        assertEquals(0, NaviCoverageFileCache.getCoverageDirections(context, "us").bikingDirections);
        assertNull(NaviCoverageFileCache.getCoverageDirections(context, ""));
    }
}
