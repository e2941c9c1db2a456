/*
 * Keeps the home screen's list of third-party apps as a singleton that binds the app action
 * service, loads the saved package order and app records on a pool thread, and applies insert,
 * delete and move edits. Each edit validates its input, changes the package order in
 * AppPositionHolder and then the records in AppInfoHolder, persists and re-sorts through saveAll,
 * hands the affected apps to the AppListHolder store, runs the caller's callback and finally posts
 * a listener notification to the main thread. Work requested before the service connects waits in
 * pendingBindCallbacks until onServiceConnected drains it. Package removals from the install
 * receiver go through the same delete path, while installs go to the store.
 */
package app.applist;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listener.AppActionListener;
import app.listener.AppInstallListener;
import app.appaction.AppInsertAction;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.NamedRunnable;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.thirdapp.IAppAction;
import net.fennora.carman.thirdapp.R;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.present.EcAppInfoActionService;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverSeaHelper;
import net.fennora.carman.utils.PageSetting;
import net.fennora.carman.utils.SpUtil;
import app.links.LinkManager;

public class AppInfoManager implements AppInsertAction, AppInstallListener {

    private static final String TAG = "AppInfoManager";
    /**
     * Created lazily by getInstance; every task and notifier reaches the shared holders through it
     * rather than holding a manager reference.
     */
    private static AppInfoManager sInstance;
    /**
     * Package order whose indices are the positions used by every edit and range check below.
     */
    private final AppPositionHolder positionHolder = AppPositionHolder.getInstance();
    /**
     * App records; saveAll keeps them sorted by position, and getPositionOf searches them before
     * the order.
     */
    private final AppInfoHolder appInfoList = AppInfoHolder.getInstance();
    /**
     * Launcher app store: edits pass the affected apps to it, and getVisibleAppInfos filters it.
     */
    private final AppListHolder appInfoStore = AppListHolder.getInstance();
    /**
     * Set in onServiceConnected and shared with AppListHolder; markNeedUpdate copies it to a local
     * before its null check.
     */
    private SafeAppActionWrapper appActionService;
    /**
     * Makes InitAppInfoTask load the holders only on its first run; checked and set under the
     * AppInfoManager.class lock and never reset.
     */
    private boolean initialized = false;
    private AppConfig config;
    /**
     * Same one-time guard for InitLocalListTask.
     */
    private boolean localListLoaded = false;
    private boolean supportApp = true;
    private boolean supportLandscapeAdaptive = true;
    /**
     * Copy-on-write, so the main-thread notifiers iterate a snapshot while listeners are added or
     * removed.
     */
    private final List<AppActionListener> listeners = new CopyOnWriteArrayList<>();
    private PositionInitializer positionManager;
    /**
     * Decides whether bindService, refreshThirdApp and initLocalList act now or queue their work
     * until connection.
     */
    private boolean serviceBound = false;

    /**
     * Static and guarded by synchronizing on the list itself; filled by addBindCallback and
     * emptied by notifyBindSuccess.
     */
    private static final List<BindCallback> pendingBindCallbacks = new ArrayList<>();

    /**
     * Runs once, from getInstance, so AppContext must already hold the application when the
     * manager is first requested.
     */
    private AppInfoManager() {
        if (positionManager == null) {
            positionManager = new PositionInitializer();
        }
        if (config == null) {
            config = new AppConfig();
        }
        loadSettings();
        InstallAppBroadcastReceiver.registerListener(this);
    }

    public static AppInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both keys must exist before either is read; if either is missing both flags become false, so
     * a first run leaves apps unsupported until setSupportApp writes both. Example: only
     * sp_thirdapp_open stored as 1 gives supportApp false.
     */
    private void loadSettings() {
        Application context = AppContext.getApplication();
        if (!SpUtil.contains(context, "sp_thirdapp_open") ||
                !SpUtil.contains(context, "support_landscape_adaptive")) {
            supportApp = false;
            supportLandscapeAdaptive = false;
        } else {
            supportApp = SpUtil.getInt(context, "sp_thirdapp_open", 1) == 1;
            supportLandscapeAdaptive = SpUtil.getBoolean(context, "support_landscape_adaptive", true);
        }
        L.d("AppInfoManager", "init supportApp = " + supportApp);
    }

    /**
     * Mutable settings returned by getConfig; index starts at -1 and both flags at false until a
     * caller sets them.
     */
    public class AppConfig {
        private int index = -1;
        private boolean enabled;
        private boolean adaptive;

        public int getIndex() {
            return index;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isAdaptive() {
            return adaptive;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setAdaptive(boolean adaptive) {
            this.adaptive = adaptive;
        }

        /** A dragged app cell is in the air: the home root takes the gesture (HomeRootStatus). */
        public boolean shouldInterceptTouch() {
            return adaptive;
        }
    }

    /**
     * On connect, wraps the binder, shares the wrapper with the store, sets serviceBound and only
     * then drains the queue, so work started from inside a queued callback runs at once instead of
     * queuing again.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.d(TAG, "onServiceConnected");
            appActionService = new SafeAppActionWrapper(IAppAction.Stub.asInterface(service));
            AppListHolder.getInstance().setAppService(appActionService);
            serviceBound = true;
            notifyBindSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag and the store's service are cleared here; queued callbacks stay until
            // the next connection.
            serviceBound = false;
            AppListHolder.getInstance().setAppService(null);
            L.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * While unbound, each call starts a bind with the same connection and queues a fresh lambda,
     * so the callback fires after connection; once bound it fires at once on the caller's thread.
     */
    public void bindService(Context context, LocalListCallback callback) {
        if (!serviceBound) {
            Intent intent = new Intent(context, EcAppInfoActionService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            addBindCallback(() -> {
                if (callback != null) {
                    callback.onLocalListLoaded();
                }
            });
        } else {
            if (callback != null) {
                callback.onLocalListLoaded();
            }
        }
    }

    /**
     * The task, and so the callback, always runs on a pool thread, either now or after the bind
     * completes.
     */
    public void refreshThirdApp(RefreshCallback callback) {
        if (serviceBound) {
            ThreadUtils.getInstance().executeOnPool(new InitAppInfoTask(callback));
        } else {
            addBindCallback(() -> ThreadUtils.getInstance().executeOnPool(new InitAppInfoTask(callback)));
        }
    }

    /**
     * Same pattern as refreshThirdApp, for the store's one-time load.
     */
    public void initLocalList(LocalListCallback callback) {
        if (serviceBound) {
            ThreadUtils.getInstance().executeOnPool(new InitLocalListTask(callback));
        } else {
            addBindCallback(() -> ThreadUtils.getInstance().executeOnPool(new InitLocalListTask(callback)));
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * PreInitManager.destroy: lets the app service go (bound with the app context by init); the next
     * bindService binds again.
     */
    public void release() {
        if (serviceBound) {
            serviceBound = false;
            AppListHolder.getInstance().setAppService(null);
            AppContext.getApplication().unbindService(serviceConnection);
        }
    }

    /**
     * SDK builds need both the stored flag and the SDK switch; other builds use only the stored
     * flag.
     */
    public boolean isSupported() {
        L.d(TAG, "isSupportApp: " + LinkManager.getSdk().isSdkEnabled() + ", " + supportApp);
        if (Config.isSdk()) {
            return supportApp && LinkManager.getSdk().isSdkEnabled();
        }
        return supportApp;
    }

    /**
     * An app counts as invalid when it is null or has an empty package name.
     */
    private boolean isInvalidApp(AppInfo appInfo) {
        return appInfo == null || TextUtils.isEmpty(appInfo.getPackage_name());
    }

    /**
     * A null or empty list counts as invalid, and one bad entry rejects the whole list.
     */
    private boolean hasInvalidApp(List<AppInfo> appInfos) {
        if (appInfos == null || appInfos.isEmpty()) return true;
        for (AppInfo info : appInfos) {
            if (isInvalidApp(info)) return true;
        }
        return false;
    }

    /**
     * Runs on the thread that delivered onServiceConnected, holding the list lock; a throwing
     * callback is logged and the rest still run, then the list is cleared so each queued callback
     * runs once.
     */
    private void notifyBindSuccess() {
        synchronized (pendingBindCallbacks) {
            for (BindCallback callback : pendingBindCallbacks) {
                if (callback != null) {
                    try {
                        callback.onBindSuccess();
                    } catch (Exception e) {
                        L.e(TAG, "notifyBindSuccess error: " + e);
                    }
                }
            }
            pendingBindCallbacks.clear();
        }
    }

    /**
     * All listener notifications are posted to the main thread, whatever thread made the edit.
     */
    private void postDeleteCallback(int position, String key) {
        ThreadUtils.runOnMainThread(new DeleteNotifier(position, key));
    }

    private void postDeleteCallbacks(int position, List<AppInfo> appInfos) {
        ThreadUtils.runOnMainThread(new DeleteListNotifier(position, appInfos));
    }

    private void postInsertCallback(int position, String key) {
        ThreadUtils.runOnMainThread(new InsertCallbackNotifier(position, key));
    }

    private void postInsertCallbacks(int position, List<AppInfo> appInfos) {
        ThreadUtils.runOnMainThread(new InsertListNotifier(position, appInfos));
    }

    private void postMoveCallback(int from, int to) {
        ThreadUtils.runOnMainThread(new MoveNotifier(from, to));
    }

    /**
     * Null is ignored, and a callback already queued (by equals) is not added twice.
     */
    private void addBindCallback(BindCallback callback) {
        if (callback != null) {
            synchronized (pendingBindCallbacks) {
                if (!pendingBindCallbacks.contains(callback)) {
                    pendingBindCallbacks.add(callback);
                }
            }
        }
    }

    public interface LocalListCallback {
        void onLocalListLoaded();
    }

    private interface BindCallback {
        void onBindSuccess();
    }

    /**
     * Valid positions are 0 to size-1 of the package order, and an empty order rejects all.
     * Example: order [a, b, blank] accepts 0 to 2 and rejects 3.
     */
    private boolean isIndexOutOfRange(int position) {
        if (positionHolder.isEmpty()) return true;
        return position < 0 || position >= positionHolder.size();
    }

    public interface RefreshCallback {
        void onRefreshThirdApp();
    }

    public AppInfo getAppInfo(int position) {
        return appInfoList.getApp(position);
    }

    public AppInfo getAppInfoByPackage(String packageName) {
        return appInfoList.findByPackage(packageName);
    }

    /**
     * Builds a new list each call, skipping null and invisible entries; it locks this instance,
     * whereas the tasks and notifiers lock AppInfoManager.class, so the two do not exclude each
     * other.
     */
    public synchronized List<AppInfo> getVisibleAppInfos() {
        List<AppInfo> temp = new ArrayList<>();
        for (AppInfo info : appInfoStore) {
            if (info != null && info.isVisible()) {
                temp.add(info);
            }
        }
        return temp;
    }

    /**
     * An exact package match in the records wins; otherwise the package's index in the order is
     * returned, which is -1 when absent or when the name is empty.
     */
    public int getPositionOf(String packageName) {
        for (int i = 0; i < appInfoList.size(); i++) {
            AppInfo info = appInfoList.get(i);
            if (!TextUtils.isEmpty(info.getPackage_name()) && info.getPackage_name().equals(packageName)) {
                return i;
            }
        }
        return positionHolder.indexOfPackage(packageName);
    }

    /**
     * Example: 8 apps divide evenly, giving 2 + T_BEGIN, reduced to 5 if larger; 9 apps give
     * ceil(9/4) = 3 + T_BEGIN with no cap.
     */
    public int getPageCount() {
        // Four apps per page, offset by PageSetting.T_BEGIN; capped at five when evenly divisible.
        return appInfoList.size() % 4 == 0 ?
                (appInfoList.size() / 4) + PageSetting.T_BEGIN > 5 ? 5 : appInfoList.size() / 4 + PageSetting.T_BEGIN :
                (int) Math.ceil(appInfoList.size() * 1.0 / 4.0) + PageSetting.T_BEGIN;
    }

    /**
     * Landscape mode here means only that the car connector reports a connection.
     */
    public boolean isLandscapeMode() {
        return PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected();
    }

    /**
     * Loads the order, then the records, then reconciles them; initPositions must come last
     * because it looks up each record's package in the loaded order. Only the first run loads,
     * under the class lock; the callback runs afterwards outside the lock on the pool thread.
     */
    private static class InitAppInfoTask extends NamedRunnable {
        private final RefreshCallback callback;

        public InitAppInfoTask(RefreshCallback callback) {
            super("initAppInfoData");
            this.callback = callback;
        }

        @Override
        public void run() {
            AppInfoManager manager = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                if (!manager.initialized) {
                    manager.positionHolder.load();
                    L.p(TAG, manager.positionHolder.toString());
                    manager.appInfoList.load();
                    L.p(TAG, manager.appInfoList.toString());
                    manager.positionManager.initPositions();
                    L.p(TAG, manager.appInfoList.toString());
                    manager.initialized = true;
                }
            }
            if (callback != null) {
                callback.onRefreshThirdApp();
            }
        }
    }

    /**
     * Reloads the store and then passes the home records to its hideApps; only the first run does
     * this, and the callback runs each time outside the lock.
     */
    private static class InitLocalListTask extends NamedRunnable {
        private final LocalListCallback callback;

        public InitLocalListTask(LocalListCallback callback) {
            super("initLocalListData");
            this.callback = callback;
        }

        @Override
        public void run() {
            AppInfoManager manager = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                if (!manager.localListLoaded) {
                    manager.appInfoStore.reloadApps();
                    manager.appInfoStore.hideApps(manager.appInfoList);
                    manager.localListLoaded = true;
                }
            }
            if (callback != null) {
                callback.onLocalListLoaded();
            }
        }
    }

    /**
     * Unlike onInsertApp this runs without the instance lock; the callback runs on the caller's
     * thread before listeners hear of the change on the main thread.
     */
    public void onInsertList(int position, List<AppInfo> appInfo, InsertCallback callback) {
        L.d(TAG, "onInsertAction index = " + position + "appInfo =" + (appInfo == null ? "null" : appInfo.toString()));
        if (hasInvalidApp(appInfo)) return;
        if(isIndexOutOfRange(position))return;
        // Packages go to consecutive indices: position 2 with [x, y] puts x at 2 and y at 3.
        positionHolder.insertPackages(position, appInfo, callback);
        appInfoList.addAllAt(position, appInfo, callback);
        // Must follow both holder changes, since it persists the order, syncs record positions
        // from it and re-sorts.
        saveAll();
        AppListHolder.getInstance().hideApps(appInfo);
        if (callback != null) callback.onInsertComplete();
        if (appInfo != null) {
            postInsertCallbacks(position, appInfo);
        }
    }

    @Override
    public synchronized void onInsertApp(int position, AppInfo appInfo, InsertCallback callback) {
        L.d(TAG, "onInsertAction index = " + position + " appInfo =" + (appInfo == null ? "null" : appInfo.toString()));
        if(isInvalidApp(appInfo))return;
        if (isIndexOutOfRange(position))return;
        positionHolder.onInsertApp(position, appInfo, callback);
        appInfoList.onInsertApp(position, appInfo, callback);
        saveAll();
        AppListHolder.getInstance().hideApp(appInfo);
        if (callback != null) callback.onInsertComplete();
        if (appInfo.getPackage_name() != null) {
            // Reports the record's position as read after saveAll, not the requested position.
            postInsertCallback(appInfo.getPosition(), appInfo.getPackage_name());
        }
    }

    /**
     * Removes the app from the order and the records, saves, then passes it to the store's showApp
     * before the callback and the main-thread notification.
     */
    public synchronized void onDeleteApp(int position, AppInfo appInfo, DeleteCallback callback) {
        L.d(TAG, "onDeleteAction index = " + position + " appInfo =" + (appInfo == null ? "null" : appInfo.toString()));
        if(isInvalidApp(appInfo))return;
        if (isIndexOutOfRange(position)) return;
        positionHolder.deletePackage(position, appInfo, callback);
        appInfoList.deleteApp(position, appInfo, callback);
        saveAll();
        AppListHolder.getInstance().showApp(appInfo);
        if (callback != null) callback.onDeleteComplete();
        postDeleteCallback(appInfo.getPosition(), appInfo.getPackage_name());
    }

    /**
     * Only a null list is rejected here, with no range or per-entry check; deletePackages stops at
     * the first invalid entry, leaving earlier removals in place.
     */
    public void onDeleteList(int position, List<AppInfo> appInfo, DeleteCallback callback) {
        L.d(TAG, "onDeleteAction index = " + position + "  appInfos =" + appInfo);
        if (appInfo == null) return;
        positionHolder.deletePackages(position, appInfo, callback);
        appInfoList.deleteApps(position, appInfo, callback);
        saveAll();
        AppListHolder.getInstance().showApps(appInfo);
        if (callback != null) callback.onDeleteComplete();
        postDeleteCallbacks(position, appInfo);
    }

    /**
     * Both ends must be in range and differ. Only the order changes directly; saveAll then
     * re-sorts the records. Example: [a, b, c] moved 0 to 2 gives [b, c, a].
     */
    public synchronized void onMove(int begin, int end, MoveCallback callback) {
        L.d(TAG, "onMoveAction begin = " + begin + ", end = " + end);
        if (isIndexOutOfRange(begin) || isIndexOutOfRange(end)) return;
        if (begin == end) return;
        positionHolder.movePackage(begin, end, callback);
        saveAll();
        if (callback != null) callback.onMoveComplete();
        postMoveCallback(begin, end);
    }

    public interface InsertCallback {
        void onInsertComplete();
    }

    public interface DeleteCallback {
        void onDeleteComplete();
    }

    public interface MoveCallback {
        void onMoveComplete();
    }

    public AppConfig getConfig() {
        return config;
    }

    /**
     * Order matters: save persists the order and prunes uninstalled packages, syncPositions copies
     * indices to the records, and the sort uses those positions.
     */
    public void saveAll() {
        positionHolder.save();
        appInfoList.syncPositions();
        sortByPosition(appInfoList);
    }

    /**
     * Sorts ascending by position in place.
     */
    private void sortByPosition(List<AppInfo> appInfos) {
        Collections.sort(appInfos, (o1, o2) -> o1.getPosition() - o2.getPosition());
    }

    /**
     * Asks the store to drop uninstalled apps; the home records and order are left as they are.
     */
    public void refreshLocalList(boolean refresh) {
        appInfoStore.removeUninstalledApps();
    }

    public void noop() {}

    public boolean isFull() {
        // The home list holds at most 51 entries.
        return appInfoList.size() >= 51;
    }

    public synchronized int size() {
        return appInfoList.size();
    }

    /**
     * A listener already registered is not added twice; removing an unknown listener does nothing.
     */
    public synchronized void addListener(AppActionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AppActionListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Ignored except on Moto-series devices. Writes both keys, so loadSettings reads them on the
     * next start, storing the support flag as 1 or 0 to match its == 1 test. The store's default
     * orientation becomes 2 when the mirror is landscape, else 1.
     */
    public void setSupportApp(boolean supportApp, boolean supportLandscapeAdaptive) {
        if (Config.isMotoSeries()) {
            this.supportApp = supportApp;
            this.supportLandscapeAdaptive = supportLandscapeAdaptive;
            L.d(TAG, "supportApp ==  " + this.supportApp + "   supportLandscapeAdaptive =  " + this.supportLandscapeAdaptive);
            boolean isMobileLandScreen = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isSyncMirrorOrientation();
            appInfoStore.setDefaultOrientation(isMobileLandScreen ? 2 : 1);
            SpUtil.put(AppContext.getApplication(), "sp_thirdapp_open", supportApp ? 1 : 0);
            SpUtil.put(AppContext.getApplication(), "support_landscape_adaptive", supportLandscapeAdaptive);
        }
    }

    /**
     * Shallow copy: the list is new but the AppInfo objects are shared.
     */
    public synchronized List<AppInfo> copyAppInfos() {
        return new ArrayList<>(appInfoList);
    }

    public List<ResolveInfo> getLocalList() {
        return appInfoStore.getLauncherPackages();
    }

    /**
     * Does nothing until the first connection has created the wrapper.
     */
    public void markNeedUpdate() {
        SafeAppActionWrapper wrapper = appActionService;
        if (wrapper != null) {
            wrapper.setNeedUpdate(true);
        }
    }

    @Override
    public int getInstallActionOrder() {
        return 0;
    }

    /**
     * Re-reads the support flag with a default of 1, unlike loadSettings, which needs both keys.
     * The orientation is set only when the record is on the home list and the preference flag is
     * unset; the flag is written afterwards, so a later call does nothing, and a missing record
     * leaves it unset for a later try.
     */
    public void initGoogleMapLandscape() {
        Application context = AppContext.getApplication();
        supportApp = SpUtil.getInt(context, "sp_thirdapp_open", 1) == 1;
        AppInfo googleMap = getAppInfoByPackage("com.google.android.apps.maps");
        if (googleMap != null) {
            boolean autoSet = SpUtil.getBoolean(context, "sp_auto_set_google_map_land", false);
            if (!autoSet) {
                boolean forceLandscape = OverSeaHelper.isForceLandscape(context);
                L.d(TAG, "set google map land: " + forceLandscape);
                AppLandscapeManager.getInstance().setLandscape(googleMap, forceLandscape ? 2 : 1);
                SpUtil.put(context, "sp_auto_set_google_map_land", Boolean.TRUE);
            }
        }
    }

    @Override
    public synchronized void onPackageAdd(AppInfo info) {
        if (info == null) return;
        if (info.getPackage_name() == null) return;
        if (1 != info.getType()) {
            if (isFull()) {
                ToastUtil.showToastRes(R.string.no_availabe_empty_position);
            } else {
                appInfoStore.onAppInstalled(info);
            }
        } else {
            appInfoStore.onAppInstalled(info);
        }
    }

    @Override
    public synchronized void onPackageRemove(AppInfo info) {
        L.d(TAG, "onPackageRemove appInfo = " + (info == null ? "null" : info.toString()));
        if (info == null) {
            L.d(TAG, "onPackageRemove appInfo = null");
            return;
        }
        String packageName = info.getPackage_name();
        if (packageName == null) return;
        int pos = positionHolder.indexOfPackage(packageName);
        if (pos == -1) {
            appInfoStore.hideIfPresent(info);
        } else {
            onDeleteApp(pos, info, new DeleteAppInfoCallback(appInfoStore, info));
        }
    }

    /**
     * Runs inside onDeleteApp after showApp, so the store sees showApp and then hideIfPresent for
     * the same app.
     */
    private static class DeleteAppInfoCallback implements DeleteCallback {
        private final AppListHolder holder;
        private final AppInfo info;

        public DeleteAppInfoCallback(AppListHolder holder, AppInfo info) {
            this.holder = holder;
            this.info = info;
        }

        @Override
        public void onDeleteComplete() {
            holder.hideIfPresent(info);
        }
    }

    /**
     * Non-static so it can use the manager's holders; called only from InitAppInfoTask after both
     * holders have loaded.
     */
    private class PositionInitializer {

        /**
         * A record already in the order takes that index. A missing one is inserted at blank's
         * index, pushing blank right; if blank is absent its -1 becomes 0. Example: order [a,
         * blank] with record c gives [a, c, blank], c at 1 and blankInfo at 2. Any insertion
         * triggers a full rebuild after sorting.
         */
        private void initPositions() {
            boolean needsUpdate = false;
            for (AppInfo info : appInfoList) {
                if (info == null || TextUtils.isEmpty(info.getPackage_name())) continue;
                int existing = positionHolder.indexOfPackage(info.getPackage_name());
                if (existing != -1) {
                    info.setPosition(existing);
                    continue;
                }
                int blankPos = positionHolder.indexOfPackage("blank");
                blankPos = Math.max(blankPos, 0);
                positionHolder.insertPackage(blankPos, info.getPackage_name());
                info.setPosition(blankPos);
                appInfoList.blankInfo.setPosition(blankPos + 1);
                needsUpdate = true;
            }
            sortByPosition(appInfoList);
            if (needsUpdate) {
                rebuildPositions();
            }
        }

        /**
         * Rewrites the order from the sorted records so every index matches its record's position,
         * then persists it. Example: records at 0, 1 and 3 end at 0, 1 and 2.
         */
        private void rebuildPositions() {
            positionHolder.clear();
            int index = 0;
            for (AppInfo info : appInfoList) {
                positionHolder.appendPackage(info.getPackage_name());
                if (index != info.getPosition()) {
                    info.setPosition(index);
                }
                index++;
            }
            positionHolder.save();
        }
    }


    /**
     * Like the other notifiers, runs on the main thread under the class lock and calls every
     * listener in registration order.
     */
    private static class DeleteNotifier implements Runnable {
        private final int position;
        private final String packageName;

        public DeleteNotifier(int position, String packageName) {
            this.position = position;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            AppInfoManager manager = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppActionListener listener : manager.listeners) {
                    listener.onDeleteAction(position, packageName);
                }
            }
        }
    }

    /**
     * Passes the same list the edit received, not a copy.
     */
    private static class DeleteListNotifier implements Runnable {
        private final int position;
        private final List<AppInfo> appInfos;

        public DeleteListNotifier(int position, List<AppInfo> appInfos) {
            this.position = position;
            this.appInfos = appInfos;
        }

        @Override
        public void run() {
            AppInfoManager manager = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppActionListener listener : manager.listeners) {
                    listener.onDeleteAction(position, appInfos);
                }
            }
        }
    }

    /**
     * Position is the one read from the record after saveAll.
     */
    private static class InsertCallbackNotifier implements Runnable {
        private final int position;
        private final String packageName;

        public InsertCallbackNotifier(int position, String packageName) {
            this.position = position;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            AppInfoManager manager = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppActionListener listener : manager.listeners) {
                    listener.onInsertAction(position, packageName);
                }
            }
        }
    }

    /**
     * Position is the requested start index of the inserted run.
     */
    private static class InsertListNotifier implements Runnable {
        private final int position;
        private final List<AppInfo> appInfos;

        public InsertListNotifier(int position, List<AppInfo> appInfos) {
            this.position = position;
            this.appInfos = appInfos;
        }

        @Override
        public void run() {
            AppInfoManager manager = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppActionListener listener : manager.listeners) {
                    listener.onInsertAction(position, appInfos);
                }
            }
        }
    }

    /**
     * Reports the requested indices; by then the order and records already reflect the move.
     */
    private static class MoveNotifier implements Runnable {
        private final int from;
        private final int to;

        public MoveNotifier(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public void run() {
            AppInfoManager manager = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppActionListener listener : manager.listeners) {
                    listener.onMoveAction(from, to);
                }
            }
        }
    }
}
