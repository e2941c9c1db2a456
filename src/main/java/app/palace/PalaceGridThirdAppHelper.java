/*
 * Relays third-party app list changes for the palace grid to a single AppInfoCallback. register
 * stores the callback and attaches three listeners: a card-reset listener that only logs, an
 * AppInfoManager list-action listener and an install-broadcast listener; unregister clears the
 * callback and detaches all three, so the two calls are meant to be paired. Inserts become
 * onInsertAppInfo and removals become onDeleteAppInfo, both through a gate that forwards only when
 * type is 2 or isSupportDisplayThirdApp is true. The static checks combine SDK support, car
 * connector or AppInfoManager support, and, for Activity contexts, a stored connect type of NI.
 */
package app.palace;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.applist.AppInfoManager;
import app.links.LinkManager;

import app.listener.AppActionListener;
import app.listener.AppInstallListener;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.VehicleType;
import net.fennora.carman.common.inter.OnCardResetListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PageSetting;
import net.fennora.carman.utils.SpUtil;

/**
 * 宫格第三方应用列表助手
 */
public class PalaceGridThirdAppHelper {

    private static final String TAG = "PalaceGridThirdAppHelper";

    /**
     * Passed to isSupportDisplayThirdApp on every event; whether it is an Activity changes the
     * result.
     */
    private final Context context;
    /**
     * A value of 2 makes both callback paths forward changes regardless of display support.
     */
    private final int type;
    /**
     * Set by register and cleared by unregister; events arriving while it is null are dropped.
     */
    private AppInfoCallback callback;

    public interface AppInfoCallback {

        /**
         * 回调，第三方应用列表删除
         *
         * @param appList 应用信息列表
         */
        void onDeleteAppInfo(List<AppInfo> appList);

        /**
         * 回调，第三方应用列表新增
         *
         * @param appList 应用信息列表
         */
        void onInsertAppInfo(List<AppInfo> appList);
    }

    /**
     * Only logs the reset type; nothing reaches the callback from here.
     */
    private final OnCardResetListener cardResetListener = new OnCardResetListener() {
        @Override
        public void onResetCard(int resetType) {
            L.d(TAG, "onResetCard() resetType:" + resetType);
        }
    };

    private final AppActionListener appActionListener = new AppActionListener() {

        // Single-package deletes are only logged; list deletes and install-broadcast removals are
        // what drive onDeleteAppInfo.
        @Override
        public void onDeleteAction(int appPosition, String packageName) {
            L.d(TAG, "onDeleteAction() appPosition:" + appPosition + ", packageName:" + packageName);
        }

        @Override
        public void onInsertAction(int appPosition, String packageName) {
            L.d(TAG, "onInsertAction() appPosition:" + appPosition + ", packageName:" + packageName);
            // The package is looked up in AppInfoManager, and if it is unknown there nothing is
            // forwarded.
            AppInfo appInfo = AppInfoManager.getInstance().getAppInfoByPackage(packageName);
            if (appInfo != null) {
                List<AppInfo> appList = new ArrayList<>();
                appList.add(appInfo);
                callbackOnInsertAppInfo(appList);
            }
        }

        @Override
        public void onMoveAction(int fromAppPosition, int endAppPosition) {
            L.d(TAG, "onMoveAction() fromAppPosition:" + fromAppPosition + ", endAppPosition:" + endAppPosition);
        }

        @Override
        public void onDeleteAction(int appPosition, List appInfos) {
            L.d(TAG, "onDeleteAction() appPosition:" + appPosition + ", appInfos:" + appInfos);
            // The raw List is passed on through an unchecked conversion, so its elements are taken
            // to be AppInfo.
            callbackOnDeleteAppInfo(appInfos);
        }

        @Override
        public void onInsertAction(int appPosition, List appInfos) {
            L.d(TAG, "onInsertAction() appPosition:" + appPosition + ", appInfos:" + appInfos);
            callbackOnInsertAppInfo(appInfos);
        }
    };

    private final AppInstallListener installListener = new AppInstallListener() {
        @Override
        public int getInstallActionOrder() {
            return 0;
        }

        @Override
        public void onPackageAdd(AppInfo appInfo) {
            L.d(TAG, "onPackageAdd() appInfo:" + appInfo);
        }

        @Override
        public void onPackageRemove(AppInfo appInfo) {
            L.d(TAG, "onPackageRemove() appInfo:" + appInfo);
            // Wraps the removed app in an immutable one-element list, so the callback must not
            // modify it.
            callbackOnDeleteAppInfo(Collections.singletonList(appInfo));
        }
    };

    public PalaceGridThirdAppHelper(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    private void callbackOnDeleteAppInfo(List<AppInfo> appList) {
        // Re-evaluated on every event, so a change in connection state or in the stored connect
        // type applies without registering again.
        boolean supportDisplayThirdApp = isSupportDisplayThirdApp(context);
        L.d(TAG, "callbackOnDeleteAppInfo() type:" + type + ", supportDisplayThirdApp:" + supportDisplayThirdApp);
        if (type == 2 || supportDisplayThirdApp) {
            if (callback != null) callback.onDeleteAppInfo(appList);
        }
    }

    private void callbackOnInsertAppInfo(List<AppInfo> appList) {
        boolean supportDisplayThirdApp = isSupportDisplayThirdApp(context);
        L.d(TAG, "callbackOnInsertAppInfo() type:" + type + ", supportDisplayThirdApp:" + supportDisplayThirdApp);
        if (type == 2 || supportDisplayThirdApp) {
            if (callback != null) callback.onInsertAppInfo(appList);
        }
    }

    public static boolean isRecordConnectTypeNi() {
        Context app = AppContext.getApplication();
        // Falls back to STANDARD when nothing is stored, so with no record this method returns
        // false.
        int value = SpUtil.getInt(app, "KEY_RECORD_CONNECT_TYPE", VehicleType.STANDARD.getValue());
        VehicleType type = VehicleType.fromValue(value);
        return type == VehicleType.NI;
    }

    /**
     * For a non-Activity context, such as the application, the result equals
     * isSupportThirdAppInput alone. For an Activity it also needs isRecordConnectTypeNi, so with
     * input support true and a STANDARD record it returns false.
     */
    public static boolean isSupportDisplayThirdApp(Context context) {
        boolean isActivity = context instanceof Activity;
        boolean supportDisplayThirdApp = isSupportThirdAppInput();
        boolean isRecordConnectTypeNi = isRecordConnectTypeNi();
        if (isActivity) {
            supportDisplayThirdApp = supportDisplayThirdApp && isRecordConnectTypeNi;
        }
        L.d(TAG, "supportDisplayThirdApp:" + supportDisplayThirdApp);
        return supportDisplayThirdApp;
    }

    public static boolean isSupportThirdAppInput() {
        // True only when the link SDK supports third-party apps and either the car connector or
        // AppInfoManager reports support. The OR short-circuits, so AppInfoManager is asked only
        // when the connector says no.
        return LinkManager.getSdk().isSupportThirdApp() && (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isThirdPartyAppSupported() || AppInfoManager.getInstance().isSupported());
    }

    public void register(AppInfoCallback callback) {
        // The callback is stored before the listeners are attached, so any event delivered once a
        // listener is added can reach it.
        this.callback = callback;
        PageSetting.getInstance().addCardResetListener(cardResetListener);
        AppInfoManager.getInstance().addListener(appActionListener);
        InstallAppBroadcastReceiver.registerListener(installListener);
    }

    public void unregister() {
        // With the callback cleared, any event still delivered is dropped by the null checks in
        // the callback methods.
        this.callback = null;
        PageSetting.getInstance().removeCardResetListener(cardResetListener);
        AppInfoManager.getInstance().removeListener(appActionListener);
        InstallAppBroadcastReceiver.unregisterListener(installListener);
    }
}
