/*
 * Tracks ROM update state for the VM. It asks the server for the ROM matching the local ROM
 * version and SDK version, and keeps the answer in memory. It also stores the downloading and
 * downloaded ROM descriptions as JSON under one SpUtil key each. checkRomUpdate drives the request
 * and limits non-forced retries. Each save method pairs with a load method on the same key, and a
 * field caches the parsed bean, so storage is read again only while nothing has been loaded.
 */
package net.fennora.carman.mirror.vm;

import android.text.TextUtils;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.RomDownloadHttp;
import net.fennora.carman.common.httpapi.request.RomDownloadRequest;
import net.fennora.carman.common.httpapi.response.RomDownloadResponse;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * ROM下载管理，存储升级检测以及ROM包的下载状态
 */
public class RomDownloadManager {
    private static final String TAG = "RomDownLoadManager";
    /**
     * Each key holds a JSON VmRomInfoBean, or an empty string once it has been cleared with null.
     */
    private static final String ROM_DOWNLOADED_KEY = "vmos_downloaded_rom_key";
    private static final String ROM_DOWNLOADING_KEY = "vmos_downloading_rom_key";

    /**
     * Counts server requests started since creation or since the last reset(); non-forced checks
     * stop requesting once it reaches 3.
     */
    private int checkTimes = 0;

    private RomDownloadManager() {
    }


    /**
     * In-memory copies of the two stored beans; null means not loaded yet or nothing stored.
     */
    private VMBridge.VmRomInfoBean downloadingRomInfo = null;
    private VMBridge.VmRomInfoBean downloadedRomInfo = null;
    /**
     * Result of the last finished server check; once it is non-null, checkRomUpdate returns it
     * without another request until reset().
     */
    private VMBridge.VmRomInfoBean vmRomInfo = null;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static abstract class InstanceHolder {
        private static final RomDownloadManager instance = new RomDownloadManager();
    }

    public static RomDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * request rom update detecting info from service api
     *
     * @param localRomVersionCode current local rom version file info
     * @param sdkVersion          current sdk version
     * @param callback            rom download callback
     */
    private void requestRomServerInfo(float localRomVersionCode, float sdkVersion, RomUpdateCallback callback) {
        L.d(TAG, "getRomServerInfo: localRomVersionCode=" + localRomVersionCode + " ,sdkVersion=" + sdkVersion);
        // Both versions are sent as strings from String.valueOf, so a local version of 2.0f goes
        // out as "2.0".
        RomDownloadRequest request = new RomDownloadRequest();
        request.setActionName("rom");
        RomDownloadRequest.Data data = new RomDownloadRequest.Data();
        data.setVersionCode(String.valueOf(localRomVersionCode));
        data.setSdkVersion(String.valueOf(sdkVersion));
        request.setData(data);

        HttpApiBase<RomDownloadRequest, RomDownloadResponse> romDownloadHttp = new RomDownloadHttp();
        romDownloadHttp.setBody(request);
        romDownloadHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<RomDownloadResponse>() {
            public void handleResponse(RomDownloadResponse response, String body) {
                L.d(TAG, "getRomServerInfo: onSuccess()->" + body);
                if (response != null) {

                    RomDownloadResponse.RomUpdateInfoBean romUpdateInfoBean = response.getRomUpdateInfoBean();
                    L.d(TAG, "getRomServerInfo: RomUpdateInfoBean=" + romUpdateInfoBean);
                    if (romUpdateInfoBean != null) {
                        // The server sends versionCode as a string, which is parsed to a float
                        // here; forceUpdate becomes true only when the field equals 1.
                        VMBridge.VmRomInfoBean vmRomInfoBean = new VMBridge.VmRomInfoBean(
                                romUpdateInfoBean.getRomName(),
                                romUpdateInfoBean.getRomPath(),
                                romUpdateInfoBean.getCategory(),
                                Float.parseFloat(romUpdateInfoBean.getVersionCode()),
                                romUpdateInfoBean.getTotalBytes(),
                                romUpdateInfoBean.getForceUpdate() == 1,
                                romUpdateInfoBean.getMd5Num(),
                                romUpdateInfoBean.getDescription()
                        );
                        callback.onRomInfoLoaded(vmRomInfoBean);
                    } else {
                        callback.onRomInfoLoaded(null);
                    }
                } else {
                    callback.onRomInfoLoaded(null);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                L.e(TAG, "getRomServerInfo: onFailure()->" + content);
                // The base-class failure handling runs first; the code and message are then logged
                // only for JSON response errors.
                super.onFailure(error, content);
                if (error instanceof HttpApiBase.JsonHttpResponseException) {
                    HttpApiBase.JsonHttpResponseException exception = (HttpApiBase.JsonHttpResponseException) error;
                    L.e(TAG, "getRomServerInfo: onFailure()-> code=" + exception.getCode() + " ,message=" + exception.getMessage());
                }
                // A failure reaches the callback as null, the same value as an empty answer, so
                // callers cannot tell the two apart.
                callback.onRomInfoLoaded(null);
            }

            @Override
            public void onSuccess(RomDownloadResponse result, String body) {
                // Success goes through handleResponse, so a null response and a missing update
                // bean both end as onRomInfoLoaded(null).
                handleResponse(result, body);
            }
        });
        romDownloadHttp.post();
    }

    /**
     * get rom info which store in local file, which is the information of downloading ROM
     *
     * @return rom info Bean
     */
    private VMBridge.VmRomInfoBean loadDownloadingRomInfo() {
        // An empty stored string leaves the field null, so every call reads storage again until
        // something has been saved.
        if (downloadingRomInfo == null) {
            final String jsonStr = SpUtil.getString(AppContext.getApplication(), ROM_DOWNLOADING_KEY, "");
            L.d(TAG, "getDownloadingRomInfo: vmos_downloading_rom_key ,jsonStr=" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                downloadingRomInfo = GsonUtils.fromJson(jsonStr, VMBridge.VmRomInfoBean.class);
            }
        }
        L.d(TAG, "getSavedDownloadingRomInfo: " + downloadingRomInfo);
        return downloadingRomInfo;
    }

    /**
     * get rom info from the last update check, otherwise the saved information of downloading ROM
     *
     * @return rom info Bean
     */
    public VMBridge.VmRomInfoBean getCachedRomInfo() {
        // Prefers the server result; before a check has returned one, or after reset(), it falls
        // back to the stored downloading ROM, which may also be null.
        return (vmRomInfo != null) ? this.vmRomInfo : loadDownloadingRomInfo();
    }

    public void checkRomUpdate(boolean isForce, float localRomVersionCode, RomUpdateCallback callback) {
        L.d(TAG, "getRomUpdateInfo: force=" + isForce + " ,mCheckTimes=" + checkTimes);
        float sdkVersion = VMBridge.getImpl().getVmSdkVersionCode();
        // 没有升级信息时重新检测：强制检测总是请求，非强制检测最多请求3次
        if (vmRomInfo == null && (isForce || checkTimes < 3)) {
            // The wrapper stores the result before passing it on. A null result leaves vmRomInfo
            // null, so the next call may request again, while a non-null result ends all further
            // requests.
            RomUpdateCallback callbackWrapper = new RomUpdateCallback() {
                @Override
                public void onRomInfoLoaded(VMBridge.VmRomInfoBean romInfoBean) {
                    L.d(TAG, "getRomUpdateInfo: romInfoBean=" + romInfoBean);
                    vmRomInfo = romInfoBean;
                    callback.onRomInfoLoaded(vmRomInfo);
                }
            };
            // The count rises when a request starts, not when it succeeds, and forced checks count
            // too. For example, after three non-forced checks that each returned null, a fourth
            // non-forced call returns null at once, while a forced call still requests.
            checkTimes++;
            requestRomServerInfo(localRomVersionCode, sdkVersion, callbackWrapper);
        } else {
            L.d(TAG, "getRomUpdateInfo: mVmRomInfo=" + vmRomInfo);
            // No request is made here: the callback runs on the caller's thread with the cached
            // result or null.
            callback.onRomInfoLoaded(vmRomInfo);
        }
    }

    /**
     * get rom info which store in local file, which is the information of downloaded ROM
     *
     * @return rom info Bean
     */
    public VMBridge.VmRomInfoBean loadDownloadedRomInfo() {
        // Loads the same way as loadDownloadingRomInfo, but from the downloaded key.
        if (downloadedRomInfo == null) {
            final String jsonStr = SpUtil.getString(AppContext.getApplication(), ROM_DOWNLOADED_KEY, "");
            L.d(TAG, "getSavedDownloadedRomInfo: vmos_downloaded_rom_key ,jsonStr=" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                downloadedRomInfo = GsonUtils.fromJson(jsonStr, VMBridge.VmRomInfoBean.class);
            }
        }
        L.d(TAG, "getSavedDownloadedRomInfo: " + downloadedRomInfo);
        return downloadedRomInfo;
    }

    /**
     * reset rom update info and check count in memory
     */
    void reset() {
        // Clears only the server result and the counter; the two stored beans and their memory
        // copies stay.
        vmRomInfo = null;
        checkTimes = 0;
    }

    public void saveDownloadedRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
        // The write is skipped only when the same object is already held; an equal but different
        // object is written again. Null always passes and stores "", which the loader treats as
        // absent.
        if (downloadedRomInfo == vmRomInfoBean && vmRomInfoBean != null) {
            return;
        }
        this.downloadedRomInfo = vmRomInfoBean;
        final String jsonStr = vmRomInfoBean != null ? GsonUtils.toJson(vmRomInfoBean) : "";
        SpUtil.put(AppContext.getApplication(), ROM_DOWNLOADED_KEY, jsonStr);
        L.d(TAG, "saveDownloadedRomInfo: vmos_downloaded_rom_key ,jsonStr=" + jsonStr);
    }

    /**
     * Same write rules as saveDownloadedRomInfo, applied to the downloading key and field.
     */
    public void saveDownloadingRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
        if (downloadingRomInfo == vmRomInfoBean && vmRomInfoBean != null) {
            return;
        }
        this.downloadingRomInfo = vmRomInfoBean;
        final String jsonStr = vmRomInfoBean != null ? GsonUtils.toJson(vmRomInfoBean) : "";
        SpUtil.put(AppContext.getApplication(), ROM_DOWNLOADING_KEY, jsonStr);
        L.d(TAG, "saveDownloadingRomInfo: vmos_downloading_rom_key ,jsonStr=" + jsonStr);
    }

    public static abstract class RomUpdateCallback {
        public abstract void onRomInfoLoaded(VMBridge.VmRomInfoBean romInfoBean);
    }
}
