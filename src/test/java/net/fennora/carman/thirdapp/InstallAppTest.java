/*
 * Binds the app list over two launcher apps with sp_thirdapp_open set to 1, then sends package
 * broadcasts for the music app and reads the package names the manager makes visible. A removal
 * marked as replacing, as in an update, keeps both apps; a plain removal leaves only the maps app;
 * an add brings the count back to two.
 */
package net.fennora.carman.thirdapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.applist.AppInfoManager;
import app.applist.LauncherApps;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.SpUtil;

/** Apps installed on and removed from the phone, as Android broadcasts them, change the apps that the car is offered. */
@RunWith(RobolectricTestRunner.class)
public class InstallAppTest {

    /**
     * Package names of the visible entries, in the manager's order.
     */
    private static List<String> offered(AppInfoManager manager) {
        List<String> names = new ArrayList<>();
        for (AppInfo info : manager.getVisibleAppInfos()) {
            names.add(info.getPackage_name());
        }
        return names;
    }

    private static void broadcast(Application app, String action, boolean replacing) {
        // Android's package broadcasts carry a package: URI, and EXTRA_REPLACING tells an update
        // apart from a removal.
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", "com.example.music", null))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        // The receivers run on the main looper, so it is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRemovedAppLeavesTheListAnUpdateKeepsItAndInstallingItAgainBringsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherApps.install(app, "com.example.maps", "Maps");
        LauncherApps.install(app, "com.example.music", "Music");
        SpUtil.put(app, "sp_thirdapp_open", 1);
        AppInfoManager manager = LauncherApps.bindAppList(app);
        assertEquals(2, offered(manager).size());

        broadcast(app, Intent.ACTION_PACKAGE_REMOVED, true);
        assertEquals(2, offered(manager).size());
        broadcast(app, Intent.ACTION_PACKAGE_REMOVED, false);
        assertEquals(List.of("com.example.maps"), offered(manager));
        broadcast(app, Intent.ACTION_PACKAGE_ADDED, false);
        assertEquals(2, offered(manager).size());
    }
}
