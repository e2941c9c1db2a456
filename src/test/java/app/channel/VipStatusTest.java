/*
 * Checks VipStatus.queryVipInfo against the fake backend from AppBackendCase, whose calls list
 * records each request made. The first query has no sign-in token and must make no call. A token
 * and cached flags are then set, and a second query gets an answer with no memberships. The test
 * waits on a latch while idling the main looper, then checks that every validity check reads
 * false.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import appbackend.AppBackendCase;
import net.fennora.carman.common.httpapi.response.VipBean;
import net.fennora.carman.utils.SpUtil;

/** The membership: asked of the backend only when signed in; what it answers replaces the cache. */
@RunWith(RobolectricTestRunner.class)
public class VipStatusTest extends AppBackendCase {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void unpaidAnswerClearsACachedMembership() throws Exception {
        // Counted down by onLoaded, so the wait loop below knows the answer came.
        CountDownLatch loaded = new CountDownLatch(1);
        VipStatus.VipStatusCallback callback = new VipStatus.VipStatusCallback() {
            @Override
            public void onLoaded(List<VipBean> vipBeanList) {
                // The backend's answer holds no memberships.
                assertTrue(vipBeanList.isEmpty());
                loaded.countDown();
            }

            @Override
            public void onError() {
            }
        };
        VipStatus.queryVipInfo(callback);
        // No X-TOKEN is stored yet, so the query makes no backend call.
        assertTrue(backend.calls.isEmpty());

        // The cache is written directly to the "vip_status" preferences, so the checks below read
        // these flags.
        app.getSharedPreferences("vip_status", 0).edit().putBoolean("mapbox_valid", true)
                .putBoolean("twin_space_valid", true).commit();
        assertTrue(VipStatus.isMapboxValid());
        // Spotify has no key of its own set here yet reads true, so it follows one of the two
        // cached flags.
        assertTrue(VipStatus.isSpotifyValid());
        SpUtil.put(app, "X-TOKEN", "tk-1");
        // With the token stored, the same query now goes to the backend.
        VipStatus.queryVipInfo(callback);
        // Up to 100 rounds of 50 ms idle the main looper, so that a callback posted there can run.
        for (int i = 0; i < 100 && loaded.getCount() > 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            loaded.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, loaded.getCount());
        // Exactly one backend call, the product query.
        assertEquals(List.of("product"), backend.calls);
        assertFalse(VipStatus.isMapboxValid());
        assertFalse(VipStatus.isTwinSpaceValid());
        assertFalse(VipStatus.isSpotifyValid());
        assertFalse(VipStatus.isGoogleMapValid());
        // True with only the second flag asked for, false with none asked for, since every
        // membership now reads invalid.
        assertTrue(VipStatus.isAnyRequiredInvalid(false, true, false));
        assertFalse(VipStatus.isAnyRequiredInvalid(false, false, false));
    }
}
