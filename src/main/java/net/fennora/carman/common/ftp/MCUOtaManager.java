/*
 * Sends MCU firmware packages over the legacy connector. startMCUOta reads each listed package
 * from the OTA directory, splits it into fixed-size blocks and passes them to sendPackageData,
 * which sends one block per timer tick. Only one Timer runs at a time. A send requested while a
 * timer is active is queued in pendingSends and starts when the running timer stops. Every caller
 * of sendPackageData holds the instance lock, so the timer field and the queue change under that
 * lock. sendOtaFileList covers the request-file stage before the transfer, and sendOtaDataReady
 * reports results after it.
 */
package net.fennora.carman.common.ftp;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;

import org.json.JSONObject;

import app.ota.OtaDataRequest;
import app.ota.OtaResultRequest;

public class MCUOtaManager {

    private MCUOtaManager() {}

    private static MCUOtaManager instance;

    /**
     * Holds the timer that is sending blocks, or null when idle; while it is non-null, new sends
     * are queued instead of started.
     */
    private Timer timer;

    /**
     * Holds sends waiting for the active timer, run first-in first-out; each startMCUOta call
     * clears it.
     */
    private final List<Runnable> pendingSends = new ArrayList<>();

    /**
     * Builds one OtaFileData per JSON entry, named sid.vc.req: sid "abc" and vc 3 give
     * "abc.3.req", and a missing vc becomes 0 through optInt. Each element must be a JSONObject or
     * the cast fails.
     */
    private static List buildFileList(List otaFileArray) {
        List otaFileList = new ArrayList<OtaFileData>();
        for (Object obj : otaFileArray) {
            OtaFileData fileData = new OtaFileData();
            JSONObject fileObj = (JSONObject)obj;
            fileData.setFileName(fileObj.optString("sid") + "." + fileObj.optInt("vc") + ".req");
            otaFileList.add(fileData);
        }
        return otaFileList;
    }

    /**
     * Creates the single instance on first use, checking again under the class lock so callers
     * racing on first use share one object.
     */
    public static MCUOtaManager getInstance() {
        if (instance == null) {
            synchronized (MCUOtaManager.class){
                if(instance == null){
                    instance = new MCUOtaManager();
                }
            }
        }
        return instance;
    }

    private boolean isDeviceReady() {
        Application appContext = AppContext.getApplication();
        return PxcManager.getInstance(appContext).getLegacyConnector().isConnected();
    }

    /**
     * Reads the file in blockSize chunks and copies only the bytes read, so a 2500-byte file with
     * blockSize 1024 gives blocks of 1024, 1024 and 452. An IOException empties the list so no
     * partly read file is sent; an empty file also gives an empty list.
     */
    private List<byte[]> splitFile(File file, int blockSize) {
        List<byte[]> blocks = new ArrayList();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            int bytesRead = 0;
            byte[] buffer= new byte[blockSize];
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                blocks.add(Arrays.copyOf(buffer, bytesRead));
                L.d("MCUOtaManager", "readLength is: " + bytesRead + ", splitSize is: " + blockSize);
            }
        } catch (IOException e) {
            L.e("MCUOtaManager", e);
            blocks.clear();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    L.e("MCUOtaManager", e);
                }
            }
        }
        return blocks;
    }

    /**
     * Wraps the list in an OtaResultRequest and sends it on the legacy connector; a null list is
     * logged and ignored.
     */
    public static void sendOtaDataReady(List resultArray) {
        if (resultArray == null) {
            L.e("MCUOtaManager", "skip sendOtaDataReady invalid params");
            return;
        }
        Application appContext = AppContext.getApplication();
        OtaResultRequest request = new OtaResultRequest(appContext);
        request.setFiles(resultArray);
        PxcManager pxcManager = PxcManager.getInstance(appContext);
        pxcManager.getLegacyConnector().sendCommand(request);
    }

    /**
     * Sends the blocks for one sid, one every delay milliseconds, from a new Timer. If the device
     * is not connected, the package is dropped rather than queued.
     */
    private void sendPackageData(List<byte[]> blocks, String sid, int interval) {
        Context context = AppContext.getApplication();
        if (!isDeviceReady()) {
            return;
        }
        int delay = 100;
        try {
            // interval is blocks per second, so 10 gives 100 ms. An interval of 0 throws
            // ArithmeticException, which is caught here and keeps the 100 ms default.
            delay = 1000 / interval;
        } catch (Exception e) {
            L.e("MCUOtaManager", e);
        }
        L.d("MCUOtaManager", "sendOtaPackageData, sleepTime: " + delay);
        if (this.timer != null){
            pendingSends.add(() -> sendPackageData(blocks, sid, interval));
            return;
        }
        final Timer sendTimer = new Timer();
        this.timer = sendTimer;
        // 每个周期发送一个数据块,发送完毕或设备未就绪时停止
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A new iterator each tick starts at the current head, because the previous tick
                // removed its block.
                Iterator<byte[]> blockIterator = blocks.iterator();
                // Stops on disconnect or once the list is drained. An empty block list stops on
                // the first tick without calling onDownloadComplete.
                if(!isDeviceReady() || !blockIterator.hasNext()){
                    synchronized (MCUOtaManager.this) {
                        sendTimer.cancel();
                        // Only the timer that is still current clears the field and starts the
                        // next queued send; a timer replaced by startMCUOta only cancels itself.
                        if (timer == sendTimer) {
                            timer = null;
                            if (!pendingSends.isEmpty()) {
                                pendingSends.remove(0).run();
                            }
                        }
                    }
                    return;
                }
                byte[] block = blockIterator.next();
                OtaDataRequest request = new OtaDataRequest(context);
                // Checked before removal: a size of 1 marks the final block, which is flagged in
                // the request and then reported complete for its sid.
                boolean isLast = blocks.size() == 1;
                request.setOtaData(sid, block, isLast);
                PxcManager pxcManager = PxcManager.getInstance(context);
                pxcManager.getLegacyConnector().sendCommand(request);
                blockIterator.remove();
                if (isLast) {
                    OtaManager.getInstance().onDownloadComplete(sid);
                }
            }
        }, 0, delay);
    }

    /**
     * Cancels any running transfer, drops queued ones, then starts one transfer per listed package
     * that exists. The first one starts at once and the later ones queue behind it. Null or empty
     * lists and a splitSize of zero or less are rejected.
     */
    public synchronized void startMCUOta(List otaFileList, int splitSize, int interval) {
        if (otaFileList == null || otaFileList.isEmpty() || splitSize <= 0) {
            L.e("MCUOtaManager", "skip onMCUStartOTA invalid params");
            return;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        pendingSends.clear();
        File otaDir = OtaManager.getOtaDir();
        Iterator iterator = otaFileList.iterator();
        while (iterator.hasNext()) {
            JSONObject fileObj = (JSONObject)iterator.next();
            // Looks up the package file name from the sid.vc key rather than building it here.
            String fileName = OtaManager.getPkgNameByKey(fileObj.optString("sid") + "." + fileObj.optInt("vc"));
            File file = new File(otaDir, fileName);
            if (file.exists()) {
                List<byte[]> blocks = splitFile(file, splitSize);
                sendPackageData(blocks, fileObj.optString("sid"), interval);
            } else {
                L.w("MCUOtaManager", "ota pack not exist: " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Replaces the request files with ones for the list. When online, asks OtaManager for updates
     * and forwards local or remote results to listeners on the main thread if either list is
     * non-empty.
     */
    public void sendOtaFileList(Context context, List list) {
        // 清空.req文件和.bin文件
        OtaManager.deleteFilesBySuffix(".req", ".bin");
        List otaFileList = buildFileList(list);
        if (otaFileList.isEmpty()) {
            L.e("MCUOtaManager", "otaFileList isEmpty json: ");
            return;
        }
        // 生成req文件
        OtaManager.createOtaFiles(otaFileList);

        // 检测网络并下载OTA文件
        if (NetUtils.isOpenNetWork(context)) {
            OtaManager.getInstance().requestOtaUpdate((localDataList, remoteDataList) -> {
                if ((localDataList != null && localDataList.size() > 0) || (remoteDataList != null && remoteDataList.size() > 0) ) {
                    ThreadUtils.runOnMainThread(
                        () -> OtaManager.getInstance().notifyResultListeners(localDataList, remoteDataList)
                    );
                } else {
                    L.d("MCUOtaManager", "localDataList or remoteDataList is null");
                }
            });
        } else {
            L.e("MCUOtaManager", "network error");
        }
    }

}
