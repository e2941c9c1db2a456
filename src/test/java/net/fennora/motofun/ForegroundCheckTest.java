package net.fennora.motofun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.time.Duration;

import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The home screen's foreground check (its 1999 loop): while it is paused and the phone's screen is
 * on and unlocked, the app in front (usage stats) decides whether the car may show the phone's
 * screen. In driving mode a non-empty black list blocks only its apps, else a white list lets only
 * its apps through; outside driving mode only the black list blocks. Blocked = the "cannot
 * project" cover level (2). The lists are the channel's, dropped when the channel changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private long lastUsed;

    @After
    public void clearCover() {
        OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
    }

    @Test
    public void theAppInFrontIsCheckedAgainstTheListsByDrivingMode() throws Exception {
        AppServices.bind(app);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        SpUtil.put(app, "sp_driving_mode", 1);
        SpUtil.put(app, "canNotScreenThrowing", "[\"com.video.player\"]");
        SpUtil.put(app, "canControlAndScreenThrowing", "[\"com.maps.nav\"]");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause();

        assertEquals(2, levelWithInFront("com.video.player"));
        assertEquals(0, levelWithInFront("com.chat.app"));

        // A new channel drops both lists; the new one has only a white list, which then decides.
        home.get().onChannelChanged("channel-2");
        SpUtil.put(app, "canControlAndScreenThrowing", "[\"com.maps.nav\"]");
        assertEquals(2, levelWithInFront("com.chat.app"));
        assertEquals(0, levelWithInFront("com.maps.nav"));

        // Outside driving mode the white list is not asked.
        SpUtil.put(app, "sp_driving_mode", 0);
        assertEquals(0, levelWithInFront("com.chat.app"));
    }

    /** Puts the package in front, lets the next tick run and returns the cover level it left. */
    private int levelWithInFront(String packageName) throws InterruptedException {
        OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(++lastUsed).build();
        stats.mLastEvent = UsageEvents.Event.MOVE_TO_FOREGROUND;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return OverlayController.getInstance().getLevel();
    }
}
