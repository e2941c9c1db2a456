package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.galsatro.BridgeProxy;
import app.navi.coverage.NaviCoverageFileCache;
import appbackend.AppBackendCase;
import app.navi.google.GoogleMapInfoManager;
import app.navi.google.NavigationTypeResolver;
import java.util.concurrent.atomic.AtomicReference;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.ECUtils;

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

    /** The route types offered: two-wheeler only where the region has coverage and the channel's modes allow it; never resolved on the main thread. */
    @Test
    public void routeTypesFollowTheRegionsCoverageAndTheCarsModes() throws Exception {
        backend.publishCoverage("IN", 3, 0);
        NaviCoverageFileCache.refreshCache(context);
        for (int i = 0; i < 500 && NaviCoverageFileCache.getCoverageDirections(context, "in").twoWheeledDirections == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        NavigationTypeResolver resolver = new NavigationTypeResolver();
        assertThrows(IllegalStateException.class, () -> resolver.resolve(context, null, null, flags -> { }));
        try {
            channelModes("{\"two_wheel\":true,\"bicycle\":true,\"car\":true}");
            GoogleMapInfoManager.getInstance().setCachedCountryCode("in");
            NaviFlags india = resolve(resolver);
            assertTrue(india.isReady());    // two-wheeler
            assertFalse(india.isMuted());   // no bicycle coverage
            assertTrue(india.isEnabled());  // car
            GoogleMapInfoManager.getInstance().setCachedCountryCode("nl");
            assertFalse(resolve(resolver).isReady());
            // a channel without the two-wheeler mode gets no two-wheeler tab, coverage or not
            channelModes("{\"car\":true}");
            GoogleMapInfoManager.getInstance().setCachedCountryCode("in");
            assertFalse(resolve(resolver).isReady());
        } finally {
            BridgeProxy.getInstance().setNaviModes(false, false, true);
            ConnectHelper.get().resetCache();
            GoogleMapInfoManager.getInstance().setCachedCountryCode(null);
        }
    }

    /** The channel's config as the server sends it; HomeActivity hands its modes to the Google bridge. */
    private static void channelModes(String modes) {
        ConnectHelper.get().onConfigData("ch", "{\"custom_data\":{\"support_google_navi_mode\":" + modes + "}}");
        ECUtils.recordSupportGoogleNaviMode(ConnectHelper.get().getCustomData());
    }

    private static NaviFlags resolve(NavigationTypeResolver resolver) throws Exception {
        AtomicReference<NaviFlags> result = new AtomicReference<>();
        Thread worker = new Thread(() -> resolver.resolve(RuntimeEnvironment.getApplication(), null, null, result::set));
        worker.start();
        worker.join();
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }
}
