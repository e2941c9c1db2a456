/*
 * Runs OTA package downloads through the file downloader from one shared instance. Callers set a
 * download listener and then start single or batch downloads. A fresh download first checks any
 * existing package by MD5; only on a mismatch does it write the MD5 file, fetch the icon in the
 * background and probe the URL. The status and file-change listeners report back through the same
 * listener field. Network work can first pass a check that may ask before using mobile data, and
 * syncDownloadStatus copies the downloader's records onto update entries and resets entries whose
 * files are gone.
 */
package ota;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.MirrorCheckedDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.ftp.OtaFileUtils;
import net.fennora.carman.common.ftp.OtaManager;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.SpUtil;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.base.BaseUrlFileInfo;
import org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

public class OtaDownloadManager {
    static final String TAG = "OtaDownloadManager";
    /**
     * Preference key for whether the mobile-data dialog is still shown; it defaults to true and is
     * set false only when the user ticks never-show and continues.
     */
    private static final String KEY_SHOW_MOBILE_DIALOG = "KEY_SHOW_MOBILE_DIALOG";
    private static OtaDownloadManager instance;

    /**
     * Listeners are registered only if the downloader is already initialized, and since the
     * constructor runs once, an instance created earlier never registers them. Both listener
     * fields are set before this body runs, because field initializers run ahead of the
     * constructor body.
     */
    private OtaDownloadManager() {
        final boolean isInit = FileDownloader.isInit();
        L.d(TAG, "OtaDownloadManager new instance FileDownloader isInit: " + isInit);
        if (isInit) {
            FileDownloader.registerDownloadStatusListener(statusListener);
            FileDownloader.registerDownloadFileChangeListener(fileChangeListener);
        }
    }

    /**
     * Only deletions are forwarded to the download listener; creation and update events are
     * ignored.
     */
    private final OnDownloadFileChangeListener fileChangeListener = new OnDownloadFileChangeListener() {
        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
        }

        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
            L.d(TAG, "onDownloadFileDeleted() downloadFileInfo: " + downloadFileInfo);
            if (downloadListener == null) return;
            if (downloadFileInfo != null) {
                downloadListener.onFileDeleted(downloadFileInfo.getFileName());
            }
        }
    };

    /**
     * Holds this manager so the status callbacks read its current download listener.
     */
    private final OnRetryableFileDownloadStatusListener statusListener = new DownloadStatusListener(this);

    /**
     * Starts or resumes the downloader task for the entry's package URL and save path, skipping
     * the MD5 check, side files and URL probe of checkAndDownload.
     */
    private synchronized void startDownloadTask(CheckUpdateOtaUpdateData data, boolean verifyMobileDialog) {
        final Runnable runnable = () -> {
            final String downloadUrl = data.getPkgPath();
            String saveFilePath = OtaManager.getDownloadPkgFile(data).getAbsolutePath();
            FileDownloader.start(downloadUrl, saveFilePath);
        };
        if (verifyMobileDialog) {
            checkNetworkAndRun(runnable);
        } else {
            runnable.run();
        }
    }

    private synchronized void checkAndDownload(CheckUpdateOtaUpdateData data, boolean verifyMobileDialog) {
        L.d(TAG, "download() downloadListener: " + downloadListener + " data: " + data
                + " verifyMobileDialog: " + verifyMobileDialog);
        // URL and directory are read now and captured by the callbacks below.
        String downloadUrl = data.getPkgPath();
        String md5Code = data.getPkgMd5();
        File downloadDataDir = OtaManager.getOtaDir();
        final File downloadPkgFile = OtaManager.getDownloadPkgFile(data);
        // An existing package that already matches the expected MD5 is reported complete without
        // any network use.
        OtaFileUtils.verifyFileMd5Async(downloadPkgFile, md5Code, isMd5Equals -> {
            if (isMd5Equals) {
                if (downloadListener != null) {
                    downloadListener.onCompleted(downloadPkgFile.getName());
                }
            } else {
                // A mismatching package file is removed before the network step, even if the
                // network check later stops the download.
                if (downloadPkgFile.exists()) {
                    boolean deleted = downloadPkgFile.delete();
                    if (deleted) {
                        L.d(TAG, "downloadFile delete existFile " + downloadPkgFile.getAbsolutePath());
                    }
                }
                final Runnable runnable = () -> {
                    // 缓存md5和icon
                    ThreadUtils.executeAsync(() -> {
                        writeMd5File(data);
                        downloadIcon(data);
                    });
                    // UrlDetectListener chooses between creating a new task and starting the one
                    // the downloader already knows.
                    FileDownloader.detect(downloadUrl, new UrlDetectListener(OtaDownloadManager.this, downloadDataDir, downloadPkgFile, data));
                };
                if (verifyMobileDialog) {
                    checkNetworkAndRun(runnable);
                } else {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Creates the instance on first use, which is also when the constructor tries to register the
     * listeners.
     */
    public static synchronized OtaDownloadManager getInstance() {
        if (instance == null) {
            synchronized (OtaDownloadManager.class) {
                if (instance == null) {
                    instance = new OtaDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Percentage of bytes received; the 100.0 forces floating-point division, e.g. 512 of 2048
     * bytes gives 25.0.
     */
    static double getProgress(DownloadFileInfo downloadFileInfo) {
        final long fileSizeLong = downloadFileInfo.getFileSizeLong();
        final long downloadedSizeLong = downloadFileInfo.getDownloadedSizeLong();
        return downloadedSizeLong * 100.0 / fileSizeLong;
    }

    /**
     * Fetches the entry's icon once: an existing icon file is kept as is, and a response other
     * than 200 writes no file.
     */
    private synchronized void downloadIcon(CheckUpdateOtaUpdateData data) {
        File downloadIconFile = null;
        URL url = null;
        HttpURLConnection connection = null;
        try {
            downloadIconFile = OtaManager.getDownloadIcoFile(data);
            if (downloadIconFile.exists()) {
                L.d(TAG, "verifyDownloadIcon() icon file exist");
                return;
            }
            final long begin = System.currentTimeMillis();
            url = new URL(data.getIcon());
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() == 200) {
                try (InputStream inputStream = connection.getInputStream();
                     OutputStream outputStream = new FileOutputStream(downloadIconFile)) {
                    // Copies in 2048-byte chunks.
                    byte[] buffer = new byte[1024 << 1];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    inputStream.close();
                } catch (Exception e) {
                    L.e(TAG, e);
                    // A partial icon is deleted when the copy fails, since the existence check
                    // above would otherwise accept it on the next call.
                    downloadIconFile.delete();
                }
                L.d(TAG, "verifyDownloadIcon() url: " + url + " downloadIconFile: " + downloadIconFile.getAbsolutePath() + " cost: " + (System.currentTimeMillis() - begin));
            }
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs the task only when the network allows it. With no network it never runs the task and
     * shows a toast only if a listener is set. It runs at once on a non-mobile network, when
     * never-show is stored, or when no listener is set to choose the dialog style. Otherwise the
     * task runs only on continue: cancel tells the listener and drops the task, and a null dialog
     * runs nothing.
     */
    private void checkNetworkAndRun(Runnable runnable) {
        if (!NetUtils.isOpenNetWork(AppContext.getApplication())) {
            L.d(TAG, " checkNetwork return");
            if (null != downloadListener) {
                // Car mode picks a different toast call; the same string is shown either way.
                if (downloadListener.isCarMode()) {
                    ToastUtil.showToastRes(R.string.stander_network_avoid);
                } else {
                    ToastUtil.showToastLong(R.string.stander_network_avoid);
                }
            }
            return;
        }
        if (!NetUtils.isMobileNetwork(AppContext.getApplication())) {
            L.w(TAG, "verifyShowMobileDialog() not mobileNetwork");
            runnable.run();
            return;
        }
        boolean needShow = SpUtil.getBoolean(AppContext.getApplication(), KEY_SHOW_MOBILE_DIALOG, true);
        if (!needShow) {
            L.w(TAG, "verifyShowMobileDialog() not needShow");
            runnable.run();
            return;
        }
        if (downloadListener == null) {
            L.e(TAG, "verifyShowMobileDialog() mDownloadListener is null");
            runnable.run();
            return;
        }
        final MirrorCheckedDialog dialog;
        boolean carMode = downloadListener.isCarMode();
        if (carMode) {
            dialog = MirrorLayerFactory.createDialog(MirrorCheckedDialog.class);
        } else {
            dialog = MirrorLayerFactory.createPhoneDialog(MirrorCheckedDialog.class);
        }
        if (dialog != null) {
            // The dialog can't be dismissed by back or an outside touch, so one of its two buttons
            // decides.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.ota_mobile_dialog_title);
            dialog.setContent(R.string.ota_mobile_dialog_content);
            dialog.setEnterText(R.string.ota_status_continue);
            dialog.setCancelText(R.string.ec_usb_cancel);
            dialog.setActionListener(new MirrorCheckedDialog.ActionListener() {
                @Override
                public void onCancelClick(boolean isNeverShow) {
                    if (downloadListener != null) downloadListener.onDialogCancel();
                }

                @Override
                public void onEnterClick(boolean isNeverShow) {
                    if (isNeverShow) {
                        // Ticking never-show and continuing stores false, so later checks on
                        // mobile data run the task straight away.
                        SpUtil.put(AppContext.getApplication(), KEY_SHOW_MOBILE_DIALOG, false);
                    }
                    runnable.run();
                }
            });
            dialog.show();
        }
    }


    /**
     * Rewrites the MD5 file only when its first line differs from the expected MD5, ignoring case;
     * an empty first line always leads to a write.
     */
    private synchronized void writeMd5File(CheckUpdateOtaUpdateData data) {
        final String pkgMd5 = data.getPkgMd5();
        final File md5File = OtaManager.getDownloadMd5File(data);
        final String currentPkgMd5 = OtaFileUtils.readFirstLine(md5File);
        if (currentPkgMd5.length() > 0 && currentPkgMd5.equalsIgnoreCase(pkgMd5)) {
            L.d(TAG, "verifyWriteMd5() md5 file exist");
            return;
        }
        OtaFileUtils.writeMd5File(md5File, pkgMd5);
    }

    /**
     * Public entry that goes straight to the downloader task, behind the network check.
     */
    public void startDownload(CheckUpdateOtaUpdateData data) {
        this.startDownloadTask(data, true);
    }

    /**
     * Public entry for the full path: MD5 check of any existing package, then, on a mismatch and
     * after the network check, side files and URL probe.
     */
    public void downloadFile(CheckUpdateOtaUpdateData data) {
        checkAndDownload(data, true);
    }

    /**
     * One network check covers the whole list, so each item passes false and the mobile-data
     * dialog appears at most once per call.
     */
    public void downloadAllFiles(List<CheckUpdateOtaUpdateData> mDownloadingData) {
        checkNetworkAndRun(() -> {
            for (CheckUpdateOtaUpdateData remoteData2 : mDownloadingData) {
                final DownloadFileInfo downloadFileInfo;
                // Records are looked up by URL first and then by save path.
                downloadFileInfo = FileDownloader.getDownloadFile(remoteData2.getPkgPath());
                DownloadFileInfo fileInfo = downloadFileInfo;
                if (fileInfo == null) {
                    fileInfo = FileDownloader.getDownloadFileBySavePath(OtaManager.getDownloadPkgFile(remoteData2).getAbsolutePath());
                }
                if (fileInfo == null) {
                    // With no record the item takes the full path, which starts with an MD5 check
                    // of any existing package.
                    checkAndDownload(remoteData2, false);
                    continue;
                }
                // Records in downloader status 1, 4 or 5 are left alone and only logged; any other
                // status starts the task again.
                if (fileInfo.getStatus() != 1
                        && fileInfo.getStatus() != 4
                        && fileInfo.getStatus() != 5) {
                    startDownloadTask(remoteData2, false);
                } else {
                    L.d(TAG, "downloadAllFile() info: " + fileInfo);
                }
            }
        });
    }

    /**
     * Finds the task by save path and pauses it by its URL; with no record nothing happens and the
     * stop listener is not called.
     */
    public void pause(CheckUpdateOtaUpdateData data, OnStopFileDownloadTaskListener onStopFileDownloadTaskListener) {
        L.d(TAG, "pause() data: " + data);
        BaseUrlFileInfo baseUrlFileInfo = FileDownloader.getDownloadFileBySavePath(OtaManager.getDownloadPkgFile(data).getAbsolutePath());
        if (baseUrlFileInfo != null) {
            FileDownloader.pause(baseUrlFileInfo.getUrl(), onStopFileDownloadTaskListener);
        }
    }

    /**
     * Single listener shared with DownloadStatusListener; it may be null, and every use checks for
     * that before calling it.
     */
    DownloadListener downloadListener;

    public interface DownloadListener {
        void onFileDeleted(String fileName);

        void onCompleted(String fileName);

        void onProgress(String fileName, double progress);

        void onPrepared(String fileName);

        void onWaiting(String fileName);

        void onPaused(String fileName);

        void onFailed(String fileName, String type, String message);

        /**
         * Selects between the car and phone variants of the toast and the mobile-data dialog.
         */
        boolean isCarMode();

        /**
         * Called when the user cancels the mobile-data dialog; the pending download is dropped.
         */
        void onDialogCancel();
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Flattens all given lists into one, in order, updating each entry in place from the
     * downloader record found by URL, or else by save path. Entries with no record keep their
     * status. Downloader status 1 maps to 2, 6 and 7 to 4 with progress, 5 and 8 to 5, and 4 to 3
     * with progress; other values leave the status unchanged.
     */
    public final List<CheckUpdateOtaUpdateData> syncDownloadStatus(List<CheckUpdateOtaUpdateData>... dataList) {
        List<CheckUpdateOtaUpdateData> remoteDataList = new ArrayList<>();
        for (List<CheckUpdateOtaUpdateData> data : dataList) {
            for (CheckUpdateOtaUpdateData remoteData : data) {
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(remoteData.getPkgPath());
                L.d(TAG, "syncDownloadStatus() getDownloadFile() fileInfo: " + downloadFileInfo + " remoteData: " + remoteData);
                if (downloadFileInfo == null) {
                    final String absolutePath = OtaManager.getDownloadPkgFile(remoteData).getAbsolutePath();
                    downloadFileInfo = FileDownloader.getDownloadFileBySavePath(absolutePath);
                    L.d(TAG, "syncDownloadStatus() getDownloadFileBySavePath() fileInfo: " + downloadFileInfo + " remoteData: " + remoteData + " savePath: " + absolutePath);
                }
                if (downloadFileInfo != null) {
                    // 远程下载表状态和文件下载表保持同步
                    switch (downloadFileInfo.getStatus()) {
                        case 1:
                            remoteData.setStatus(2);
                            break;
                        case 6:
                        case 7:
                            remoteData.setStatus(4);
                            remoteData.setProgress(getProgress(downloadFileInfo));
                            break;
                        case 5:
                        case 8:
                            remoteData.setStatus(5);
                            break;
                        case 4:
                            remoteData.setStatus(3);
                            remoteData.setProgress(getProgress(downloadFileInfo));
                            break;
                        default:
                            break;
                    }
                    // These checks use the entry's status after mapping, so they also apply when
                    // an unmapped downloader status leaves an earlier 3, 4 or 5 in place. An entry
                    // in 3 or 4 whose temp file is gone is reset to 1 and its record deleted; an
                    // empty temp path skips the check.
                    if (remoteData.getStatus() == 4
                            || remoteData.getStatus() == 3) {
                        final String tempFilePath = downloadFileInfo.getTempFilePath();
                        if (!TextUtils.isEmpty(tempFilePath)) {
                            final File file = new File(tempFilePath);
                            if (!file.exists()) {
                                remoteData.setStatus(1);
                                L.w(TAG, "syncDownloadStatus() delete fileInfo because tempFile not exist " + downloadFileInfo);
                                FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                            }
                        }
                    } else if (remoteData.getStatus() == 5) {
                        if (!OtaManager.getDownloadPkgFile(remoteData).exists()) {
                            remoteData.setStatus(1);
                            L.w(TAG, "syncDownloadStatus() delete fileInfo because downloadPkgFile not exist " + downloadFileInfo);
                            FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                        } else if (!OtaManager.getDownloadMd5File(remoteData).exists()) {
                            remoteData.setStatus(1);
                            L.w(TAG, "syncDownloadStatus() delete fileInfo because downloadMd5File not exist " + downloadFileInfo);
                            FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                        } else if (!OtaManager.getDownloadIcoFile(remoteData).exists()) {
                            remoteData.setStatus(1);
                            L.w(TAG, "syncDownloadStatus() delete fileInfo because downloadIconFile not exist " + downloadFileInfo);
                            FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                        }
                    }
                }
                remoteDataList.add(remoteData);
            }
        }
        return remoteDataList;
    }
}
