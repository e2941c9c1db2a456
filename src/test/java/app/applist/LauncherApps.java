package app.applist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

import net.fennora.carman.thirdapp.present.EcAppInfoActionService;

/** The phone's launcher apps and the app list over them, as Android gives them to the app's tests. */
public final class LauncherApps {
    private LauncherApps() {
    }

    /** An app with a launcher activity, as the package manager lists it. */
    public static ResolveInfo install(Context context, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        return info;
    }

    /** Runs the task and the main thread until the task calls back. */
    public static void await(Consumer<Runnable> task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        task.accept(done::countDown);
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android binds the app list's service, whose binder reads the launcher apps; the list loads them. */
    public static AppInfoManager bindAppList(Application app) throws Exception {
        Intent bind = new Intent(app, EcAppInfoActionService.class);
        IBinder binder = Robolectric.buildService(EcAppInfoActionService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, EcAppInfoActionService.class), binder);
        AppInfoManager manager = AppInfoManager.getInstance();
        manager.bindService(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        await(done -> manager.refreshThirdApp(done::run));
        await(done -> manager.initLocalList(done::run));
        return manager;
    }
}
