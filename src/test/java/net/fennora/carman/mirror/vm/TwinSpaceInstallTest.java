/*
 * Drives VmAppManager's install and uninstall queues against the backend's whitelist and checks
 * the order of reported events. phoneApp registers a package with Robolectric's package manager
 * and returns the matching AppInfo. recordInstalls turns each queue callback into a line of text,
 * and the tests compare those lines with an expected list. The first test installs two whitelisted
 * apps and then removes one. The second test downloads a published package from the backend and
 * installs it into the twin space. Each finally block uninstalls what was installed, removes the
 * callback, and empties the shared app list.
 */
package net.fennora.carman.mirror.vm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appbackend.AppBackendCase;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.motofun.AppServices;

/** The Twin Space's install and uninstall queues: the VM engine (a stand-in) takes one app at a time and reports back. */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceInstallTest extends AppBackendCase {

    /**
     * Registers the package with the shadow package manager, with its sourceDir set under the
     * files directory (the file itself is not written). It then returns an AppInfo carrying the
     * same name and package.
     */
    private static AppInfo phoneApp(String name, String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = new File(app.getFilesDir(), pkg + "/base.apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        AppInfo appInfo = new AppInfo();
        appInfo.setName(name);
        appInfo.setPackage_name(pkg);
        return appInfo;
    }

    private static List<String> launcherApps() {
        // Collects the names in the order returned by the launcher sort.
        List<String> names = new ArrayList<>();
        for (VMBridge.InstallAppInfo info : TwinSpaceAppSortUtil.getVmMainAppList()) {
            names.add(info.appName);
        }
        return names;
    }

    /** A callback that writes what the install queue reports into events. */
    private static InstallCallback recordInstalls(List<String> events) {
        // Each event becomes a string, which lets the test compare whole sequences. onInstallEnd
        // events are written with the word uninstall.
        return new InstallCallback() {
            @Override
            public void onQueueAdded(List<VMBridge.InstallAppInfo> data) {
                events.add("listed " + data.size());
            }

            @Override
            public void onInstallStart(List<VMBridge.InstallAppInfo> data, VMBridge.InstallAppInfo item, int status) {
                events.add(item.appName + " install " + status);
            }

            @Override
            public void onInstallEnd(List<VMBridge.InstallAppInfo> data, VMBridge.InstallAppInfo item, int status) {
                events.add(item.appName + " uninstall " + status);
            }
        };
    }

    @Test
    public void whiteListedPhoneAppsInstallOneAtATimeAndAnUninstallTakesOneOut() throws Exception {
        backend.publishWhiteApp("Maps", "com.example.maps");
        backend.publishWhiteApp("Music", "com.example.music");
        // A thread-safe list, since callbacks and the waitFor reads may run on different threads.
        List<String> events = new CopyOnWriteArrayList<>();
        InstallCallback listener = recordInstalls(events);
        VmAppManager manager = VmAppManager.getInstance();
        // The callback is registered before initAppList, so the listed event is not missed.
        manager.addInstallCallback(listener);
        try {
            // Both phone apps are on the published whitelist, so the queue lists 2.
            manager.initAppList(Arrays.asList(phoneApp("Maps", "com.example.maps"), phoneApp("Music", "com.example.music")));
            CarLayers.waitFor(() -> events.contains("listed 2"));
            manager.installApk("com.example.maps");
            // The second install is requested while the first may still be running.
            manager.installApk("com.example.music");
            // The wait ends on Music's final event, which the expected sequence places last.
            CarLayers.waitFor(() -> events.contains("Music install 2"));
            // the second app waited its turn (6) until the engine had installed the first
            assertEquals(Arrays.asList("listed 2", "Music install 6", "Maps install 1", "Maps install 2",
                    "Music install 1", "Music install 2"), events);
            // Both apps are now in the launcher, sorted by name.
            assertEquals(Arrays.asList("Maps", "Music"), launcherApps());

            // as a tap on the uninstall page's tile does (PalaceGridItemTwinSpaceUninstallApp)
            manager.unInstallApk("com.example.maps");
            CarLayers.waitFor(() -> events.contains("Maps uninstall 2"));
            assertEquals(Arrays.asList("Music"), launcherApps());
            // The engine's own installed list is down to one app.
            assertEquals(1, VMBridge.getImpl().getVmInstalledAppList().size());
        } finally {
            // Music is uninstalled even after a failure, and the wait for its event keeps the next
            // test from seeing it.
            manager.unInstallApk("com.example.music");
            CarLayers.waitFor(() -> events.contains("Music uninstall 2"));
            manager.removeInstallCallback(listener);
            manager.vmAppList = new CopyOnWriteArrayList<>();
        }
    }

    @Test
    public void anAppPackageDownloadedForTheTwinSpaceIsInstalledIntoIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds the app's services to the application before the download starts.
        AppServices.bind(app);
        backend.publishWhiteApp("Maps", "com.example.maps");
        backend.publishWhiteApp("Music", "com.example.music");
        backend.publish("maps", 1, "Maps", "", new byte[] {1, 2, 3}, new byte[] {0});
        List<String> events = new CopyOnWriteArrayList<>();
        InstallCallback listener = recordInstalls(events);
        VmAppManager manager = VmAppManager.getInstance();
        manager.addInstallCallback(listener);
        try {
            manager.initAppList(Arrays.asList(phoneApp("Maps", "com.example.maps")));
            CarLayers.waitFor(() -> events.contains("listed 1"));
            VMBridge.InstallAppInfo maps = new VMBridge.InstallAppInfo("Maps", "com.example.maps", 1, "1", 0, null,
                    backend.url() + "/ota/maps", null, 0, 3, 0);
            // The download target is in the cache directory; the test later expects localApkPath
            // to be this exact path.
            String path = new File(app.getCacheDir(), "maps.apk").getPath();
            AppDownloadUtils.getInstance().startDownload(AppDownloadUtils.getInstance().getDownloadTask(maps, path), maps);
            // the downloader hands its events to the main thread after a short delay
            for (int i = 0; i < 100 && !events.contains("Maps install 2"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // A downloaded package is reported only with 1 and 2, with no waiting event.
            assertEquals(Arrays.asList("listed 1", "Maps install 1", "Maps install 2"), events);
            assertEquals(path, maps.localApkPath);
        } finally {
            // The uninstall only runs if Maps was installed; otherwise the waitFor below would
            // fail and hide the original failure.
            if (events.contains("Maps install 2")) {
                manager.unInstallApk("com.example.maps");
                CarLayers.waitFor(() -> events.contains("Maps uninstall 2"));
            }
            manager.removeInstallCallback(listener);
            manager.vmAppList = new CopyOnWriteArrayList<>();
        }
    }
}
