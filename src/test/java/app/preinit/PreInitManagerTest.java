/*
 * Checks that EcManager.initManagers ends with AppInfoManager holding the phone's launcher apps.
 * An app is installed through LauncherApps, and the two services the start binds are wired to
 * binders of services that Robolectric creates. The test then polls until the app list reports
 * initialized, idling the main looper between sleeps so posted work runs. releaseAll undoes the
 * start at the end.
 */
package app.preinit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.applist.AppInfoManager;
import app.applist.LauncherApps;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.thirdapp.present.EcAppInfoActionService;

/** The managers' start (HomeActivity -> EcManager.initManagers -> PreInitManager.init) loads the car's app list from the phone's apps. */
@RunWith(RobolectricTestRunner.class)
public class PreInitManagerTest {

    @Test
    public void theManagersStartLoadsThePhonesLauncherAppsForTheCar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app list must contain this app once loading ends.
        LauncherApps.install(app, "com.example.maps", "Maps");
        // the host hands back the app list's and the file downloader's services, which the start binds
        Intent list = new Intent(app, EcAppInfoActionService.class);
        // Binding this intent now yields the binder of a created EcAppInfoActionService instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(list, new ComponentName(app, EcAppInfoActionService.class),
                Robolectric.buildService(EcAppInfoActionService.class, list).create().get().onBind(list));
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The downloader's separate-process service is wired the same way, with the component
        // taken from the intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloads, downloads.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(downloads));

        EcManager.getInstance().initManagers(null);
        AppInfoManager apps = AppInfoManager.getInstance();
        // Waits up to about five seconds (250 rounds of 20 ms) for loading to finish, running
        // main-looper work each round.
        for (int i = 0; i < 250 && !apps.isInitialized(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(apps.isInitialized());
        boolean listed = false;
        // Checks every resolved entry for the installed package.
        for (ResolveInfo info : apps.getLocalList()) {
            listed |= "com.example.maps".equals(info.activityInfo.packageName);
        }
        assertTrue(listed);
        // Releases the managers so that their singletons do not carry state into other tests.
        EcManager.getInstance().releaseAll();
    }
}
