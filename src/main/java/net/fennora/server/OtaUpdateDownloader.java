/*
 * Streams an update package over HTTP GET into a local file and reports the outcome through
 * notifications, a progress dialog, a shared state code and a boolean result. All three download
 * methods follow the same path: connect with a 5 second connect timeout, copy the body chunk by
 * chunk while counting bytes, and close both streams in finally. Each returns true only when the
 * counted bytes equal the server's content length. They share static state:
 * PackageService.downloadState, the single progressDialog, the downloading flag and failureCount.
 * Only downloadUpdate checks the checksum, rewrites the stored version JSON and broadcasts that an
 * update is ready.
 */
package net.fennora.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ecdata.StatsUtil;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.utils.BroadcastReceiverUtils;
import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

/**
 * Downloads OTA update packages with optional progress UI.
 */
public abstract class OtaUpdateDownloader {

    private static final String TAG = "VersionController";

    /**
     * A single dialog is shared by every downloadUpdate call; it is created, read and updated
     * inside runnables posted to the main thread, and dismissProgressDialog clears it so a later
     * call can build a fresh one.
     */
    public static OtaDownloadProgressDialog progressDialog;
    /**
     * True from the first chunk written by downloadUpdate until its finally block; the other two
     * methods never touch it.
     */
    public static AtomicBoolean downloading = new AtomicBoolean(false);

    /** How many times downloadFile has failed. */
    public static int failureCount = 0;

    /**
     * Download a file with system notification progress (no custom dialog).
     */
    public static boolean downloadWithNotification(Context context, String downloadUrl, String fileName) {
        // Reports progress through one ongoing, non-clearable notification with id 1, then
        // replaces it with a success or failure notification; the file is written into
        // FileStorageManager.getOtaDir().
        L.v(TAG, "[update] downFile thread start,url = " + downloadUrl);
        long cur = 0;
        long len = 0;
        InputStream is = null;
        FileOutputStream fos = null;

        Notification.Builder mBuilder = new Notification.Builder(context);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Cancelling id 1 first removes any notification left by an earlier run, since every
            // notification here is posted under that same id.
            mNotificationManager.cancel(1);
            mBuilder.setSmallIcon(net.fennora.carman.theme.dark.R.drawable.icon);
            mBuilder.setContentTitle(context.getString(net.fennora.carman.common.R.string.fennora_ecupdate_downloadtitle));
            // downloadState stays 1 while running, then becomes 2 on success or 3 on a checksum
            // mismatch or exception.
            PackageService.downloadState = 1;
            URL url = new URL(downloadUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("GET");
            con.connect();
            is = con.getInputStream();
            if (is == null) {
                // Both counters are still 0 here, so this returns true; the finally block still
                // runs.
                return len == cur;
            }
            File outputFile = new File(FileStorageManager.getOtaDir(), fileName);
            fos = new FileOutputStream(outputFile);

            byte[] bytes = new byte[1028];
            int c;
            // getContentLength returns an int, which is widened into the long that the final
            // result compares against cur.
            len = con.getContentLength();
            mBuilder.setOngoing(true);
            long now = System.currentTimeMillis();

            while ((c = is.read(bytes)) != -1) {
                cur += c;
                fos.write(bytes, 0, c);

                // Throttles notification updates to roughly one every 100 ms, however fast chunks
                // arrive.
                if (System.currentTimeMillis() - now > 100) {
                    // max padded by 5% while the download is still running
                    mBuilder.setProgress((int) (len + 0.05 * len), (int) cur, false);
                    mBuilder.setContentText((cur / 1024) + "KB/" + (len / 1024) + "KB");
                    Notification notification = mBuilder.build();
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    mNotificationManager.notify(1, notification);
                    now = System.currentTimeMillis();
                }
            }

            // The checksum is checked before the length match, so a mismatch yields state 3 and a
            // failure notification even when every byte arrived.
            if (!FennoraUtils.verifyFileSum(fileName, PackageService.expectedMd5)) {
                mNotificationManager.cancel(1);
                PackageService.downloadState = 3;
                mBuilder.setContentTitle(context.getString(net.fennora.carman.common.R.string.fennora_ecupdate_md5title));
                mBuilder.setOngoing(false);
                mBuilder.setContentText(GeneralUtil.getFormatString(context.getString(net.fennora.carman.common.R.string.fennora_ecupdate_ngtext)));
                mNotificationManager.notify(1, mBuilder.build());
                return false;
            }
            // The final update uses the unpadded maximum, so a complete download shows a full bar.
            mBuilder.setProgress((int) len, (int) cur, false);
            mBuilder.setContentText((cur / 1024) + "KB/" + (len / 1024) + "KB");
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(1, notification);
            // Only an exact length match replaces the progress notification with the success one;
            // otherwise the progress notification stays and false is returned.
            if (cur == len) {
                mNotificationManager.cancel(1);
                PackageService.downloadState = 2;
                mBuilder.setContentTitle(context.getString(net.fennora.carman.common.R.string.fennora_ecupdate_oktitle));
                mBuilder.setOngoing(false);
                mBuilder.setContentText(context.getString(net.fennora.carman.common.R.string.fennora_ecupdate_oktext));
                mNotificationManager.notify(1, mBuilder.build());
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a write error, cancels the progress
            // notification, sets state 3 and posts the failure title.
            mNotificationManager.cancel(1);
            PackageService.downloadState = 3;
            L.e(TAG, e);
            mBuilder.setContentTitle(context.getString(net.fennora.carman.common.R.string.fennora_ecupdate_ngtitle));
            mBuilder.setContentText(GeneralUtil.getFormatString(context.getString(net.fennora.carman.common.R.string.fennora_ecupdate_ngtext)));
            mNotificationManager.notify(1, mBuilder.build());
            return false;
        } finally {
            // Flushing and closing in finally covers every exit, including the early returns
            // inside try; close errors are only logged.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }
        }

        return len == cur;
    }

    /**
     * Download a file to a specific directory.
     */
    public static boolean downloadFile(Context context, String downloadUrl, File bin, String fileName, boolean verbose) {
        // Writes into the caller's directory bin with no notification or dialog; verbose is never
        // read.
        L.v(TAG, "[update] downFile thread start,url = " + downloadUrl);
        long cur = 0;
        long len = 0;
        InputStream is = null;
        FileOutputStream fos = null;

        Notification.Builder mBuilder = new Notification.Builder(context);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Only file names containing "MidetoLink" move downloadState, to 1 here and to 2 after
            // a full-length download.
            if (fileName.contains("MidetoLink")) {
                PackageService.downloadState = 1;
            }
            URL url = new URL(downloadUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("GET");
            con.connect();
            is = con.getInputStream();
            if (is == null) {
                return len == cur;
            }
            File outputFile = new File(bin, fileName);
            fos = new FileOutputStream(outputFile);

            byte[] bytes = new byte[1028];
            int c;
            len = con.getContentLength();

            L.d(TAG, "=====================> downloadFile：" + fileName);
            while ((c = is.read(bytes)) != -1) {
                cur += c;
                fos.write(bytes, 0, c);
            }
            L.d(TAG, "=====================> downloadFile over");
            if (cur == len && fileName.contains("MidetoLink")) {
                PackageService.downloadState = 2;
            }
        } catch (Exception e) {
            L.e(TAG, e);
            // failureCount grows only on exceptions; a short download returns false without being
            // counted.
            failureCount++;
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }
        }

        return len == cur;
    }

    /**
     * Download an OTA update, optionally showing a progress dialog.
     */
    static boolean downloadUpdate(Context context, String downloadUrl, String fileName, boolean showDialog) {
        // Saves into FileStorageManager.getOtaDir(); after a verified, full-length download it
        // records the new version in the stored JSON and broadcasts it.
        L.v(TAG, "[update] downFile thread start,url = " + downloadUrl);

        // The application context is used later for getDir and the broadcast, while the caller's
        // context goes to the dialog factory.
        Context appContext = context.getApplicationContext();
        long cur = 0;
        long len = 0;
        InputStream is = null;
        FileOutputStream fos = null;

        if (showDialog) {
            // The dialog is built on the main thread while the download continues on the calling
            // thread; isDialogShowing stops a second dialog from opening over one already shown.
            ThreadUtils.runOnMainThread(() -> {
                if (!isDialogShowing()) {
                    progressDialog = (OtaDownloadProgressDialog) MirrorLayerFactory.createDialogForContext(context, OtaDownloadProgressDialog.class);
                    // The factory may return null, in which case the download runs without any UI.
                    if (progressDialog != null) {
                        progressDialog.setActionListener(new ProgressDialogListener());
                        progressDialog.show();
                    }
                }
            });
        }

        try {
            PackageService.downloadState = 1;
            URL url = new URL(downloadUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("GET");
            con.connect();
            is = con.getInputStream();
            if (is == null) {
                return len == cur;
            }

            File outputFile = new File(FileStorageManager.getOtaDir(), fileName);
            fos = new FileOutputStream(outputFile);

            byte[] bytes = new byte[1028];
            int c;
            len = con.getContentLength();
            long updateTime = System.currentTimeMillis();

            while ((c = is.read(bytes)) != -1) {
                cur += c;
                downloading.set(true);
                fos.write(bytes, 0, c);

                // Posts at most one progress update per second; for example, cur = 250,000 of len
                // = 1,000,000 gives 25.
                if (System.currentTimeMillis() - updateTime >= 1000) {
                    updateTime = System.currentTimeMillis();
                    // progress is computed before posting, so the lambda captures a fixed value
                    // rather than the changing cur.
                    int progress = (int) ((cur * 100) / len);
                    ThreadUtils.runOnMainThread(() -> {
                        if (isDialogShowing()) {
                            progressDialog.setProgress(progress);
                        }
                    });
                }
            }

            if (FennoraUtils.verifyFileSum(fileName, PackageService.expectedMd5)) {
                // When the checksum passes but the length does not match, nothing is posted or set
                // here and false is returned at the end.
                if (cur == len) {
                    ThreadUtils.runOnMainThread(() -> {
                        if (isDialogShowing()) {
                            progressDialog.onDownloadSuccess();
                        }
                    });

                    // Copies version_name, version_code, package_name and channel from
                    // net_fennora_update_5.0.json and new_version_name from
                    // net_fennora_ecupdate.json, then writes the merged object back to the first
                    // file; a missing key throws and lands in the catch block with state 3.
                    File file1 = new File(appContext.getDir("my-bins", 0).getAbsolutePath() + "/net_fennora_update_5.0.json");
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject1 = new JSONObject(StatsUtil.readStatsFile(file1.getAbsolutePath()));
                    JSONObject jsonObject110 = new JSONObject(StatsUtil.readStatsFile(appContext.getDir("my-bins", 0).getAbsolutePath() + "/net_fennora_ecupdate.json"));
                    jsonObject.put("new_version_name", jsonObject110.getString("new_version_name"));
                    jsonObject.put("version_name", jsonObject1.getString("version_name"));
                    jsonObject.put("version_code", jsonObject1.getInt("version_code"));
                    jsonObject.put("package_name", jsonObject1.getString("package_name"));
                    jsonObject.put("channel", jsonObject1.get("channel"));
                    StatsUtil.writeFile(file1, jsonObject.toString(), false);
                    PackageService.downloadState = 2;
                    // State 2 is set after the JSON write succeeds and before receivers learn the
                    // new version name.
                    BroadcastReceiverUtils.sendBroadcastCompatible(appContext, new Intent("fennora_version_has_update").putExtra("version_name", jsonObject110.getString("new_version_name")));
                }
            } else {
                // A checksum mismatch sets state 3 and returns, leaving the dialog as it is.
                PackageService.downloadState = 3;
                return false;
            }
        } catch (Exception e) {
            // The dialog receives onDownloadFinish only on this exception path.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isDialogShowing()) {
                        progressDialog.onDownloadFinish();
                    }
                }
            });
            PackageService.downloadState = 3;
            L.e(TAG, e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }

            // Clearing the flag in finally resets it after success, failure and early return
            // alike.
            downloading.set(false);
        }

        return len == cur;
    }

    /**
     * Guards every dialog call, since the listener may already have dismissed and cleared the
     * dialog.
     */
    private static boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null makes isDialogShowing report false and lets the next
            // downloadUpdate create a new dialog.
            progressDialog = null;
        }
    }
}
