package net.fennora.motofun;

import android.content.Context;

import app.links.SdkInitCallback;
import app.orientation.OrientationHandle;
import app.orientation.OverlayOrientation;

import com.mideto.base.BaseApplication;

import model.LabeledCount;
import net.fennora.carman.Analytics;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.ec.CarCommandListener;
import net.fennora.carman.ec.EcManager;

/**
 * The app's Application, named in the manifest: the base classes' set-up (utilcode, the skin
 * manager, the app-wide view models), then the app context that the carman code reads, the SDK's
 * start (EcManager.initSdk: config, request signer, link, BLE, HUD, the map SDK with the app's map
 * key, downloader) and the car link (CarCommandListener.start); the screen's turns go through
 * OverlayOrientation.
 */
public class MainApp extends BaseApplication {
    private static MainApp instance;

    /**
     * Where HomeActivity's reportStats sends a count (a setting edited, ...): an analytics action
     * named by its text, with the count as its value.
     */
    public static final StatsReporter statsReporter = (context, labeledCount) ->
            Analytics.onAction(labeledCount.getText(), String.valueOf(labeledCount.getCount()));

    public interface StatsReporter {
        void report(Context context, LabeledCount labeledCount);
    }

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.location.ThemeManager2.INSTANCE.init(this);
        instance = this;
        AppContext.setApplication(this);
        OrientationHandle.setCallback(new OverlayOrientation());
        EcManager.getInstance().initSdk(this, BuildConfig.APPLICATION_ID, null, null, new SdkInitCallback.Builder()
                .setThirdKeyConfig(new SdkInitCallback.ThirdKeyConfig(getString(R.string.mapbox_access_token), null, null)).build());
        CarCommandListener.start(this);
    }
}
