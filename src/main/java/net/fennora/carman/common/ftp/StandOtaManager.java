/*
 * Handles OTA commands given as JSON and reports results over the car connector. A type 1 command
 * lists the files to update: old request and bin files are cleared, new request files are written
 * and, when online, OtaManager is asked for updates. A type 2 command reports files that arrived.
 * Each one is checked against the OTA directory and its MD5; then either its old files are removed
 * and an upload report is sent, or it is deleted so the upgrade runs again. startOtaFtpServer
 * starts the FTP server and reports its ports and status.
 */
package net.fennora.carman.common.ftp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.OtaPrefs;

import app.message.AudioPortInfoCommand;
import app.message.OtaResultCommand;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MD5Utils;
import net.fennora.carman.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandOtaManager {

    private StandOtaManager() {}

    private static StandOtaManager instance;

    /**
     * Returns an empty list for null JSON or a missing or empty "data" array; otherwise copies the
     * five fields of each entry, using the opt defaults for absent keys.
     */
    private static List parseFileList(JSONObject requestJson) {
        List otaFileList = new ArrayList<OtaFileData>();
        if(requestJson == null){
            return otaFileList;
        }
        JSONArray dataArray = requestJson.optJSONArray("data");
        if(dataArray == null || dataArray.length() == 0){
            return otaFileList;
        }
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject fileList = dataArray.optJSONObject(i);
            OtaFileData otaFileData = new OtaFileData();
            otaFileData.setFileName(fileList.optString("fileName"));
            otaFileData.setFilePath(fileList.optString("filePath"));
            otaFileData.setBinFile(fileList.optString("binFile"));
            otaFileData.setFileMd5(fileList.optString("fileMd5"));
            otaFileData.setFileLength(fileList.optInt("fileLength"));
            otaFileList.add(otaFileData);
        }
        return otaFileList;
    }

    /**
     * 删除指定文件
     */
    private void deleteOldFiles(Context context, String fileId, String versionCode, String sign) {
        File dir = OtaManager.getOtaDir();
        File fileReq = new File(dir, fileId + "." + versionCode + ".req");
        if (fileReq.exists()) {
            fileReq.delete();
        }
        // listFiles returns null when dir is not a readable directory, so the result is
        // null-checked.
        File[] matchingFiles = dir.listFiles((dir1, name) -> name.startsWith(fileId + "." + sign) && !name.endsWith(".req"));
        if (matchingFiles != null) {
            for (File file : matchingFiles) {
                file.delete();
            }
        }
    }

    /**
     * Runs through ThreadUtils.executeOrRun. Each entry's fileName needs at least three
     * dot-separated parts for the split calls below.
     */
    private void processFileList(Context context, JSONObject requestJson) {
        ThreadUtils.executeOrRun(() -> {
            try {
                JSONArray dataArray = requestJson.optJSONArray("data");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        // getJSONObject throws JSONException for a non-object element, and the
                        // catch below then ends processing of the remaining entries.
                        JSONObject fileList = dataArray.getJSONObject(i);
                        String fileName = fileList.optString("fileName");
                        String filePath = fileList.optString("filePath");
                        int fileLength = fileList.optInt("fileLength");
                        String fileMd5 = fileList.optString("fileMd5");
                        File dir = OtaManager.getOtaDir();
                        //保存当前文件的json
                        OtaPrefs.putString(context, fileName, fileList.toString());
                        // Rejects any filePath that resolves outside the OTA directory, such as
                        // "../x".
                        if (!isInsideDir(dir, new File(dir, filePath))) {
                            L.e("StandOtaManager", "filePath outside ota dir: " + filePath);
                            continue;
                        }
                        // A non-zero length means the file was updated and must exist with a
                        // matching MD5, compared ignoring case. A missing or mismatching file is
                        // deleted so the upgrade runs again.
                        if (fileLength != 0) {
                            //更新文件,校验文件md5是否一致
                            File file = new File(dir, filePath);
                            if (file.exists()) {
                                String localFileMD5 = MD5Utils.getFileMD5(file);
                                // An empty local MD5 counts as a mismatch.
                                if (!TextUtils.isEmpty(localFileMD5) && localFileMD5.equalsIgnoreCase(fileMd5)) {
                                    //删除旧文件
                                    deleteOldFiles(context, fileName.split("\\.")[0], fileName.split("\\.")[1], fileName.split("\\.")[2]);
                                    // 上报OTA更新结果
                                    if (NetUtils.isOpenNetWork(context)) {
                                        String dstPath = dir + filePath;
                                        OtaManager.getInstance().uploadOtaReport(context, fileName, dstPath);
                                    }
                                } else {
                                    //md5不一致,删除文件,进行重新升级
                                    OtaManager.getInstance().deleteUploadedFile(context, fileName);
                                }
                            } else {
                                //文件不存在,删除文件,进行重新升级
                                OtaManager.getInstance().deleteUploadedFile(context, fileName);
                            }
                        } else {
                            // 文件长度为0,不升级
                            //删除旧文件
                            deleteOldFiles(context, fileName.split("\\.")[0], fileName.split("\\.")[1], fileName.split("\\.")[2]);
                            // 上报OTA更新结果
                            if (NetUtils.isOpenNetWork(context)) {
                                // A zero-length entry takes the same path as a verified file: old
                                // files are removed, and the report is sent only when online.
                                String dstPath = dir + filePath;
                                OtaManager.getInstance().uploadOtaReport(context, fileName, dstPath);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                L.e("StandOtaManager", e);
            }
        });
    }

    /**
     * Compares canonical paths, which resolve "..", so for dir "ota" it accepts "ota/a.bin" and
     * the directory itself. The appended separator makes it reject "ota2/a.bin". An IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            L.e("StandOtaManager", e);
            return false;
        }
    }

    /**
     * Creates the single instance on first use, checking again under the class lock.
     */
    public static StandOtaManager getInstance() {
        if (instance == null) {
            synchronized (StandOtaManager.class){
                if(instance == null){
                    instance = new StandOtaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Dispatches on "type". An absent key gives 0 from optInt, which falls to default and is
     * ignored, as is every type other than 1 and 2.
     */
    public void handleOtaCommand(Context context, JSONObject jsonObject) {
        int type = jsonObject.optInt("type");
        switch (type) {
            case 1:
                // 清空.req文件和.bin文件
                OtaManager.deleteFilesBySuffix(".req", ".bin");
                // The old .req and .bin files are already deleted when an empty list returns here.
                List otaFileList = parseFileList(jsonObject);
                if (otaFileList.isEmpty()) {
                    L.e("StandOtaManager", "otaFileList isEmpty json: " + jsonObject);
                    return;
                }
                // 生成req文件
                OtaManager.createOtaFiles(otaFileList);

                // 检测网络并下载OTA文件
                if (NetUtils.isOpenNetWork(context)) {
                    OtaManager.getInstance().requestOtaUpdate((localDataList, remoteDataList) -> {
                        if ((localDataList != null && localDataList.size() > 0) || (remoteDataList != null && remoteDataList.size() > 0)) {
                            // Forwards results on the main thread after 1200 ms. With no results,
                            // an OtaResultCommand with no data or code set is sent instead.
                            ThreadUtils.postOnMainThread(() -> OtaManager.getInstance().notifyResultListeners(localDataList, remoteDataList), 1200);
                        } else {
                            OtaResultCommand otaResultCommand = new OtaResultCommand(context);
                            PxcManager pxcManager = PxcManager.getInstance(context);
                            pxcManager.getCarConnector().sendCommand(otaResultCommand);
                        }
                    });
                } else {
                    OtaResultCommand otaResultCommand = new OtaResultCommand(context);
                    // Without network, the command is sent with code -3.
                    otaResultCommand.setCode(-3);
                    PxcManager pxcManager = PxcManager.getInstance(context);
                    pxcManager.getCarConnector().sendCommand(otaResultCommand);
                }
                break;
            case 2:
                processFileList(context, jsonObject);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the FTP server and reports the outcome as an AudioPortInfoCommand with both ports: ok
     * with errCode 0 on success, or not ok with errCode -1 and the server's message on failure.
     */
    public void startOtaFtpServer(String user, String password, int dataPort, int ctrlPort) {
        Context appContext = AppContext.getApplication();
        FtpManager.getInstance().startServer(dataPort, ctrlPort, user, password, new FtpManager.FtpCallback() {
            @Override
            public void onFailure(String responseStr) {
                L.d("StandOtaManager", "startOtaFtpServer onCreateFailure");
                AudioPortInfoCommand serverResponse = new AudioPortInfoCommand(appContext);
                serverResponse.setCtrlPort(ctrlPort);
                serverResponse.setDataPort(dataPort);
                serverResponse.setOk(false);
                serverResponse.setErrCode(-1);
                serverResponse.setErrMsg(responseStr);
                PxcManager pxcManager = PxcManager.getInstance(appContext);
                pxcManager.getCarConnector().sendCommand(serverResponse);
            }
            @Override
            public void onSuccess() {
                L.d("StandOtaManager", "startOtaFtpServer onCreateSuccess");
                AudioPortInfoCommand serverResponse = new AudioPortInfoCommand(appContext);
                serverResponse.setCtrlPort(ctrlPort);
                serverResponse.setDataPort(dataPort);
                serverResponse.setOk(true);
                serverResponse.setErrCode(0);
                PxcManager pxcManager = PxcManager.getInstance(appContext);
                pxcManager.getCarConnector().sendCommand(serverResponse);
            }
        });
    }

    /**
     * Sends the list as the result data, or code -5 with no data when the list is null.
     */
    public static void sendOtaFileList(List list) {
        Application context = AppContext.getApplication();
        OtaResultCommand otaResultCommand = new OtaResultCommand(context);
        if (list == null) {
            otaResultCommand.setCode(-5);
        } else{
            otaResultCommand.setDataList(list);
        }
        PxcManager pxcManager = PxcManager.getInstance(context);
        pxcManager.getCarConnector().sendCommand(otaResultCommand);
    }

}
