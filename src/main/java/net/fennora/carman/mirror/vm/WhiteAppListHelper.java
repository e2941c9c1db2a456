/*
 * Keeps the list of apps whitelisted for the VM. The list is fetched from the server through
 * WhiteAppListHttp, stored as JSON in shared preferences under two keys, parsed into deduplicated
 * InstallAppInfo entries in memory, and pushed to VMBridge as the VM limit whitelist. init loads
 * the stored JSON into memory. The fetch methods either request fresh data or answer from memory
 * and then refresh storage in the background. cacheChannel records the link channel of the last
 * channel-driven request, so a repeat request for the same channel can be skipped. Pre-install
 * package names come from their own stored key or, when that key is absent, from the default
 * config's app list.
 */
package net.fennora.carman.mirror.vm;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.WhiteAppListHttp;
import net.fennora.carman.common.httpapi.response.WhiteAppListResponse;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteAppListHelper {

    /**
     * Filled lazily by getPreInstallPackages and filled again whenever it is found empty.
     */
    private CopyOnWriteArrayList preInstallList = null;
    private BaseVmWhiteListConfig defaultConfig;
    /**
     * Compared with the requested channel in fetchWhiteAppList; updated only by init and by
     * channel-driven requests.
     */
    private String cacheChannel;
    /**
     * Stays false until init or a successful request parses a stored config whose app_config_open
     * is exactly "1".
     */
    private boolean appConfigOpen;
    /**
     * Null until init finds stored JSON or a request succeeds; callers receive this same list, not
     * a copy.
     */
    private List whiteAppList;


    private WhiteAppListHelper() {
        defaultConfig = createDefaultConfig();
    }

    /**
     * Entries are deduplicated by package_name and the first occurrence wins. For example,
     * [{"package_name":"a"},{"package_name":"a"}] yields one entry. Non-object elements are
     * skipped, and a missing package_name reads as "", so all such entries collapse into one. Only
     * the JSONArray constructor can throw here, so input that is not a valid array yields an empty
     * list, and null or empty input does too.
     */
    public static List parseWhiteAppList(String str) {
        List inList = new ArrayList();
        if (str != null && str.length() > 0) {
            try {
                JSONArray arr = new JSONArray(str);
                JSONObject object;
                nextObject:
                for (int i = 0; i < arr.length(); i++) {
                    object = arr.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    String package_name = object.optString("package_name");
                    Iterator iterator = inList.iterator();

                    // Scans the entries already accepted: a package match jumps to the next JSON
                    // object, and reaching the end adds the new entry.
                    while (true) {
                        if (!iterator.hasNext()) {
                            String app_name = object.optString("app_name");
                            String category = object.optString("category");
                            String official_web = object.optString("official_web");
                            String icon_path = object.optString("icon_path");
                            String app_download_path = object.optString("app_download_path");
                            String software_category = object.optString("software_category");
                            String import_from = object.optString("import_from");
                            int sort_index = object.optInt("sort_index");
                            // Apart from the parsed fields, every entry gets the same fixed
                            // values.
                            inList.add(new VMBridge.InstallAppInfo(app_name
                                    , package_name
                                    , 0
                                    , ""
                                    , 5
                                    , icon_path
                                    , app_download_path
                                    , official_web
                                    , getAppCategoryFlags(category, software_category, import_from)
                                    , 0L
                                    , sort_index));
                            L.d("VmWhiteAppListHelper", "convert->" + package_name + ", category: " + category + ", import_from: " + import_from);
                            continue nextObject;
                        }

                        VMBridge.InstallAppInfo appInfo = (VMBridge.InstallAppInfo) iterator.next();
                        if (TextUtils.equals(appInfo.packageName, package_name)) {
                            L.e("VmWhiteAppListHelper", "convert: alreadyIn, continue: package_name=" + package_name);
                            continue nextObject;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return inList;
    }

    /**
     * Returns null when there is no response or its app_config_open is empty; otherwise it returns
     * a one-key object such as {"app_config_open":"1"}.
     */
    private static String toConfigJson(WhiteAppListResponse response) {
        if (response != null) {
            String appConfigOpen = response.getApp_config_open();
            if (!TextUtils.isEmpty(appConfigOpen)) {
                JSONObject obj = new JSONObject();
                try {

                    obj.put("app_config_open", appConfigOpen);
                } catch (Exception e) {
                    L.e("VmWhiteAppListHelper", e.toString());
                }

                return obj.toString();
            }
        }

        return null;
    }

    /**
     * True only when app_config_open is exactly "1"; a value such as "true", a missing key, or
     * unparsable input all give false.
     */
    private static boolean parseConfigOpen(String str) {
        try {
            if (str != null && str.length() > 0) {
                JSONObject e = new JSONObject(str);
                String openStr = e.optString("app_config_open");
                if (!TextUtils.isEmpty(openStr)) {
                    return openStr.equals("1");
                }
            }
        } catch (Exception ex) {
            L.e("VmWhiteAppListHelper", ex.toString());
        }

        return false;
    }

    /**
     * Returns null for a missing response or an empty list, so the stored value is then null
     * rather than "[]". A bean whose fields fail to serialize is left out, and the rest are kept.
     * org.json's put drops a key whose value is null, which parseWhiteAppList later reads back as
     * "".
     */
    private static String toAppListJson(WhiteAppListResponse response) {
        if (response != null) {
            List appList = response.getAppList();
            if (appList != null && appList.size() > 0) {
                JSONArray appListJson = new JSONArray();
                Iterator iterator = appList.iterator();

                while (iterator.hasNext()) {
                    WhiteAppListResponse.AppListBean info = (WhiteAppListResponse.AppListBean) iterator.next();

                    try {
                        JSONObject e = new JSONObject();
                        e.put("app_name", info.getAppName());
                        e.put("package_name", info.getPackageName());
                        e.put("category", info.getCategory());
                        e.put("official_web", info.getOfficialWeb());
                        e.put("icon_path", info.getIconPath());
                        e.put("app_download_path", info.getAppDownloadPath());
                        e.put("software_category", info.getSoftwareCategory());
                        e.put("sort_index", info.getSortIndex());
                        e.put("import_from", info.getImportFrom());
                        appListJson.put(e);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                return appListJson.toString();
            }
        }

        return null;
    }

    /**
     * Only software_category affects the result; exactly one base value is chosen and then 1024 is
     * ORed in. For example, "tools" gives 16516 | 1024 = 17540, and an unknown category gives
     * 16512 | 1024 = 17536.
     */
    public static int getAppCategoryFlags(String app_category, String software_category, String import_from) {
        int flags = 0;
        if ("tools".equals(software_category)) {
            flags |= 16516;
        } else if ("map".equals(software_category)) {
            flags |= 16520;
        } else if ("music".equals(software_category)) {
            flags |= 16513;
        } else if ("news".equals(software_category)) {
            flags |= 16528;
        } else if ("video".equals(software_category)) {
            flags |= 16514;
        } else if ("game".equals(software_category)) {
            flags |= 16544;
        } else {
            flags |= 16512;
        }

        flags |= 1024;
        return flags;
    }

    /**
     * Always builds a VmWhiteListConfig; its default app list feeds getPreInstallPackages when no
     * stored list exists.
     */
    private BaseVmWhiteListConfig createDefaultConfig() {
        BaseVmWhiteListConfig defaultConfig = new VmWhiteListConfig();
        L.d("VmWhiteAppListHelper", "getDefaultVmWhiteListConfig: " + defaultConfig.getDefaultConfigJson());
        return defaultConfig;
    }

    public static WhiteAppListHelper getInstance() {
        if (instance == null) {
            synchronized (WhiteAppListHelper.class) {
                if (instance == null) {
                    instance = new WhiteAppListHelper();
                }
            }
        }

        return instance;
    }

    private static volatile WhiteAppListHelper instance;

    public interface WhiteAppListCallback {
        void onResult(List list, boolean isAppListOpen);
    }

    /**
     * With notPreLoad, the server is asked only when the channel differs from cacheChannel; when
     * it matches, nothing is requested and the callback is not invoked. Without notPreLoad, the
     * first call requests the data and later calls answer at once from memory.
     */
    private void fetchWhiteAppList(String channel, boolean notPreLoad, WhiteAppListCallback callback) {
        L.d("VmWhiteAppListHelper", "getWhiteAppList() withEcChannel:" + notPreLoad + ", channel: " + channel + ", mCacheChannel: " + this.cacheChannel);
        if (notPreLoad) {
            if (!TextUtils.equals(channel, this.cacheChannel)) {
                this.requestWhiteAppList(callback, true);
            }
        } else if (this.whiteAppList == null) {
            this.requestWhiteAppList(callback, false);
        } else {
            if (callback != null) {
                callback.onResult(this.whiteAppList, this.appConfigOpen);
            }

            // This refresh updates shared preferences and the VM whitelist, but not whiteAppList
            // or appConfigOpen. The new data only reaches memory on the next init or request.
            this.updateCache();
        }
    }

    /**
     * The success path writes the VM whitelist first, then stores and parses both JSON values.
     * Memory and storage therefore match before the callback sees them.
     */
    private void requestWhiteAppList(WhiteAppListCallback callback, boolean notPreLoad) {
        HttpApiBase<Object, WhiteAppListResponse> http = new WhiteAppListHttp();
        http.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<WhiteAppListResponse>() {
            public void handleResponse(WhiteAppListResponse response, String errorMsg) {
                WhiteAppListHelper.this.writeVmLimitWhiteList(response);
                if (notPreLoad) {
                    // The channel is read back from ChannelUtil's cache rather than taken from the
                    // caller, and only channel-driven requests update it.
                    WhiteAppListHelper.this.cacheChannel = ChannelUtil.getCachedLinkChannel();
                }

                String appListJson = WhiteAppListHelper.toAppListJson(response);
                SpUtil.put(AppContext.getApplication(), "sp_key_white_list_1", appListJson);
                // Parsed back from the just-stored JSON, so memory holds exactly what a later
                // init would load, deduplicated.
                WhiteAppListHelper.this.whiteAppList = WhiteAppListHelper.parseWhiteAppList(appListJson);
                String configJson = WhiteAppListHelper.toConfigJson(response);
                SpUtil.put(AppContext.getApplication(), "sp_key_white_list_config", configJson);
                WhiteAppListHelper.this.appConfigOpen = WhiteAppListHelper.parseConfigOpen(configJson);
                if (callback != null) {
                    callback.onResult(WhiteAppListHelper.this.whiteAppList, WhiteAppListHelper.this.appConfigOpen);
                }

            }

            @Override
            public void onFailure(Throwable error, String errorMsg) {
                super.onFailure(error, errorMsg);
                if (callback != null) {
                    // On failure the callback gets whatever list is already in memory, which may
                    // be null, and always false for the config flag, whatever value is currently
                    // held.
                    callback.onResult(WhiteAppListHelper.this.whiteAppList, false);
                }

            }

            @Override
            public void onSuccess(WhiteAppListResponse response, String errorMsg) {
                this.handleResponse(response, errorMsg);
            }
        });
        http.post();
    }

    /**
     * Fire-and-forget: there is no callback, and failures only reach the base listener.
     */
    private void updateCache() {
        L.d("VmWhiteAppListHelper", "updateCache()");
        HttpApiBase<Object, WhiteAppListResponse> http = new WhiteAppListHttp();
        http.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<WhiteAppListResponse>() {
            public void handleResponse(WhiteAppListResponse response, String errorMsg) {
                WhiteAppListHelper.this.writeVmLimitWhiteList(response);
                String appListJson = WhiteAppListHelper.toAppListJson(response);
                SpUtil.put(AppContext.getApplication(), "sp_key_white_list_1", appListJson);
                String configJson = WhiteAppListHelper.toConfigJson(response);
                SpUtil.put(AppContext.getApplication(), "sp_key_white_list_config", configJson);
            }

            @Override
            public void onFailure(Throwable error, String errorMsg) {
                super.onFailure(error, errorMsg);
            }

            @Override
            public void onSuccess(WhiteAppListResponse response, String errorMsg) {
                this.handleResponse(response, errorMsg);
            }
        });
        http.post();
    }

    /**
     * A response without an app list leaves the bridge untouched, while an empty list clears it by
     * passing null. Each entry carries only the app name and package name.
     */
    private void writeVmLimitWhiteList(WhiteAppListResponse response) {
        List list = response.getAppList();
        if (list != null) {
            List vmWhiteAppList = new ArrayList();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                WhiteAppListResponse.AppListBean bean = (WhiteAppListResponse.AppListBean) iterator.next();
                vmWhiteAppList.add(new VMBridge.VmAppLimitInfo(bean.getAppName(), bean.getPackageName()));
            }

            if (vmWhiteAppList.size() == 0) {
                VMBridge.getImpl().setVmLimitWhiteList(null);
            } else {
                boolean ret = VMBridge.getImpl().setVmLimitWhiteList(vmWhiteAppList);
                L.d("VmWhiteAppListHelper", "writeVmWhiteApp2TwinSpace setVmLimitWhiteList size:" + vmWhiteAppList.size() + " ,isSetVmLimitResponse:" + ret);
            }
        }

    }

    /**
     * Returns a new list of name/package pairs built from memory, or null when nothing is loaded
     * or the list is empty.
     */
    public List getCacheWhiteAppList() {
        if (this.whiteAppList != null && this.whiteAppList.size() > 0) {
            List vmAppWhiteList = new ArrayList();
            Iterator iterator = this.whiteAppList.iterator();

            while (iterator.hasNext()) {
                VMBridge.InstallAppInfo info = (VMBridge.InstallAppInfo) iterator.next();
                vmAppWhiteList.add(new VMBridge.VmAppLimitInfo(info.appName, info.packageName));
            }

            L.d("VmWhiteAppListHelper", "getCacheWhiteAppList size:" + vmAppWhiteList.size());
            return vmAppWhiteList;
        } else {
            return null;
        }
    }

    /**
     * The stored key holds a JSON array of package names. When the key is absent, names come from
     * the default app list, deduplicated by parseWhiteAppList. The field itself is returned, so
     * callers share it, and a source that yields no names is read again on every call.
     */
    public List getPreInstallPackages() {
        if (this.preInstallList == null || this.preInstallList.isEmpty()) {
            this.preInstallList = new CopyOnWriteArrayList();
            String cache;
            if (SpUtil.contains(AppContext.getApplication(), "sp_key_pre_install_list1")) {
                cache = SpUtil.getString(AppContext.getApplication(), "sp_key_pre_install_list1", null);

                try {
                    if (cache.length() > 0) {
                        JSONArray e = new JSONArray(cache);

                        for (int i = 0; i < e.length(); ++i) {
                            cache = e.optString(i);
                            if (cache != null) {
                                this.preInstallList.add(cache);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else {
                cache = this.defaultConfig.getDefaultAppListJson();
                List preInstallInfos = parseWhiteAppList(cache);
                Iterator iterator = preInstallInfos.iterator();

                while (iterator.hasNext()) {
                    VMBridge.InstallAppInfo appInfo = (VMBridge.InstallAppInfo) iterator.next();
                    this.preInstallList.add(appInfo.packageName);
                }
            }
        }

        return this.preInstallList;
    }

    /**
     * Rebuilds each entry the bridge reports as a new VmAppLimitInfo with the same name and
     * package.
     */
    public List getVmLimitWhiteList() {
        List vmWhiteAppList = VMBridge.getImpl().getVmLimitWhiteList();
        List vmAppWhiteList = new ArrayList();
        Iterator iterator = vmWhiteAppList.iterator();

        while (iterator.hasNext()) {
            VMBridge.VmAppLimitInfo info = (VMBridge.VmAppLimitInfo) iterator.next();
            vmAppWhiteList.add(new VMBridge.VmAppLimitInfo(info.appName, info.packageName));
        }

        return vmAppWhiteList;
    }

    /**
     * A forced refresh that happens only when the channel differs from the one last requested.
     */
    public void fetchWhiteAppListByChannel(String channel, WhiteAppListCallback callback) {
        this.fetchWhiteAppList(channel, true, callback);
    }

    public void fetchDefaultWhiteAppList(WhiteAppListCallback callback) {
        // The channel is only logged on this path, since the non-channel branch never compares it.
        this.fetchWhiteAppList(ChannelUtil.getLinkChannel(AppContext.getApplication()), false, callback);
    }

    /**
     * Missing or empty stored values leave the fields as they were, so whiteAppList can stay null
     * and appConfigOpen false.
     */
    void init(Context context) {
        this.cacheChannel = ChannelUtil.getCachedLinkChannel();
        String cacheJson = SpUtil.getString(context, "sp_key_white_list_1", null);
        String cacheConfig = SpUtil.getString(context, "sp_key_white_list_config", null);
        L.d("VmWhiteAppListHelper", "init() mCacheChannel: " + this.cacheChannel + ", cacheJson: " + cacheJson + " , cacheConfig:" + cacheConfig);
        if (cacheJson != null && cacheJson.length() > 0) {
            this.whiteAppList = parseWhiteAppList(cacheJson);
        }

        if (cacheConfig != null && cacheConfig.length() > 0) {
            this.appConfigOpen = parseConfigOpen(cacheConfig);
        }

    }

}
