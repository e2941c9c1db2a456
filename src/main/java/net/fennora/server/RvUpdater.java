/*
 * Keeps a helper binary under /data/local/tmp current by asking the update server for a zip of
 * per-Android-version builds, then copying the build that matches the running SDK level over the
 * installed copy. checkUpdate stores the context in a static field and starts a background thread.
 * That thread proceeds only when /data/local/tmp/easyconnrv exists; it calls downloadUpdate and,
 * on success, installFromZip. The zip sits under a fixed name in FileStorageManager.getRvDir() and
 * is shared by the download, the MD5 checks and the extraction, so these steps must run in that
 * order.
 */
package net.fennora.server;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MD5Utils;

import app.ecdata.InfoManager;
import app.ecdata.StatsUtil;

import org.json.JSONObject;

public abstract class RvUpdater {
    // SDK level -> name of the matching binary inside the downloaded zip
    private static final Map versionToEntry;
    /**
     * Set by checkUpdate and read on the worker thread by downloadUpdate; a later checkUpdate call
     * replaces it for any thread still running.
     */
    static Context context;

    static {
        // Several SDK levels share one build; for example, both ICE_CREAM_SANDWICH levels and
        // JELLY_BEAN (16) map to easyconnrv40. Any level not listed, such as O and later, has no
        // entry, so installFromZip stops there.
        versionToEntry = new HashMap<>();
        versionToEntry.put(Build.VERSION_CODES.GINGERBREAD, "easyconnrv23");
        versionToEntry.put(Build.VERSION_CODES.GINGERBREAD_MR1, "easyconnrv23");
        versionToEntry.put(Build.VERSION_CODES.ICE_CREAM_SANDWICH, "easyconnrv40");
        versionToEntry.put(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1, "easyconnrv40");
        versionToEntry.put(Build.VERSION_CODES.JELLY_BEAN, "easyconnrv40");
        versionToEntry.put(Build.VERSION_CODES.JELLY_BEAN_MR1, "easyconnrv42");
        versionToEntry.put(Build.VERSION_CODES.JELLY_BEAN_MR2, "easyconnrv43");
        versionToEntry.put(Build.VERSION_CODES.KITKAT, "easyconnrv44");
        versionToEntry.put(Build.VERSION_CODES.KITKAT_WATCH, "easyconnrv44");
        versionToEntry.put(Build.VERSION_CODES.LOLLIPOP, "easyconnrv50");
        versionToEntry.put(Build.VERSION_CODES.LOLLIPOP_MR1, "easyconnrv50");
        versionToEntry.put(Build.VERSION_CODES.M, "easyconnrv60");
        versionToEntry.put(Build.VERSION_CODES.N, "easyconnrv70");
        versionToEntry.put(Build.VERSION_CODES.N_MR1, "easyconnrv71");
    }

    public static void checkUpdate(Context context) {
        L.d("RV10XXUpdate", "checkUpdate start...");
        RvUpdater.context = context;
        // Network and file work run off the caller's thread, and each call starts its own thread.
        new Thread("RV10XXUpdate") {
            @Override
            public void run() {
                String rvPackageName = getRvPackageName();
                // An empty name means the installed binary is absent, so nothing is downloaded.
                if (TextUtils.isEmpty(rvPackageName)) return;
                if (downloadUpdate()) {
                    installFromZip(new File("/data/local/tmp/" + rvPackageName));
                }
            }
        }.start();
    }

    /**
     * Returns "easyconnrv" when that file exists under /data/local/tmp and "" otherwise; the
     * caller joins the name back onto the same directory.
     */
    public static String getRvPackageName() {
        File file = new File("/data/local/tmp/easyconnrv");
        if (file.exists()) {
            return "easyconnrv";
        } else {
            return "";
        }
    }

    private static boolean downloadUpdate() {
        try {
            L.d("RV10XXUpdate", "downloadRV10XX start");

            File file = new File(FileStorageManager.getRvDir(), "econn_rv_10xx.zip");
            // When no zip is cached yet, "0" is sent in place of a digest.
            String md5 = "0";
            if (file.exists()) {
                md5 = MD5Utils.getFileMD5(file);
            }
            JSONObject req = new JSONObject();
            JSONObject context1 = new JSONObject();
            context1.put("package_name", "rv.mideto.com");
            context1.put("md5", md5);
            context1.put("system", "arm");
            context1.put("version", "1.0");

            req.put("context", context1);

            // The request body, device info and app info are each passed as JSON strings; a null
            // response leads to a false return.
            JSONObject response = InfoManager.postRequest(ServerUrl.baseUrl + "v1.0/yl-rv-check-for-update.json"
                    , req.toString(), StatsUtil.buildDeviceInfo(context, null).toString(), StatsUtil.buildAppInfo(context).toString());
            if (response == null) {
                return false;
            }
            // optInt returns 0 when "code" is missing or not numeric, so a response without a code
            // takes the same branch as code 0.
            int code_ = response.optInt("code");
            String code = "" + code_;

            if (code.equals("0")) {
                // A success without "context" returns true with no download, so installFromZip
                // then uses whatever zip is already cached. With "context", true requires both a
                // completed download and a case-insensitive match between the server's md5 and the
                // new file's MD5.
                if (response.has("context")) {
                    JSONObject context_ = response.getJSONObject("context");
                    // getJSONObject and getString throw when a key is missing, and the outer catch
                    // turns that into false.
                    JSONObject client_version_ = context_.getJSONObject("client_version");
                    String file_url_ = client_version_.getString("file_url");
                    if (OtaUpdateDownloader.downloadFile(context, file_url_, FileStorageManager.getRvDir()
                            , "econn_rv_10xx.zip", false)
                            && client_version_.optString("md5").equalsIgnoreCase(MD5Utils.getFileMD5(file))) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            L.e("RV10XXUpdate", e);
        }
        return false;
    }

    // Extracts the binary for this SDK level and overwrites the target file when its content differs.
    private static boolean installFromZip(File file) {
        if (file == null) return false;
        ZipFile zip = null;
        InputStream in = null;
        FileOutputStream fos = null;
        FileOutputStream rvfos = null;

        try {
            // A missing or unreadable zip throws here and ends in the catch.
            zip = new ZipFile(new File(FileStorageManager.getRvDir(), "econn_rv_10xx.zip").getAbsoluteFile());

            int Versionsdk = Build.VERSION.SDK_INT;
            // Example: on SDK 23 (M) the entry is "easyconnrv60", which is first unpacked to a
            // file of that name beside the zip.
            String entryName = (String) versionToEntry.get(Versionsdk);
            if (entryName == null) {
                return false;
            }
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) return false;
            File rvfile = new File(FileStorageManager.getRvDir(), entryName);
            in = zip.getInputStream(entry);
            rvfos = new FileOutputStream(rvfile, false);

            byte[] buffer = new byte[10240];
            int lenght = 0;
            // Copies in 10 KB chunks until read reports end of stream with -1.
            while ((lenght = in.read(buffer)) > 0) {
                rvfos.write(buffer, 0, lenght);
            }
            rvfos.flush();

            // The target is rewritten only when its digest differs from the freshly extracted
            // file, and the analytics event is sent only on that path.
            String oldMd5 = MD5Utils.getFileMD5(file);
            String newMd5 = MD5Utils.getFileMD5(rvfile);
            if (!oldMd5.equals(newMd5)) {

                fos = new FileOutputStream(file, false);
                // Assigning the new stream to in makes the finally block close it; streams opened
                // from the zip are released when the zip itself is closed there.
                InputStream in1 = new FileInputStream(rvfile);
                in = in1;
                while ((lenght = in1.read(buffer)) > 0) {
                    fos.write(buffer, 0, lenght);
                }
                AnalyticsTracker.onAction(NewMotion.GLOBAL_STATUS.value, "RV_10xx_update_success");
            }
            return false;
        } catch (Exception e) {
            L.d("RV10XXUpdate", e.getMessage());
        } finally {
            // Each resource is closed in its own try, so one failed close does not keep the others
            // open.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    L.e("RV10XXUpdate", e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    L.e("RV10XXUpdate", e);
                }
            }
            if (rvfos != null) {
                try {
                    rvfos.close();
                } catch (IOException e) {
                    L.e("RV10XXUpdate", e);
                }
            }
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    L.e("RV10XXUpdate", e);
                }
            }
        }

        return false;

    }
}
