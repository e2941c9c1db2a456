/*
 * Keeps track of OTA update packages in the OTA directory and moves them through check, transfer
 * and report steps. requestOtaUpdate turns the '.req' files in that directory into one batch
 * update check. It drops server items already covered by a local 'bin' file and splits the rest
 * into packages verified on disk and packages still to download, storing both in the shared caches
 * and in pendingUpdateList. Progress messages then drain pendingUpdateList and fire the single
 * completion callback once it is empty. The transfer dialogs convert cached items to OtaUpdateData
 * and hand them to the MCU or standard channel chosen through PxcManager, while '.log' result
 * files are uploaded as update reports and deleted once the server accepts them.
 */
package net.fennora.carman.common.ftp;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.common.OtaPrefs;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.CheckUpdateBatchOta;
import net.fennora.carman.common.httpapi.api.UpdateReport;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaRequestData;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.common.httpapi.request.CheckUpdateBatchOtaRequest;
import net.fennora.carman.common.httpapi.request.UpdateReportRequest;
import net.fennora.carman.common.httpapi.response.CheckUpdateBatchOtaResponse;
import net.fennora.carman.common.httpapi.response.UpdateReportResponse;
import net.fennora.carman.sdk_communication.OtaUpdateData;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for OTA updates, tracks downloaded packages, shows the OTA dialogs
 * and uploads the update reports.
 */
public class OtaManager {

    private static final String TAG = "OtaManager";

    /**
     * Created lazily by getInstance; every caller shares the caches, listeners and dialogs below
     * through this one object.
     */
    private static OtaManager instance;

    /**
     * Server items from the last update check whose package was not found complete on disk;
     * cleared and refilled by each requestOtaUpdate call that finds request files.
     */
    private final Vector<CheckUpdateOtaUpdateData> remoteUpdateCache = new Vector<>();
    /**
     * Server items whose package, icon and md5 files exist locally and whose md5 file text matches
     * the server value; filled by the same check as remoteUpdateCache.
     */
    private final Vector<CheckUpdateOtaUpdateData> localDownloadedCache = new Vector<>();
    /**
     * Union of the two caches above; onProgressUpdate removes entries by software id as transfers
     * reach full progress, and an empty list triggers completeCallback.
     */
    private final Vector<CheckUpdateOtaUpdateData> pendingUpdateList = new Vector<>();
    /**
     * Static map from 'softwareId.versionCode' to download package name, filled by
     * convertToOtaUpdateData and read by getPkgNameByKey; nothing in this class clears it.
     */
    private final static Map pkgNameCache = new HashMap();

    /**
     * Listeners registered through addResultListener and reached by notifyResultListeners;
     * requestOtaUpdate reports to its own argument instead of this list.
     */
    private final List<OtaResultListener> resultListeners = new ArrayList<>();

    /**
     * Download prompt built with MirrorLayerFactory.createDialog; downloadDialogAlt is its
     * createPhoneDialog counterpart.
     */
    private MirrorStandardDialog downloadDialog;
    private MirrorStandardDialog downloadDialogAlt;

    /**
     * Transfer-finished prompts: this one comes from createPhoneDialog and the Alt one from
     * createDialog; each field is reset to null when its dialog is dismissed.
     */
    private MirrorStandardDialog transferFinishDialog;
    private MirrorStandardDialog transferFinishDialogAlt;
    /**
     * Transfer list dialogs: transferDialog comes from createPhoneDialog and hasDownloadedDialog
     * from createDialog; each is replaced on every show call.
     */
    private MirrorOtaTransferDialog transferDialog;
    private MirrorOtaTransferDialog hasDownloadedDialog;
    /**
     * Single completion callback; setCompleteCallback replaces any earlier one.
     */
    private OtaCompleteCallback completeCallback;

    private OtaManager() {
    }

    /**
     * Checks again inside the lock so two threads that both saw null do not each build an
     * instance.
     */
    public static OtaManager getInstance() {
        if (instance == null) {
            synchronized (OtaManager.class) {
                if (instance == null) {
                    instance = new OtaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live Vector. Callers see it change when requestOtaUpdate runs, and their own
     * changes alter this manager's state.
     */
    public List<CheckUpdateOtaUpdateData> getLocalDownloadedCache() {
        return localDownloadedCache;
    }

    /**
     * Returns the first remote item whose download package name equals binFileName ignoring case,
     * so 'PKG.BIN' matches 'pkg.bin'; a null or empty name, or an empty cache, gives null.
     */
    public CheckUpdateOtaUpdateData findRemoteUpdateData(String binFileName) {
        if (binFileName != null && binFileName.length() > 0) {
            if (remoteUpdateCache.size() > 0) {
                for (final CheckUpdateOtaUpdateData data : remoteUpdateCache) {
                    if (binFileName.equalsIgnoreCase(data.getDownloadPkgName())) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Also returns the live Vector, so its contents follow the latest requestOtaUpdate.
     */
    public List<CheckUpdateOtaUpdateData> getRemoteUpdateCache() {
        return remoteUpdateCache;
    }


    /**
     * Hands the list to MCUOtaManager through ThreadUtils.executeOrRun, without consulting
     * isNewChannel.
     */
    public void startDownload(final Context context, final List<OtaUpdateData> dataList) {
        ThreadUtils.executeOrRun(() -> MCUOtaManager.getInstance().sendOtaFileList(context, dataList));
    }

    /**
     * Passes the JSON command to StandOtaManager together with the application context, through
     * ThreadUtils.executeOrRun.
     */
    public void sendCommand(final JSONObject jo) {
        ThreadUtils.executeOrRun(() -> StandOtaManager.getInstance().handleOtaCommand(AppContext.getApplication(), jo));
    }

    /**
     * Reads a 'data' array of {progress, file} objects; the text before the first dot of 'file' is
     * taken as the software id, so 'A.12.bin' gives 'A'. Only entries with progress exactly 1.0
     * count: each removes one matching pending item and then fires the callback if one is set and
     * pendingUpdateList is empty. A missing or malformed field throws JSONException, which stops
     * the remaining entries and is logged.
     */
    public void onProgressUpdate(JSONObject jo) {
        try {
            JSONArray ja = jo.optJSONArray("data");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject json = ja.getJSONObject(i);
                    double progress = json.getDouble("progress");
                    String filePath = json.getString("file");
                    String[] pathArr = filePath.split("\\.");
                    String sid = "";
                    if (pathArr.length > 0) {
                        sid = pathArr[0];
                    }
                    // With two pending items both reported at 1.0 in one message, the first
                    // removal leaves one item and the second empties the list, so the callback
                    // runs once, after the second entry.
                    if (progress == 1.0F) {
                        removePendingUpdate(sid);
                        try {
                            // Exceptions thrown by the callback are logged here so they do not
                            // stop the loop over the remaining entries.
                            if (completeCallback != null && pendingUpdateList.size() == 0) {
                                completeCallback.onComplete();
                            }
                        } catch (Exception ignored) {
                            L.e(TAG, ignored);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Removes only the first item with this software id; breaking right after the removal keeps
     * the for-each from stepping on in the modified Vector. TextUtils.equals treats two nulls as
     * equal.
     */
    private void removePendingUpdate(String sid) {
        for (CheckUpdateOtaUpdateData data : pendingUpdateList) {
            if (TextUtils.equals(data.getSoftwareId(), sid)) {
                pendingUpdateList.remove(data);
                break;
            }
        }
    }

    /**
     * Fires completeCallback directly, without looking at pendingUpdateList.
     */
    public void onDownloadComplete(String fileName) {
        if (completeCallback != null) {
            completeCallback.onComplete();
        }
    }

    /**
     * A listener already present by equals is not added again, so it is notified once per call.
     */
    public void addResultListener(OtaResultListener listener) {
        if (!resultListeners.contains(listener)) {
            resultListeners.add(listener);
        }
    }

    public void removeResultListener(OtaResultListener listener) {
        resultListeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners from inside onResult without
     * breaking the loop; null entries are skipped.
     */
    public void notifyResultListeners(List<CheckUpdateOtaUpdateData> localDataList, List<CheckUpdateOtaUpdateData> remoteDataList) {
        List<OtaResultListener> copyListeners = new ArrayList<>(resultListeners);
        for (OtaResultListener listener : copyListeners) {
            if (listener != null) {
                listener.onResult(localDataList, remoteDataList);
            }
        }
    }

    /**
     * Builds one request per '.req' file in the OTA directory through parseOtaRequest, dropping
     * names that do not parse. Returns null when the listing is null or empty or when listing
     * fails, and can return an empty list when no name parses.
     */
    private List<CheckUpdateOtaRequestData> getLocalOtaRequests() {
        try {
            File dir = getOtaDir();
            File[] files = dir.listFiles((dir1, name) -> name.endsWith(".req"));
            if (files != null && files.length > 0) {
                List<CheckUpdateOtaRequestData> dataList = new ArrayList<>();
                for (File file : files) {
                    final CheckUpdateOtaRequestData data = parseOtaRequest(file.getName());
                    if (data != null) {
                        dataList.add(data);
                    }
                }
                return dataList;
            }
        } catch (Exception ex) {
            L.e(TAG, ex);
        }
        return null;
    }

    /**
     * Collects '.log' files that have a JSON entry in OtaPrefs under the file's own name. An entry
     * with fileLength 0 keeps the file unchecked; otherwise the file is kept only if its MD5
     * matches fileMd5 and is deleted if not. Files with no entry or unreadable JSON are skipped
     * but left on disk. Returns null when the listing is null or empty.
     */
    private List<File> getLocalOtaLogs() {
        File ota = getOtaDir();
        FilenameFilter ff = (dir, name) -> name.endsWith(".log");
        File[] otaArr = ota.listFiles(ff);
        if (otaArr != null && otaArr.length > 0) {
            List<File> result = new ArrayList<>();
            for (File file : otaArr) {
                String ota_json = OtaPrefs.getString(AppContext.getApplication(), file.getName(), "");
                if (!TextUtils.isEmpty(ota_json)) {
                    L.d(TAG, "getLocalOtaLog() " + ota_json);
                    try {
                        JSONObject jo = new JSONObject(ota_json);
                        int fileLength = jo.getInt("fileLength");
                        String fileMd5 = jo.getString("fileMd5");
                        if (fileLength == 0) {
                            result.add(file);
                        } else {
                            boolean md5Matched = OtaFileUtils.checkFileMd5(file, fileMd5);
                            if (md5Matched) {
                                result.add(file);
                            } else {
                                boolean delete = file.delete();
                                if (delete) {
                                    L.d(TAG, "getLocalOtaLog() delete file " + file.getAbsolutePath() + " md5: " + fileMd5);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Expects 'softwareId.versionCode.suffix': 'A.12.req' splits into three parts, giving id 'A'
     * and version 12. Names with fewer than three dot-separated parts give null, and a non-numeric
     * version is caught, logged and also gives null.
     */
    private static CheckUpdateOtaRequestData parseOtaRequest(String fileName) {
        try {
            if (fileName != null && fileName.length() > 0) {
                String[] fileNameArr = fileName.split("\\.");
                if (fileNameArr.length > 2) {
                    CheckUpdateOtaRequestData dataModel = new CheckUpdateOtaRequestData();
                    dataModel.setSoftwareId(fileNameArr[0]);
                    dataModel.setVersionCode(Integer.parseInt(fileNameArr[1]));
                    return dataModel;
                }
            }
        } catch (Exception ex) {
            L.e(TAG, ex);
        }
        return null;
    }

    /**
     * The lock only covers collecting request files, clearing the caches and posting; the response
     * arrives later through the listener, so the caches stay empty until then. With no request
     * files the caches are left as they were and listener is called at once on the caller's thread
     * with two nulls; every other outcome reaches listener on the main thread.
     */
    public synchronized void requestOtaUpdate(final OtaResultListener listener) {
        List<CheckUpdateOtaRequestData> requestList = getLocalOtaRequests();
        if (requestList != null && !requestList.isEmpty()) {
            // Results of an earlier check are dropped here, before the new request is posted.
            localDownloadedCache.clear();
            remoteUpdateCache.clear();
            pendingUpdateList.clear();
            HttpApiBase<CheckUpdateBatchOtaRequest, CheckUpdateBatchOtaResponse> request =
                    new CheckUpdateBatchOta();
            CheckUpdateBatchOtaRequest body = new CheckUpdateBatchOtaRequest(requestList);
            request.setBody(body);
            request.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<CheckUpdateBatchOtaResponse>() {

                @Override
                public void onSuccess(CheckUpdateBatchOtaResponse response, String responseStr) {
                    handleResponse(response, responseStr);
                }

                @Override
                public void onFailure(Throwable throwable, String responseStr) {
                    // A failed request reports two nulls, the same as having nothing to update.
                    ThreadUtils.runOnMainThread(() -> listener.onResult(null, null));
                }

                private void handleResponse(CheckUpdateBatchOtaResponse response, String responseStr) {
                    List<CheckUpdateOtaUpdateData> updateItems = null;
                    CheckUpdateBatchOtaResponse.CheckUpdateBatchOtaData data = null;
                    if (response != null) {
                        data = response.getData();
                    }
                    if (data != null) {
                        updateItems = data.getHasUpdateItems();
                    }
                    // Items already covered by a local 'bin' file of the same or a newer version
                    // are removed first; a null or empty item list yields null, and the listener
                    // then gets two nulls.
                    List<CheckUpdateOtaUpdateData> verifyFilterDataList = filterDownloadedData(updateItems);
                    if (verifyFilterDataList == null || verifyFilterDataList.size() <= 0) {
                        ThreadUtils.runOnMainThread(() -> listener.onResult(null, null));
                    } else {
                        List<CheckUpdateOtaUpdateData> remoteDataList = new ArrayList<>();
                        List<CheckUpdateOtaUpdateData> localDataList = new ArrayList<>();
                        for (final CheckUpdateOtaUpdateData updateData : verifyFilterDataList) {
                            // Each remaining item goes to exactly one list: local when
                            // isLocalDataValid passes, remote otherwise. Both lists are also added
                            // to pendingUpdateList, so onProgressUpdate can later drain items of
                            // either kind.
                            if (isLocalDataValid(updateData)) {
                                localDataList.add(updateData);
                            } else {
                                remoteDataList.add(updateData);
                            }
                        }
                        if (remoteDataList.size() > 0) {
                            remoteUpdateCache.addAll(remoteDataList);
                            L.d(TAG, "requestOtaUpdate() mRemoteUpdateCacheDataList: " + remoteUpdateCache);
                            pendingUpdateList.addAll(remoteDataList);
                        }
                        if (localDataList.size() > 0) {
                            localDownloadedCache.addAll(localDataList);
                            L.d(TAG, "requestOtaUpdate() mLocalDownloadedCacheDataList: " + localDownloadedCache);
                            pendingUpdateList.addAll(localDataList);
                        }
                        // localDataList and remoteDataList are lists created in this handler, so
                        // the listener receives them rather than the caches themselves.
                        ThreadUtils.runOnMainThread(() -> listener.onResult(localDataList, remoteDataList));
                    }
                }
            });
            request.post();
        } else {
            listener.onResult(null, null);
        }
    }

    /**
     * An item counts as downloaded only when its package, icon and md5 files all exist in the OTA
     * directory and the first line of the md5 file equals the server's pkgMd5; this compares text
     * only and does not hash the package.
     */
    private boolean isLocalDataValid(CheckUpdateOtaUpdateData updateData) {
        final File pkgFile = getDownloadPkgFile(updateData);
        if (!pkgFile.exists()) {
            L.w(TAG, "local ota update data pkgFile: " + pkgFile.getAbsolutePath() + " not exist");
            return false;
        }
        final File iconFile = getDownloadIcoFile(updateData);
        if (!iconFile.exists()) {
            L.w(TAG, "local ota update data iconFile: " + iconFile.getAbsolutePath() + " not exist");
            return false;
        }
        final File md5File = getDownloadMd5File(updateData);
        if (!md5File.exists()) {
            L.w(TAG, "local ota update data md5File: " + md5File.getAbsolutePath() + " not exist");
            return false;
        }
        String md5Str = OtaFileUtils.readFirstLine(md5File);
        return TextUtils.equals(md5Str, updateData.getPkgMd5());
    }

    /**
     * Every file path in this class is resolved against this directory.
     */
    public static File getOtaDir() {
        return FileStorageManager.getOtaDir();
    }

    /**
     * Each suffix is matched separately with endsWith, so passing '.req' and '.log' deletes both
     * kinds; a null listing, as for a missing directory, is logged and skipped.
     */
    public static void deleteFilesBySuffix(String... endName) {
        File dir = getOtaDir();
        for (String suffix : endName) {
            File[] files = dir.listFiles((d, name) -> name.endsWith(suffix));

            if (files != null) {
                for (File file : files) {
                    L.d(TAG, "begin to delete file: " + file);
                    boolean delete = file.delete();
                    if (delete)
                        L.d(TAG, String.format("deleteFile() delete exist %s file %s", suffix, file.getAbsolutePath()));
                    else
                        L.w(TAG, "delete failed");
                }
            } else {
                L.w(TAG, "files is empty");
            }
        }
    }

    /**
     * Builds the path only; the file may not exist.
     */
    public static File getDownloadPkgFile(CheckUpdateOtaUpdateData data) {
        return new File(getOtaDir(), data.getDownloadPkgName());
    }

    /**
     * Returns PxcManager's isLegacyPxcType result; when true, data goes through MCUOtaManager and
     * md5 values are sent instead of md5 file names.
     */
    private static boolean isNewChannel() {
        return PxcManager.getInstance(AppContext.getApplication()).isLegacyPxcType();
    }


    public static File getDownloadIcoFile(CheckUpdateOtaUpdateData data) {
        return new File(getOtaDir(), data.getDownloadIcoName());
    }

    public static File getDownloadMd5File(CheckUpdateOtaUpdateData data) {
        return new File(getOtaDir(), data.getDownloadMd5Name());
    }

    /**
     * Removes, from the passed list itself, every item for which some local file ending in 'bin'
     * parses through OtaLocalFileData to the same software id ignoring case and a version at least
     * the item's, then returns a copy of what is left. An item with version 5 is removed by a
     * local version 5 or 6 but kept for version 4. Names that fail to parse are logged and
     * skipped; a null or empty input gives null.
     */
    private List<CheckUpdateOtaUpdateData> filterDownloadedData(List<CheckUpdateOtaUpdateData> dataList) {
        List<CheckUpdateOtaUpdateData> result = null;
        if (dataList != null && dataList.size() > 0) {
            File otaDir = OtaManager.getOtaDir();
            for (Iterator<CheckUpdateOtaUpdateData> it = dataList.iterator(); it.hasNext(); ) {
                CheckUpdateOtaUpdateData data = it.next();
                // The directory is listed again for each item, so a file added during the loop is
                // seen by the items checked after it.
                File[] files = otaDir.listFiles((dir, name) -> name.endsWith("bin"));
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        try {
                            OtaLocalFileData localFileData = new OtaLocalFileData(file.getName());
                            if (localFileData.getSid().equalsIgnoreCase(data.getSoftwareId())
                                    && localFileData.getVersion() >= data.getVersionCode()) {
                                it.remove();
                                L.d(TAG, String.format("verifyFilterBinFile() delete remoteData because has localFileData %s",
                                        localFileData));
                                break;
                            }
                        } catch (Exception ignored) {
                            L.e(TAG, ignored);
                        }
                    }
                }
            }
            result = new ArrayList<>(dataList);
        }
        return result;
    }

    /**
     * A null list, sent when the user cancels, is passed to the chosen channel unchanged.
     */
    private void sendOtaData(List<OtaUpdateData> list) {
        if (isNewChannel()) {
            MCUOtaManager.sendOtaDataReady(list);
        } else {
            StandOtaManager.sendOtaFileList(list);
        }
    }

    /**
     * Copies the fields the transfer channels need; the md5 field holds the pkgMd5 value on the
     * new channel and the md5 file name otherwise. As a side effect it records
     * 'softwareId.versionCode' against the package name, so id 'A' with version 7 stores key 'A.7'
     * for getPkgNameByKey.
     */
    private static OtaUpdateData convertToOtaUpdateData(CheckUpdateOtaUpdateData updateData) {
        OtaUpdateData data = new OtaUpdateData();
        data.setSid(updateData.getSoftwareId());
        data.setVersionCode(updateData.getVersionCode());
        data.setVersionDesc(updateData.getVersionCodeDesc());
        data.setVersionTitle(updateData.getPkgTitle());
        data.setVersionDetail(updateData.getDetail());
        data.setIsFullDist(updateData.getIsFullDist());
        data.setName(updateData.getName());
        data.setSize(updateData.getPkgSize());
        data.setPackageName(updateData.getDownloadPkgName());
        data.setIcon(updateData.getDownloadIcoName());
        if (isNewChannel()) {
            data.setMd5(updateData.getPkgMd5());
        } else {
            data.setMd5(updateData.getDownloadMd5Name());
        }
        data.setCreateTime(updateData.getCreatedAt());
        data.setModifyTime(updateData.getUpdatedAt());
        L.d(TAG, "convertOtaUpdateData(), downloadMd5Name: " + updateData.getDownloadMd5Name() + ", md5: " + updateData.getPkgMd5());
        String key = updateData.getSoftwareId() + "." + updateData.getVersionCode();
        pkgNameCache.put(key, updateData.getDownloadPkgName());
        return data;
    }

    /**
     * Keeps the input order; list must not be null, since its size is read first.
     */
    public static List<OtaUpdateData> convertAllOtaUpdateData(List<CheckUpdateOtaUpdateData> list) {
        List<OtaUpdateData> updateList = new ArrayList<>(list.size());
        for (CheckUpdateOtaUpdateData data : list) {
            updateList.add(convertToOtaUpdateData(data));
        }
        return updateList;
    }

    /**
     * An existing file is left as it is; an IOException is logged and no file is made.
     */
    private static void createFileIfAbsent(File file) {
        if (file.exists()) {
            L.d(TAG, "createFile() exist file " + file.getAbsolutePath());
            return;
        }
        try {
            boolean result = file.createNewFile();
            if (result)
                L.d(TAG, "createFile() create new file " + file.getAbsolutePath());
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Creates empty placeholder files in the OTA directory for each item's md5 file name and bin
     * file name, skipping null or empty names and any file that already exists.
     */
    public static void createOtaFiles(List<OtaFileData> fileDataList) {
        File otaDir = getOtaDir();
        for (OtaFileData item : fileDataList) {
            String md5FileName = item.getFileName();
            String binFileName = item.getBinFile();

            if (md5FileName != null && md5FileName.length() > 0) {
                File file = new File(otaDir, md5FileName);
                createFileIfAbsent(file);
            }
            if (binFileName != null && binFileName.length() > 0) {
                File file = new File(otaDir, binFileName);
                createFileIfAbsent(file);
            }
        }
    }

    /**
     * Returns null for a key that no converted item has recorded; keys have the form
     * 'softwareId.versionCode'.
     */
    public static String getPkgNameByKey(String key) {
        return (String) pkgNameCache.get(key);
    }

    public void setCompleteCallback(OtaCompleteCallback callback) {
        this.completeCallback = callback;
    }

    /**
     * Builds a new dialog only when none is showing, so repeated calls do not stack prompts; it
     * cannot be cancelled by back or by an outside touch, and action runs on the enter button. If
     * the factory returns null, nothing is shown.
     */
    public void showDownloadDialog(Runnable action) {
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            downloadDialog = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
            if (downloadDialog != null) {
                downloadDialog.setCanceledOnTouchOutside(false);
                downloadDialog.setCancelable(false);
                downloadDialog.setContent(R.string.ota_download_str);
                downloadDialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                    @Override
                    public void onEnterClick() {
                        action.run();
                    }
                });
                downloadDialog.show();
            }
        }
    }

    /**
     * Same prompt built through createPhoneDialog and tracked in its own field, so both variants
     * can be shown at the same time.
     */
    public void showDownloadDialogAlt(Runnable action) {
        if (downloadDialogAlt == null || !downloadDialogAlt.isShowing()) {
            downloadDialogAlt = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (downloadDialogAlt != null) {
                downloadDialogAlt.setContent(R.string.ota_download_str);
                downloadDialogAlt.setCancelable(false);
                downloadDialogAlt.setCanceledOnTouchOutside(false);
                downloadDialogAlt.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                    @Override
                    public void onEnterClick() {
                        action.run();
                    }
                });
                downloadDialogAlt.show();
            }
        }
    }

    /**
     * Closes downloadDialogAlt, and only while it is showing.
     */
    public void dismissDownloadDialog() {
        if (downloadDialogAlt != null && downloadDialogAlt.isShowing()) {
            downloadDialogAlt.dismiss();
        }
    }

    /**
     * The dismiss listener clears the field, so the next call builds a fresh dialog; action runs
     * on the centre enter button.
     */
    public void showTransferFinishDialog(Runnable action) {
        if (transferFinishDialog == null || !transferFinishDialog.isShowing()) {
            transferFinishDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (transferFinishDialog != null) {
                transferFinishDialog.setCancelable(false);
                transferFinishDialog.setCanceledOnTouchOutside(false);
                transferFinishDialog.setContent(R.string.ota_transfer_finish);
                transferFinishDialog.setCenterEnterText(R.string.dialog_enter);
                transferFinishDialog.setOnDismissListener(new MirrorDialog.DismissListener() {
                    @Override
                    public void onDismiss(int type) {
                        transferFinishDialog = null;
                    }
                });
                transferFinishDialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                    @Override
                    public void onCenterEnterClick() {
                        action.run();
                    }
                });
                transferFinishDialog.show();
            }
        }
    }

    /**
     * createDialog counterpart of showTransferFinishDialog, with its own field and the same reset
     * on dismiss.
     */
    public void showTransferFinishDialogAlt(Runnable action) {
        if (transferFinishDialogAlt == null || !transferFinishDialogAlt.isShowing()) {
            transferFinishDialogAlt = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
            if (transferFinishDialogAlt != null) {
                transferFinishDialogAlt.setCancelable(false);
                transferFinishDialogAlt.setCanceledOnTouchOutside(false);
                transferFinishDialogAlt.setContent(R.string.ota_transfer_finish);
                transferFinishDialogAlt.setCenterEnterText(R.string.dialog_enter);
                transferFinishDialogAlt.setOnDismissListener(new MirrorDialog.DismissListener() {
                    @Override
                    public void onDismiss(int type) {
                        transferFinishDialogAlt = null;
                    }
                });
                transferFinishDialogAlt.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                    @Override
                    public void onCenterEnterClick() {
                        action.run();
                    }
                });
                transferFinishDialogAlt.show();
            }
        }
    }

    /**
     * Any existing transfer dialog is dismissed and replaced, so only the latest data list is
     * offered. Confirm converts the dataList given to this method and sends it on the channel from
     * isNewChannel; cancel sends null on that channel.
     */
    public void showTransferDialog(final Context context, List<CheckUpdateOtaUpdateData> dataList) {
        if (transferDialog != null) {
            if (transferDialog.isShowing()) {
                transferDialog.dismiss();
            }
            transferDialog = null;
        }
        transferDialog = MirrorLayerFactory.createPhoneDialog(MirrorOtaTransferDialog.class);
        if (transferDialog != null) {
            transferDialog.setTitle(R.string.ota_has_download_package);
            transferDialog.setTransferDataList(dataList);
            transferDialog.setActionListener(new MirrorOtaTransferDialog.TransferActionListener() {
                @Override
                public void onConfirm(List<OtaUpdateData> list) {
                    sendOtaData(convertAllOtaUpdateData(dataList));
                }

                @Override
                public void onCancel() {
                    sendOtaData(null);
                }
            });
            transferDialog.show();
        }
    }

    /**
     * Same flow as showTransferDialog, but built with createDialog and kept in
     * hasDownloadedDialog.
     */
    public void showHasDownloadedDialog(final Context context, List<CheckUpdateOtaUpdateData> dataList) {
        if (hasDownloadedDialog != null) {
            if (hasDownloadedDialog.isShowing()) {
                hasDownloadedDialog.dismiss();
            }
            hasDownloadedDialog = null;
        }
        hasDownloadedDialog = MirrorLayerFactory.createDialog(MirrorOtaTransferDialog.class);
        if (hasDownloadedDialog != null) {
            hasDownloadedDialog.setTitle(R.string.ota_has_download_package);
            hasDownloadedDialog.setTransferDataList(dataList);
            hasDownloadedDialog.setActionListener(new MirrorOtaTransferDialog.TransferActionListener() {
                @Override
                public void onConfirm(List<OtaUpdateData> list) {
                    sendOtaData(convertAllOtaUpdateData(dataList));
                }

                @Override
                public void onCancel() {
                    sendOtaData(null);
                }
            });
            hasDownloadedDialog.show();
        }
    }

    /**
     * Does nothing without an open network; otherwise the log scan, including its MD5 checks, runs
     * on a background thread and each log it keeps is posted as a report.
     */
    public void uploadLocalOtaLogs() {
        if (NetUtils.isOpenNetWork(AppContext.getApplication())) {
            ThreadUtils.executeAsync(() -> {
                List<File> logList = getLocalOtaLogs();
                if (logList != null && logList.size() > 0) {
                    for (final File file : logList) {
                        uploadOtaReport(AppContext.getApplication(), file.getName(), file.getAbsolutePath());
                    }
                }
            });
        }
    }

    /**
     * File names follow 'sid.version.proVersion.state.log': 'A.3.4.succ.log' reports id 'A',
     * previous version 3, new version 4 and success 1, while any state other than 'succ' (ignoring
     * case) reports 0. Names without exactly five parts are ignored. The stored HUID, or an empty
     * string, is sent as the ec id, and the file itself is attached to the request.
     */
    public void uploadOtaReport(final Context context, String fileName, String filePath) {
        String[] fileNameArr = fileName.split("\\.");  //sid.version.proVersion.state.log
        if (fileNameArr.length != 5) {
            return;
        }
        String huid = SpUtil.getString(AppContext.getApplication(), "SP_KEY_HUID", "");
        String sid = fileNameArr[0];
        int version = Integer.parseInt(fileNameArr[1]);
        int proVersion = Integer.parseInt(fileNameArr[2]);
        boolean status = "succ".equalsIgnoreCase(fileNameArr[3]);
        int success = status ? 1 : 0;
        UpdateReport updateReport = new UpdateReport();
        UpdateReportRequest request = new UpdateReportRequest();
        UpdateReportRequest.UpdateReportData data = new UpdateReportRequest.UpdateReportData();
        data.setEcId(huid);
        data.setSoftwareId(sid);
        data.setPreVersionCode(version);
        data.setProVersionCode(proVersion);
        data.setIsSuccess(success);
        request.setData(data);
        updateReport.setBody(request);
        updateReport.setUploadFilePath(fileName, filePath);
        updateReport.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<UpdateReportResponse>() {

            @Override
            public void onSuccess(UpdateReportResponse response, String responseStr) {
                // Deleting only on success leaves the log in place after a failed upload, so a
                // later uploadLocalOtaLogs can pick it up again.
                deleteUploadedFile(context, fileName);
            }

            @Override
            public void onFailure(Throwable throwable, String responseStr) {

            }
        });
        updateReport.post();
    }

    /**
     * A missing file is ignored, and the result of delete is not checked.
     */
    public void deleteUploadedFile(Context context, String fileName) {
        File file = new File(OtaManager.getOtaDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sends one converted item on the channel chosen by isNewChannel, recording its package name
     * as convertToOtaUpdateData does.
     */
    public void sendSingleUpdate(Context context, CheckUpdateOtaUpdateData data) {
        if (isNewChannel()) {
            MCUOtaManager.sendOtaDataReady(Collections.singletonList(convertToOtaUpdateData(data)));
        } else {
            StandOtaManager.sendOtaFileList(Collections.singletonList(convertToOtaUpdateData(data)));
        }
    }

    /**
     * Passes the four values straight to StandOtaManager.startOtaFtpServer.
     */
    public void sendUpgradeResult(String sid, String desc, int version, int proVersion) {
        StandOtaManager.getInstance().startOtaFtpServer(sid, desc, version, proVersion);
    }

    /**
     * Receives two nulls when there is nothing to report or the request failed; otherwise the
     * lists split items already downloaded from items still to download.
     */
    public interface OtaResultListener {
        void onResult(List<CheckUpdateOtaUpdateData> localDataList, List<CheckUpdateOtaUpdateData> remoteDataList);
    }

    /**
     * Called from onProgressUpdate once pendingUpdateList empties, and from onDownloadComplete.
     */
    public interface OtaCompleteCallback {
        void onComplete();
    }


}
