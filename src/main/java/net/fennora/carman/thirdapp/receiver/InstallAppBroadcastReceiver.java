/*
 * Pairs a static listener registry with one instance of this receiver, registered lazily.
 * registerListener adds a listener and also makes sure the receiver is registered on the
 * application context. onReceive turns a package broadcast into an AppInfo holding the package,
 * plus the label and orientation 1 on install. It then calls the listeners in order on a snapshot
 * of the list. Unregistering the last listener leaves the receiver registered.
 */
package net.fennora.carman.thirdapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.listener.AppInstallListener;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.thirdapp.entity.AppInfo;

/**
 * Hears apps being installed on and removed from the phone and tells the registered listeners,
 * lowest getInstallActionOrder first. It registers itself with the application when the first
 * listener comes (the system hands package broadcasts only to registered receivers).
 */
public class InstallAppBroadcastReceiver extends BroadcastReceiver {
    /**
     * Sorted by getInstallActionOrder after each addition. Equal orders keep their insertion order
     * because List.sort is stable.
     */
    private static final List<AppInstallListener> listeners = new ArrayList<>();
    private static InstallAppBroadcastReceiver receiver;

    /**
     * A null or duplicate listener is not added, but the registration step below still runs.
     */
    public static synchronized void registerListener(AppInstallListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listeners.sort(Comparator.comparingInt(AppInstallListener::getInstallActionOrder));
        }
        Context context = AppContext.getApplication();
        // If the application is not yet available, the receiver stays unregistered until a later
        // registerListener call finds it.
        if (receiver == null && context != null) {
            receiver = new InstallAppBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, and a filter without this scheme matches
            // none of them.
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        }
    }

    public static synchronized void unregisterListener(AppInstallListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For package:com.example.app the scheme-specific part is com.example.app.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        // An update is a removal and an addition of the same package: only the addition counts.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            return;
        }
        AppInfo info = new AppInfo();
        info.setPackage_name(packageName);
        List<AppInstallListener> targets;
        synchronized (InstallAppBroadcastReceiver.class) {
            // Copied under the class lock, so listeners can register or unregister during the
            // callbacks without a ConcurrentModificationException.
            targets = new ArrayList<>(listeners);
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
                info.setName(app.loadLabel(packageManager).toString().trim());
            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be looked up, its name stands in for the label.
                info.setName(packageName);
            }
            // A newly installed app always starts with orientation 1, whatever the service's
            // default.
            info.setIs_landscape_srceen(1);
            for (AppInstallListener listener : targets) {
                listener.onPackageAdd(info);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            for (AppInstallListener listener : targets) {
                listener.onPackageRemove(info);
            }
        }
    }
}
