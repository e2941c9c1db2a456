package net.fennora.carman.thirdapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.applist.AppInfoManager;
import app.applist.LauncherApps;
import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.thirdapp.R;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.ui.fragment.ThirdAppNewFragment;
import net.fennora.carman.utils.SpUtil;

/** The home screen's app page: a tap opens the chosen app, a long press enters edit mode and a tap leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdAppPageTest {

    private static void click(View view) {
        // clicks are throttled against the last click anywhere in the app (a static time)
        ClickThrottle.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The click throttle's static time stays behind for later tests, whose clocks start again: clear it. */
    @org.junit.After
    public void forgetTheLastClick() {
        ClickThrottle.reset();
    }

    @Test
    public void aTapOpensTheAppAndALongPressEditsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = LauncherApps.install(app, "com.example.maps", "Maps");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.maps"), info);
        // the same launcher apps as the car's app list test sees (the local list is cached process-wide)
        LauncherApps.install(app, "com.example.music", "Music");
        SpUtil.put(app, "sp_thirdapp_open", 1);
        AppInfoManager manager = LauncherApps.bindAppList(app);
        AppInfo maps = manager.getVisibleAppInfos().get(0);
        manager.onInsertApp(0, maps, null);
        try {
            openAndEdit(manager);
        } finally {
            // the app list is a process-wide singleton: leave it as other tests expect it
            manager.onDeleteApp(manager.getPositionOf("com.example.maps"), maps, null);
            manager.release();
        }
    }

    private void openAndEdit(AppInfoManager manager) throws Exception {

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThirdAppNewFragment page = new ThirdAppNewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView grid = page.requireView().findViewById(R.id.rcv_app);
        LauncherApps.await(done -> manager.refreshThirdApp(done::run));
        // the page's own load (started when it was created) may end after the test's: wait for its cells
        View cell = null;
        for (long end = System.currentTimeMillis() + 10_000; cell == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            cell = grid.getLayoutManager().findViewByPosition(0);
        }

        click(cell);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.maps", started.getComponent() != null
                ? started.getComponent().getPackageName() : started.getPackage());

        cell.performLongClick();
        assertEquals(1, page.getPageHelper().getEditMode());
        click(cell);
        assertEquals(0, page.getPageHelper().getEditMode());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
