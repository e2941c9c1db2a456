package net.fennora.server;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.ecdata.InfoManager;
import app.ecdata.StatsUtil;

import net.fennora.carman.utils.L;

import org.json.JSONObject;

/**
 * The head unit's app update: the version that the car reported when it connected
 * (my-bins/net_fennora_update_5.0.json) is checked with the update server; a newer release is
 * noted (net_fennora_ecupdate.json, its MD5 in PackageService.expectedMd5) and downloaded into the
 * OTA folder by OtaUpdateDownloader, which tells "fennora_version_has_update" once it checks out.
 */
public abstract class EcUpdater {
    private static final String TAG = "EcUpdate";

    public static void checkUpdate(Context context) {
        Context appContext = context.getApplicationContext();
        new Thread(TAG) {
            @Override
            public void run() {
                downloadUpdate(appContext);
            }
        }.start();
    }

    /** True when the newest release is in the OTA folder (downloaded now or before). */
    static boolean downloadUpdate(Context context) {
        if (PackageService.downloadState == 1) {
            return false;
        }
        String bins = context.getDir("my-bins", Context.MODE_PRIVATE).getAbsolutePath();
        File carVersion = new File(bins, "net_fennora_update_5.0.json");
        if (!carVersion.exists()) {
            return false;
        }
        try {
            JSONObject car = new JSONObject(StatsUtil.readStatsFile(carVersion.getAbsolutePath()));
            if (PackageService.infoManager == null) {
                PackageService.infoManager = new InfoManager(context);
            }
            JSONObject info = PackageService.infoManager.checkEcUpdate(null, car.optString("package_name"),
                    car.optInt("channel"), car.optString("version_name"), car.optInt("version_code"));
            JSONObject release = info == null || info.optJSONObject("context") == null ? null
                    : info.optJSONObject("context").optJSONObject("client_version");
            if (release == null || TextUtils.isEmpty(release.optString("file_url"))) {
                L.d(TAG, "no update for " + car);
                return false;
            }
            String fileUrl = release.optString("file_url");
            String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
            StatsUtil.writeFile(new File(bins, "net_fennora_ecupdate.json"),
                    new JSONObject().put("new_version_name", release.optString("version_name")).toString(), false);
            PackageService.expectedMd5 = release.optString("md5");
            if (FennoraUtils.verifyFileSum(fileName, PackageService.expectedMd5)) {
                return true;
            }
            return OtaUpdateDownloader.downloadUpdate(context, fileUrl, fileName, false)
                    && PackageService.downloadState == 2;
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
    }
}
