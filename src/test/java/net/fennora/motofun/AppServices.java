package net.fennora.motofun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;

import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.FeatureSet;

/** The app's own services, handed back by the host when the home screen binds them, as Android does. */
public final class AppServices {
    private AppServices() {
    }

    public static void bind(Application app) {
        // the BLE service, which the home screen's HUD link binds
        Intent bind = new Intent(app, BleService.class).putStringArrayListExtra("KEY_SUPPORT", new ArrayList<>(Arrays.asList(FeatureSet.FeatureType.HUD.getValue())));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(bind));
        // and the file downloader's service, which the app's start binds (FileDownloader)
        Intent downloaderBind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloaderBind, downloaderBind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(downloaderBind));
    }
}
