/*
 * One Robolectric test installs two fake launcher apps, stores two settings through SpUtil and
 * binds the app list service through LauncherApps. It then drives MirrorManageAppPresenter with an
 * AppListCallback that captures each load. At first both apps show unchecked. Applying one app
 * puts it before the blank slot and writes it to appinfo.db. MirrorSetAppOrientationPresenter then
 * stores landscape for it. The checks read both the managers and the database table directly.
 */
package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mirror.appmanager.AppListCallback;
import app.appinfo.AppInfoDbHelper;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.SpUtil;

/** The car's app list: the phone's launcher apps offered, chosen ones kept in order and in appinfo.db. */
@RunWith(RobolectricTestRunner.class)
public class CarAppListTest {

    @Test
    public void chosenAppsJoinTheCarListBeforeTheBlankAndKeepTheirOrientation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherApps.install(app, "com.example.maps", "Maps");
        LauncherApps.install(app, "com.example.music", "Music");
        // These are stored before the list is bound, so the load sees them.
        SpUtil.put(app, "sp_thirdapp_open", 1);
        SpUtil.put(app, "support_landscape_adaptive", true);
        AppInfoManager manager = LauncherApps.bindAppList(app);

        List<AppListCallback.SelectableAppItem> shown = new ArrayList<>();
        // Only onAppListLoaded matters here; it replaces the captured list, so shown always holds
        // the latest load.
        AppListCallback view = new AppListCallback() {
            @Override
            public void onAppListLoaded(List appList) {
                shown.clear();
                shown.addAll(appList);
            }

            @Override
            public void onPackageAdd(AppInfo appInfo) {
            }

            @Override
            public void onPackageRemove(AppInfo appInfo) {
            }
        };
        MirrorManageAppPresenter presenter = new MirrorManageAppPresenter(view, app);
        presenter.refreshAppList();
        // Both installed apps are offered and neither is chosen yet.
        assertEquals(2, shown.size());
        assertFalse(shown.get(0).checked);

        AppInfo maps = manager.getVisibleAppInfos().get(0);
        assertEquals("com.example.maps", maps.getPackage_name());
        // One app is added and none removed; idling runs what the change posted to the main
        // looper.
        presenter.applyChanges(Collections.singletonList(maps), Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();

        // The chosen app takes position 0 and the blank entry moves to 1, so chosen apps sit
        // before it.
        assertEquals(0, manager.getPositionOf("com.example.maps"));
        assertEquals(1, manager.getPositionOf("blank"));
        presenter.refreshAppList();
        assertTrue(shown.get(0).checked);
        assertEquals("com.example.maps", shown.get(0).appInfo.getPackage_name());
        // Still two entries: choosing marks an app checked instead of adding a row.
        assertEquals(2, shown.size());
        // The table is queried directly to check that the choice was persisted, with exactly one
        // row for the package.
        try (Cursor rows = AppInfoDbHelper.getInstance().getReadableDatabase().query(
                "net_fennora_carman_thirdapp_AppInfo", null, "packageName=?", new String[]{"com.example.maps"},
                null, null, null)) {
            assertEquals(1, rows.getCount());
        }

        // The orientation page turns the added app to landscape (2), kept in appinfo.db.
        AppInfo added = manager.getAppInfoByPackage("com.example.maps");
        added.setIs_landscape_srceen(2);
        // The orientation presenter gets no view; only what it stores is checked here.
        new MirrorSetAppOrientationPresenter(null, app).applyOrientations(Collections.singletonList(added));
        assertTrue(AppLandscapeManager.getInstance().isLandscapeByPackage("com.example.maps"));
        try (Cursor rows = AppInfoDbHelper.getInstance().getReadableDatabase().query(
                "net_fennora_carman_thirdapp_AppInfo", new String[]{"is_landscape_srceen"}, "packageName=?",
                new String[]{"com.example.maps"}, null, null, null)) {
            assertTrue(rows.moveToFirst());
            // The stored column holds the same 2.
            assertEquals(2, rows.getInt(0));
        }
    }
}
