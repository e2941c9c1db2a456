/*
 * Queues recorder file downloads and runs them one at a time. Tasks are stored through
 * RecorderRepository with integer states; the code sets 1 while a task waits, 2 while it downloads
 * and 3 when it is paused. addDownloadTasks checks each name against the save folder, makes the
 * path unique on disk, saves the tasks, posts an ADD event and calls startNextDownload. That
 * method starts the first waiting task only when none is in state 2. Each start registers a
 * car-connector callback that pauses the current download and posts INCOMPLETE.
 */
package recorder;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import callback.DownloadCallback;
import app.download.DownloadEngine;
import app.recorder.RecorderRepository;

import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;
import net.fennora.carman.jaldaNo.model.JSDownloadParams;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.FileUtils;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;

import events.DownloadStatus;
import events.DownloadTaskEvent;

/**
 * Description: Car Recorder Download Manager
 *      1 支持多个下载任务入队列
 *      2 支持手动取消下载任务
 *      3 支持暂停下载任务，恢复下载任务
 *      4 支持多个下载任务如何下载，先下载哪个。
 */
public class JaldaNoDownloadManager {
    public final static String TAG = "CRecorderDownManager";
    /**
     * Registered with the car connector in startOrResumeDownload; when run, it pauses the active
     * task, marks every incomplete task paused, and then posts INCOMPLETE.
     */
    private static final ConditionalRunnable incompleteCallback = new ConditionalRunnable() {
        @Override
        public void run() {
            JaldaNoDownloadManager.getInstance().pauseCurrentDownload();
            EventBus.getDefault().post(DownloadStatus.INCOMPLETE);
        }
    };
    /**
     * Scratch state shared between addDownloadTasks and resolveFileName: the current duplicate
     * number and the path chosen so far.
     */
    int duplicateIndex = 1;
    String currentFilePath = "";

    public static JaldaNoDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The subfolder name under the public Pictures directory depends on a Config flag; the folder
     * is created on demand and the mkdirs result is only logged.
     */
    public static File getSavePath() {
        String drMFlag = "ExampleAppB_Global";
        if (Config.isMotoEasyride()) {
            drMFlag = "ExampleAppA";
        }
        File savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), drMFlag);
        if (!savePath.exists()) {
            boolean ret = savePath.mkdirs();
            L.i(TAG, "getSavePath: mkdirs = " + ret);
        }
        return savePath;
    }

    public static String getFilePath(String fileName) {
        return getSavePath().getPath() + File.separatorChar + fileName;
    }

    /**
     * Compares canonical paths, with a trailing separator on the base. For example, base "/p/A/"
     * and a name "../x.mp4" resolve to "/p/x.mp4", which is rejected, and a sibling folder
     * "/p/AB/x" is also rejected. An IOException counts as outside.
     */
    private static boolean isInsideSaveDir(String filePath) {
        try {
            String base = getSavePath().getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 入队列。1 存在数据表。
     *
     * @param jsDownloadParamsList 要下载的任务参数列表
     */
    public void addDownloadTasks(List<JSDownloadParams> jsDownloadParamsList) {
        List<JaldaNoDownInfo> downInfoList = new ArrayList<>();
        for (JSDownloadParams params : jsDownloadParamsList) {
            String filePath = getFilePath(params.getName());
            if (!isInsideSaveDir(filePath)) {
                L.d(TAG, "addDownTask 忽略无效文件名:" + params.getName());
                continue;
            }
            // The order matters: reset the counter, seed the path, then let resolveFileName
            // rewrite currentFilePath until no file exists at that path.
            duplicateIndex = 1;
            currentFilePath = filePath;
            resolveFileName(filePath);
            L.d(TAG, "addDownTask 文件名:" + currentFilePath);
            downInfoList.add(JaldaNoDownInfo.create(params, currentFilePath));
        }
        // All accepted tasks are saved in one call; the ADD event carries -1 as its number, and a
        // download starts only if none is active.
        RecorderRepository.getInstance().saveTasks(AppContext.getApplication(), null, downInfoList);
        EventBus.getDefault().post(new DownloadTaskEvent(DownloadTaskEvent.TaskState.ADD, -1));
        startNextDownload();
    }

    /**
     * 停止/取消 下载
     */
    public void cancelDownload(JaldaNoDownInfo downInfo) {
        DownloadEngine.getInstance().cancel(downInfo.getUrl(), downInfo.getSdFilePath());
    }

    /**
     * 开始/继续下载
     *
     * @param downInfo 下载的任务信息
     */
    public void startOrResumeDownload(JaldaNoDownInfo downInfo) {
        L.d(TAG, "开始/继续下载: url:" + downInfo.getUrl() + "  保存路径:" + downInfo.getSdFilePath() + "  本地数据库id:" + downInfo.getSqlId() + " ");
        // Each start gets a new DownloadCallback, and the repository id is passed so the engine
        // can refer back to the stored task.
        DownloadEngine.getInstance().start(downInfo.getUrl(), downInfo.getSdFilePath(), downInfo.getSqlId(), new DownloadCallback());
        // The incomplete callback is added again on every start.
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().addCallback(incompleteCallback);
    }

    /**
     * 获取当前下载任务的下载进度
     *
     * @return 下载进度
     */
    public long getDownloadProgress(JaldaNoDownInfo downInfo) {
        return DownloadEngine.getInstance().getProgress(downInfo.getUrl(), downInfo.getSdFilePath());
    }

    public boolean isPhoneStorageNotEnough() {
        // Free bytes = block size × available blocks (the variable named totalBlocks holds the
        // available count). The threshold is 1024³ = 1073741824 bytes, so 900 MB free returns
        // true.
        StatFs statFs = new StatFs(getSavePath().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getAvailableBlocksLong();
        long availableSpace = blockSize * totalBlocks;
        String formatAvailableSpace = Formatter.formatFileSize(AppContext.getApplication(), availableSpace);

        // 手机可用内存小于1G
        boolean result =  availableSpace < 1024 * 1024 * 1024;
        L.d(TAG, "isPhoneStorageNotEnough: " + result + " ,availableSpace=" + formatAvailableSpace);
        return result;
    }

    /**
     * 暂停下载
     *
     * @param downInfo 下载的任务信息
     */
    public void pauseDownload(JaldaNoDownInfo downInfo){
        // The task is marked 3 in storage first. The state checked next comes from the passed
        // object, not from a fresh read; only if it was 2 is the engine stopped and the next
        // waiting task started.
        RecorderRepository.getInstance().setTaskStateById(AppContext.getApplication(), downInfo.getSqlId(), 3);
        if (downInfo.getState() == 2) {
            getInstance().stopDownload(downInfo);
            getInstance().startNextDownload();
        }
    }

    /**
     * 暂停
     */
    public void pauseCurrentDownload() {
        JaldaNoDownInfo downInfo = RecorderRepository.getInstance().getDownloading(AppContext.getApplication());
        if (downInfo != null) {
            // The active task is paused and stopped, and then every remaining incomplete task is
            // set to 3, so nothing is left waiting.
            RecorderRepository.getInstance().setTaskStateById(AppContext.getApplication(), downInfo.getSqlId(), 3);
            stopDownload(downInfo);
        }
        RecorderRepository.getInstance().setAllIncompleteState(AppContext.getApplication(), 3);
    }

    /**
     * 停止下载
     */
    public void stopDownload(JaldaNoDownInfo downInfo) {
        DownloadEngine.getInstance().stop(downInfo.getUrl(), downInfo.getSdFilePath());
    }

    /**
     * Renames recursively until no file exists at the path. For example, if "/d/clip.mp4" exists,
     * it becomes "/d/clip_1.mp4"; if that exists, the name part before "_" gives prefix "/d/clip",
     * the counter goes 1→2, and the path becomes "/d/clip_2.mp4". A name such as "a_b.mp4" becomes
     * "a_2.mp4".
     */
    public void resolveFileName(String filePath) {
        if(FileUtils.isFileExist(filePath)) {
            String suffix = filePath.substring(filePath.lastIndexOf("."));
            // 只在文件名部分查找 "_"，目录名中的 "_" 不参与编号
            int nameStart = filePath.lastIndexOf(File.separatorChar) + 1;
            String fileName = filePath.substring(nameStart);
            if(fileName.contains("_")) {
                String prefix = filePath.substring(0, nameStart) + fileName.split("_")[0];
                duplicateIndex++;
                currentFilePath = prefix + "_" + duplicateIndex + suffix;
            } else {
                currentFilePath = filePath.replace(suffix, "_1" + suffix);
            }
            resolveFileName(currentFilePath);
        }
    }

    /**
     * Synchronized with startNextDownload on the same instance, so two callers cannot both see no
     * active task and start two downloads.
     */
    public synchronized void startOrQueueDownload(JaldaNoDownInfo downInfo) {
        JaldaNoDownInfo downloading = RecorderRepository.getInstance().getDownloading(AppContext.getApplication());
        // 当前是否也有下载的文件，有的话先等别人下载完
        if (downloading != null) {
            L.d(TAG, "other file is downloading: " + downloading.getFileName());
            // While another task is active, this one is only marked waiting (1), and
            // startNextDownload picks it up later.
            RecorderRepository.getInstance().setTaskStateById(AppContext.getApplication(), downInfo.getSqlId(), 1);
        } else {
            RecorderRepository.getInstance().setTaskStateById(AppContext.getApplication(), downInfo.getSqlId(), 2);
            getInstance().startOrResumeDownload(downInfo);
        }
    }

    /**
     * 重置未完成任务的状态，然后下载下一个
     */
    public void requeueAndStartNext() {
        // Every incomplete task is reset to waiting (1) before the next start, so paused tasks
        // join the queue again.
        RecorderRepository.getInstance().setAllIncompleteState(AppContext.getApplication(), 1);
        startNextDownload();
    }

    /**
     * 下载下一个。取状态是等
     */
    public synchronized void startNextDownload() {
        //获取正在下载
        JaldaNoDownInfo downloading = RecorderRepository.getInstance().getDownloading(AppContext.getApplication());
        // This check enforces a single active download.
        if (downloading != null) {
            L.ps(TAG, "downNext: 已存在正在进行的下载任务");
            return;
        }
        // Which waiting task comes first is decided by the repository. It is marked 2 before the
        // engine starts, so a repeated call sees it as active.
        JaldaNoDownInfo firstTask = RecorderRepository.getInstance().getFirstWaitTask(AppContext.getApplication());
        if (firstTask != null) {
            //修改下载第一个数据状态为正在下载
            RecorderRepository.getInstance().setTaskStateById(AppContext.getApplication(), firstTask.getSqlId(), 2);
            startOrResumeDownload(firstTask);
        }
    }

    private JaldaNoDownloadManager() {
        AppContext.getApplication().getApplicationInfo();
    }

    /**
     * Holder idiom: the manager is built on the first getInstance call, and class initialization
     * makes this thread-safe.
     */
    private static abstract class InstanceHolder {
        private static final JaldaNoDownloadManager instance = new JaldaNoDownloadManager();
    }
}
