/*
 * Keeps the list of apps that may be mirrored and the user's added subset, persisting both as JSON
 * in shared preferences. The eager singleton loads both lists at construction, either from the
 * saved JSON or, when the "not full" preference flag is set, from apps found on the phone.
 * requestAppList posts a server request at most once a second. Its result goes through
 * handleAppListResult, which either rebuilds the local list or replaces appList and reconciles
 * addedList against it. getSortedAppList then orders a copy of appList with the added apps first.
 */
package net.fennora.carman.mirror.vm;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.applist.AppInfoManager;
import app.mirror.appmanager.AppListCallback.SelectableAppItem;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LoadingDialogHelper;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.WhiteAppListV2Http;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.AppIconCacheContainer;
import net.fennora.carman.utils.AppIconLoadListener;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverSeaHelper;
import net.fennora.carman.utils.SpUtil;

public class VM2AppApi {
    private static final String TAG = "VM2AppApi";

    /**
     * Static and starting at 0, so the first request is never throttled; it is set before the
     * request is posted, so failed requests also count toward the one-second gap.
     */
    private static long lastRequestTime;

    /**
     * Created while the class initializes, so the constructor's preference reads through
     * AppContext.getApplication happen on first access to this class.
     */
    public final static VM2AppApi INSTANCE = new VM2AppApi();
    /**
     * Replaced in place rather than reassigned, so lists handed out by getAppList keep reflecting
     * later updates.
     */
    private final List<WhiteAndBlackAppListResponse.AppListBean> appList = new ArrayList<>();
    /**
     * Apps the user has added, in their chosen order; that order drives getSortedAppList.
     */
    private final List<WhiteAndBlackAppListResponse.AppListBean> addedList;

    private VM2AppApi() {
        String sp = SpUtil.getString(AppContext.getApplication(), "shared_vm2_app_white_list", null);
        L.d(TAG, "init savedSp: " + sp);
        // With no saved list and the flag off, appList stays empty until a request fills it; a
        // saved list is ignored whenever the flag is set.
        if ((TextUtils.isEmpty(sp) || SpUtil.getBoolean(AppContext.getApplication(), "SP_APP_IS_NOT_FULL", false))) {
            if (SpUtil.getBoolean(AppContext.getApplication(), "SP_APP_IS_NOT_FULL", false)) {
                final List<WhiteAndBlackAppListResponse.AppListBean> localList = new ArrayList<>();
                final List<String> packageNameList = OverSeaHelper.getInstance().getCanControlAndThrowing(AppContext.getApplication());
                L.d(TAG, "app white list:" + Arrays.toString(packageNameList.toArray()));
                // pkgName with index
                final Map<String, Integer> pkgNameIndexMap = new HashMap<>();
                for (int i = 0; i < packageNameList.size(); i++) {
                    pkgNameIndexMap.put(packageNameList.get(i), i);
                }
                // systemAppList
                final List<AppInfo> systemAppList = AppInfoManager.getInstance().copyAppInfos();
                // Apps absent from the whitelist get indexes after the whitelist's end. Example:
                // whitelist [a, b] maps a to 0 and b to 1, and the counter starts at 2; system
                // apps x, a, y get 2, 0 and 3, because the counter is stepped back when a takes
                // its whitelist index; sorting gives a, x, y.
                int systemAppStartIndex = pkgNameIndexMap.size();
                List<SelectableAppItem> systemSelectableAppList = new ArrayList<>();
                for (AppInfo systemAppInfo : systemAppList) {
                    if (systemAppInfo == null || "blank".equals(systemAppInfo.getPackage_name())) {
                        continue;
                    }
                    // appIndex
                    int appIndex = systemAppStartIndex++;
                    Integer clearIndex = pkgNameIndexMap.get(systemAppInfo.getPackage_name());
                    if (clearIndex != null) {
                        appIndex = clearIndex;
                        // systemAppStartIndex set back
                        --systemAppStartIndex;
                    }
                    systemSelectableAppList.add(new SelectableAppItem(systemAppInfo, true, appIndex));
                }
                // Instance field initializers run before the constructor body, so sortComparator
                // is already set here even though it is declared below.
                Collections.sort(systemSelectableAppList, sortComparator);

                // visible
                final List<AppInfo> visibleAppList = AppInfoManager.getInstance().getVisibleAppInfos();
                List<SelectableAppItem> visibleSelectableAppList = new ArrayList<>();
                for (AppInfo visibleAppInfo : visibleAppList) {
                    if (visibleAppInfo == null || "blank".equals(visibleAppInfo.getPackage_name())) {
                        continue;
                    }
                    // The counter carries on from the system apps, so visible apps not on the
                    // whitelist are numbered after them.
                    int appIndex = systemAppStartIndex++;
                    Integer clearIndex = pkgNameIndexMap.get(visibleAppInfo.getPackage_name());
                    if (clearIndex != null) {
                        appIndex = clearIndex;
                        --systemAppStartIndex;
                    }
                    visibleSelectableAppList.add(new SelectableAppItem(visibleAppInfo, false, appIndex));
                }
                Collections.sort(visibleSelectableAppList, sortComparator);
                // System apps come first in the result regardless of index, and each group is
                // sorted only within itself; only name and package are copied into the beans.
                final List<SelectableAppItem> packageList = new ArrayList<>();
                packageList.addAll(systemSelectableAppList);
                packageList.addAll(visibleSelectableAppList);
                for (SelectableAppItem item : packageList) {
                    WhiteAndBlackAppListResponse.AppListBean bean = new WhiteAndBlackAppListResponse.AppListBean();
                    bean.setAppName(item.appInfo.getName());
                    bean.setPackageName(item.appInfo.getPackage_name());
                    localList.add(bean);
                }
                appList.addAll(localList);
                L.d(TAG, "init local app list: " + appList.size());
            }
        } else {
            // Saved JSON is trusted as the full list here, with no check against installed
            // packages.
            appList.addAll(GsonUtils.fromJson(sp, new TypeToken<List<WhiteAndBlackAppListResponse.AppListBean>>() {
            }.getType()));
        }

        // The added list is loaded whatever branch ran above; with no saved JSON it starts empty.
        addedList = new ArrayList<>();
        String savedAddedListSp = SpUtil.getString(AppContext.getApplication(), "shared_vm2_app_added_list", null);
        if (!TextUtils.isEmpty(savedAddedListSp)) {
            addedList.addAll(GsonUtils.fromJson(savedAddedListSp, new TypeToken<List<WhiteAndBlackAppListResponse.AppListBean>>() {
            }.getType()));
        }
    }

    /**
     * Orders by ascending position when both items have one; an item whose position is null goes
     * after one that has a position when it is the first argument, and otherwise the two compare
     * equal.
     */
    private final Comparator sortComparator = new Comparator<SelectableAppItem>() {
        @Override
        public int compare(SelectableAppItem o1, SelectableAppItem o2) {
            if (o1.position != null && o2.position != null) {
                return o1.position - o2.position;
            } else if (o2.position != null) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * A null or empty list changes nothing. Callers must pass a copy rather than appList itself,
     * because both branches clear appList before reading their input.
     */
    private void handleAppListResult(List<WhiteAndBlackAppListResponse.AppListBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The presence of the saved key, not its contents, marks whether the first automatic fill
        // of addedList has already happened.
        boolean hasSavedAddedList = SpUtil.contains(AppContext.getApplication(), "shared_vm2_app_added_list");
        L.d(TAG, "handleListResult: " + list.size() + ", autoAddedFirst: " + !hasSavedAddedList);
        // In this mode the incoming list's contents are ignored and appList is rebuilt from the
        // phone's apps exactly as in the constructor; addedList is left alone.
        if (SpUtil.getBoolean(AppContext.getApplication(), "SP_APP_IS_NOT_FULL", false)) {
            L.d(TAG, "app is not full, skip update");
            appList.clear();
            final List<WhiteAndBlackAppListResponse.AppListBean> localList = new ArrayList<>();
            final List<String> packageNameList = OverSeaHelper.getInstance().getCanControlAndThrowing(AppContext.getApplication());
            L.d(TAG, "app white list:" + Arrays.toString(packageNameList.toArray()));
            // pkgName with index
            final Map<String, Integer> pkgNameIndexMap = new HashMap<>();
            for (int i = 0; i < packageNameList.size(); i++) {
                pkgNameIndexMap.put(packageNameList.get(i), i);
            }
            // systemAppList
            final List<AppInfo> systemAppList = AppInfoManager.getInstance().copyAppInfos();
            int systemAppStartIndex = pkgNameIndexMap.size();
            List<SelectableAppItem> systemSelectableAppList = new ArrayList<>();
            for (AppInfo systemAppInfo : systemAppList) {
                if (systemAppInfo == null || "blank".equals(systemAppInfo.getPackage_name())) {
                    continue;
                }
                // appIndex
                int appIndex = systemAppStartIndex++;
                Integer clearIndex = pkgNameIndexMap.get(systemAppInfo.getPackage_name());
                if (clearIndex != null) {
                    appIndex = clearIndex;
                    // systemAppStartIndex set back
                    --systemAppStartIndex;
                }
                systemSelectableAppList.add(new SelectableAppItem(systemAppInfo, true, appIndex));
            }
            Collections.sort(systemSelectableAppList, sortComparator);

            // visible
            final List<AppInfo> visibleAppList = AppInfoManager.getInstance().getVisibleAppInfos();
            List<SelectableAppItem> visibleSelectableAppList = new ArrayList<>();
            for (AppInfo visibleAppInfo : visibleAppList) {
                if (visibleAppInfo == null || "blank".equals(visibleAppInfo.getPackage_name())) {
                    continue;
                }
                int appIndex = systemAppStartIndex++;
                Integer clearIndex = pkgNameIndexMap.get(visibleAppInfo.getPackage_name());
                if (clearIndex != null) {
                    appIndex = clearIndex;
                    --systemAppStartIndex;
                }
                visibleSelectableAppList.add(new SelectableAppItem(visibleAppInfo, false, appIndex));
            }
            Collections.sort(visibleSelectableAppList, sortComparator);
            final List<SelectableAppItem> packageList = new ArrayList<>();
            packageList.addAll(systemSelectableAppList);
            packageList.addAll(visibleSelectableAppList);
            for (SelectableAppItem item : packageList) {
                WhiteAndBlackAppListResponse.AppListBean bean = new WhiteAndBlackAppListResponse.AppListBean();
                bean.setAppName(item.appInfo.getName());
                bean.setPackageName(item.appInfo.getPackage_name());
                localList.add(bean);
            }
            appList.addAll(localList);
            L.d(TAG, "init local app list: " + appList.size());
        } else {
            // Server order is kept as given, and addedList is updated in the lines below.
            appList.clear();
            boolean hasChanged = false;
            for (int i = 0; i < list.size(); i++) {
                WhiteAndBlackAppListResponse.AppListBean appListBean = list.get(i);
                // Only the first ten entries (index 0 to 9) have icons preloaded.
                loadAppIcon(appListBean, i);
                appList.add(appListBean);
                // On the first run only, every non-beta entry already installed on the phone is
                // added automatically, in server order.
                if (!hasSavedAddedList && !appListBean.isBeta() && isPackageInstalled(appListBean.getPackageName())) {
                    addedList.add(appListBean);
                }
            }
            // Later runs only prune: added apps that the server list no longer contains are
            // dropped, matched by the bean's equals, and the list is saved only when something was
            // removed.
            if (hasSavedAddedList) {
                // removed
                Iterator<WhiteAndBlackAppListResponse.AppListBean> iterator = addedList.iterator();
                while (iterator.hasNext()) {
                    WhiteAndBlackAppListResponse.AppListBean bean = iterator.next();
                    if (!appList.contains(bean)) {
                        iterator.remove();
                        hasChanged = true;
                        L.d(TAG, "remove app-> " + bean.getAppName());
                    }
                }
                if (hasChanged) {
                    saveAddedAppList();
                }
            } else {
                // Writing the list here creates the preference key, so the automatic fill above
                // runs once even when nothing was added.
                saveAddedAppList();
            }
        }
    }

    /**
     * Checks the phone's own package manager, not the mirrored environment; an unknown package
     * raises NameNotFoundException and yields false.
     */
    public static boolean isPackageInstalled(String pkgName) {
        try {
            AppContext.getApplication().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void loadAppIcon(WhiteAndBlackAppListResponse.AppListBean appListBean, int iconMaxIndex) {
        // The index is the entry's position in the incoming list, so the cap limits preloading to
        // the head of the list.
        if (iconMaxIndex > 9) {
            return;
        }
        AppIconCacheContainer.getInstance()
                .getLocalAppIconWithBitmap(AppContext.getApplication(),
                        appListBean.getPackageName(), new AppIconLoadListener() {
                            @Override
                            public void onAppIconLoad(Bitmap bitmap) {

                            }
                        }, true, appListBean.getIconPath());
    }

    /**
     * Returns the live list, so changes a caller makes must be followed by saveAddedAppList to be
     * persisted.
     */
    public List<WhiteAndBlackAppListResponse.AppListBean> getAddedAppList() {
        return addedList;
    }

    public void refreshAppList() {
        requestAppList(null);
    }

    public void requestAppList(Runnable callback) {
        // uptimeMillis does not jump with wall-clock changes. A skipped call never runs its
        // callback; it only dismisses the loading dialog, on the assumption that the callback's
        // caller showed one.
        if (SystemClock.uptimeMillis() - lastRequestTime < 1000) {
            L.w(TAG, "skip fast request");
            if (callback != null) {
                // hide waiting dialog
                L.d(TAG, "dismiss loading dialog: " + callback);
                LoadingDialogHelper.dismissLoading();
            }
            return;
        }
        lastRequestTime = SystemClock.uptimeMillis();

        WhiteAppListV2Http request = new WhiteAppListV2Http();
        request.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<WhiteAndBlackAppListResponse>() {

            @Override
            public void onFailure(Throwable t, String err_msg) {
                // With no saved added list, the cached appList still gets one pass through
                // handleAppListResult so the first automatic fill happens even offline; a copy is
                // passed because that method clears appList first.
                if (!SpUtil.contains(AppContext.getApplication(), "shared_vm2_app_added_list")
                        && !appList.isEmpty()) {
                    handleAppListResult(new ArrayList<>(appList));
                }
                // try handleResult at last
                if (SpUtil.getBoolean(AppContext.getApplication(), "SP_APP_IS_NOT_FULL", false)) {
                    // Any one-element list gets past handleAppListResult's empty check, and in
                    // "not full" mode that method ignores the contents and rebuilds from local
                    // apps.
                    final List<WhiteAndBlackAppListResponse.AppListBean> testList = new ArrayList<>();
                    WhiteAndBlackAppListResponse.AppListBean testBean = new WhiteAndBlackAppListResponse.AppListBean();
                    testList.add(testBean);
                    handleAppListResult(testList);
                }
                if (callback != null) {
                    ThreadUtils.runOnMainThread(callback);
                }
            }

            @Override
            public void onSuccess(WhiteAndBlackAppListResponse response, String err_msg) {
                List<WhiteAndBlackAppListResponse.AppListBean> list = response.getAppList();
                // An empty server answer keeps the current lists and cache untouched but still
                // runs the callback on the main thread.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        ThreadUtils.runOnMainThread(callback);
                    }
                    return;
                }
                handleAppListResult(list);
                if (callback != null) {
                    ThreadUtils.runOnMainThread(callback);
                }
                // The raw server list is cached after handling, and is what the constructor loads
                // next time unless the flag is set.
                String json = GsonUtils.toJson(list);
                SpUtil.put(AppContext.getApplication(), "shared_vm2_app_white_list", json);
            }
        });
        request.post();
    }

    /**
     * 获取App列表
     *
     * @return 白名单
     */
    public List<WhiteAndBlackAppListResponse.AppListBean> getAppList() {
        // Returns the live list itself, not a copy.
        return appList;
    }

    /**
     * Get App List, sort the list
     *
     * @return a new sort list
     */
    public List<WhiteAndBlackAppListResponse.AppListBean> getSortedAppList() {
        long now = SystemClock.uptimeMillis();
        // The copy keeps sorting from reordering the shared appList; List.sort is stable, so apps
        // not in addedList keep their server order after the added ones.
        final List<WhiteAndBlackAppListResponse.AppListBean> list = new ArrayList<>(appList);
        list.sort(new WhiteListComparator(addedList));
        long cost = SystemClock.uptimeMillis() - now;
        L.d(TAG, "sort cost: " + cost);
        return list;
    }

    public boolean isAppListEmpty() {
        return appList.isEmpty();
    }

    public void saveAddedAppList() {
        // Besides storing the list, this write creates the key whose presence handleAppListResult
        // and onFailure check.
        L.d(TAG, "saveAddedAppList: " + addedList.size());
        String json = GsonUtils.toJson(addedList);
        SpUtil.put(AppContext.getApplication(), "shared_vm2_app_added_list", json);
    }
}
