package ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import net.fennora.carman.common.ftp.OtaManager;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.MD5Utils;

/** The firmware download as the OTA page starts it: a package already downloaded whole is not fetched again, and is reported under its file name, as the page looks rows up. */
@RunWith(RobolectricTestRunner.class)
public class OtaDownloadTest {

    @Test
    public void aPackageWithTheRightMd5IsReportedDownloaded() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        CheckUpdateOtaUpdateData data = GsonUtils.fromJson("{\"softwareId\":\"mcu\",\"versionCode\":7,\"pkgPath\":\"http://127.0.0.1:9/mcu.bin\"}", CheckUpdateOtaUpdateData.class);
        File pkg = OtaManager.getDownloadPkgFile(data);
        pkg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pkg)) {
            out.write("firmware".getBytes("UTF-8"));
        }
        data = GsonUtils.fromJson("{\"softwareId\":\"mcu\",\"versionCode\":7,\"pkgPath\":\"http://127.0.0.1:9/mcu.bin\",\"pkgMd5\":\"" + MD5Utils.getFileMD5(pkg) + "\"}", CheckUpdateOtaUpdateData.class);

        List<String> completed = new ArrayList<>();
        OtaDownloadManager.getInstance().setDownloadListener(new Recorder(completed));
        OtaDownloadManager.getInstance().downloadFile(data);
        for (int i = 0; i < 100 && completed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("mcu.7.pkg", completed.get(0));
        assertTrue(pkg.exists());
    }

    private static class Recorder implements OtaDownloadManager.DownloadListener2 {
        private final List<String> completed;

        Recorder(List<String> completed) {
            this.completed = completed;
        }

        @Override public void onFileDeleted(String fileName) { }
        @Override public void onCompleted(String fileName) { completed.add(fileName); }
        @Override public void onProgress(String fileName, double progress) { }
        @Override public void onPrepared(String fileName) { }
        @Override public void onWaiting(String fileName) { }
        @Override public void onPaused(String fileName) { }
        @Override public void onFailed(String fileName, String type, String message) { completed.add("failed " + message); }
        @Override public boolean isCarMode() { return false; }
        @Override public void onDialogCancel() { }
    }
}
