package net.fennora.carman.common;

import android.app.Activity;

import java.util.ArrayList;

import net.fennora.carman.utils.SpUtil;

/**
 * Utility class for checking and managing application version updates.
 */
public class UpdateChecker {
    /**
     * 需要弹出检查升级的每个app的最小版本，小于该版本时需要弹出检查升级
     */
    private static final int VERSION_CODE = 2;
    public static final int ROAD_RESCUE_CODE = 0;
    private static final int SHOP_CODE = 1;

    private static final String KEY_VERSION_WRC_CONNECT = "version_wrc_connect";
    private static final String KEY_VERSION_WRC_BUY = "version_wrc_buy";

    private static final String KEY_VERSION_OFFLINE_MAP = "version_offline_map";
    private static final String KEY_VERSION_SETTING_WECHAT = "version_setting_wechat";
    private static final String KEY_VERSION_INTEGRAL_SHOPPING = "version_integral_shopping";
    private static final String KEY_VERSION_ROAD_RESCUE = "version_road_rescue";
    private static final String KEY_VERSION_DIRECTION_FUNC = "version_direction_function";
    private static final String KEY_VERSION_LIB_HEADSETCONTROL = "version_lib_headsetctrol";
    private static final String KEY_VERSION_NAVI_SETTINGS = "version_navi_settings";
    private static final String KEY_VERSION_FIND_CAR = "version_find_car";

    private static final String KEY_VERSION_SHOP = "version_shop";

    private OnUpdateListener listener;
    private Activity activity;
    private boolean debug;
    private ArrayList pendingList = new ArrayList();
    private boolean wrcConnectNeeded;
    private boolean wrcBuyNeeded;
    private boolean offlineMapNeeded;
    private boolean wechatSettingNeeded;
    private boolean integralNeeded;
    private boolean roadRescueNeeded;
    private boolean headsetNeeded;
    private boolean navSettingsNeeded;
    private boolean findCarNeeded;
    private boolean shopNeeded;

    /**
     * Listener passed to {@link #checkForUpdate(OnUpdateListener)}.
     */
    public interface OnUpdateListener {
    }

    private static UpdateChecker instance;

    private UpdateChecker() {

    }

    /**
     * Gets the singleton instance of UpdateChecker.
     * @return The UpdateChecker instance
     */
    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * Checks SharedPreferences for saved version information.
     *
     * @param activity The activity context for accessing SharedPreferences
     * @param debug Whether debug mode is enabled
     */
    public void checkVersions(Activity activity, boolean debug) {
        this.activity = activity;
        this.debug = debug;
        int versionWrcConnect = SpUtil.getInt(activity, KEY_VERSION_WRC_CONNECT, 0);
        int versionWrcBuy = SpUtil.getInt(activity, KEY_VERSION_WRC_BUY, 0);
        int versionOfflineMap = SpUtil.getInt(activity, KEY_VERSION_OFFLINE_MAP, 0);
        int versionSettingWechat = SpUtil.getInt(activity, KEY_VERSION_SETTING_WECHAT, 0);
        int versionIntegralShopping = SpUtil.getInt(activity, KEY_VERSION_INTEGRAL_SHOPPING, 0);
        int versionRoadRescue = SpUtil.getInt(activity, KEY_VERSION_ROAD_RESCUE, 0);
        SpUtil.getInt(activity, KEY_VERSION_DIRECTION_FUNC, 0);
        int versionLibHeadsetControl = SpUtil.getInt(activity, KEY_VERSION_LIB_HEADSETCONTROL, 0);
        int versionNaviSettings = SpUtil.getInt(activity, KEY_VERSION_NAVI_SETTINGS, 0);
        int versionFindCar = SpUtil.getInt(activity, KEY_VERSION_FIND_CAR, 0);
        int versionShop = SpUtil.getInt(activity, KEY_VERSION_SHOP, 0);
        wrcConnectNeeded = (VERSION_CODE > versionWrcConnect);
        wrcBuyNeeded = (versionWrcBuy < 0);
        offlineMapNeeded = (versionOfflineMap < 0);
        shopNeeded = SHOP_CODE > versionShop;
        wechatSettingNeeded = (versionSettingWechat < 0);
        headsetNeeded = (versionLibHeadsetControl < 0);
        integralNeeded = (versionIntegralShopping < 0);
        roadRescueNeeded = (ROAD_RESCUE_CODE > versionRoadRescue);
        navSettingsNeeded = (SHOP_CODE > versionNaviSettings);
        findCarNeeded = (versionFindCar < 0);
        if (!this.debug) {
            wrcConnectNeeded = false;
            wrcBuyNeeded = false;
        }
        this.activity = null;
    }

    /**
     * Checks if any component needs an update based on version comparison.
     *
     * @return True if any component requires an update, false otherwise
     */
    public boolean needsUpdate() {
        return findCarNeeded || navSettingsNeeded || headsetNeeded || wrcConnectNeeded || wrcBuyNeeded || offlineMapNeeded || wechatSettingNeeded || integralNeeded || roadRescueNeeded || shopNeeded;
    }

    /**
     * Stores the listener and reports whether any component needs an update.
     *
     * @param onUpdateListener The listener to store
     * @return True if any component requires an update, false otherwise
     */
    public boolean checkForUpdate(OnUpdateListener onUpdateListener) {
        listener = onUpdateListener;
        if (needsUpdate()) {
            return true;
        }
        return false;
    }
}
