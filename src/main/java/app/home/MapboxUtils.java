/*
 * Static helpers for the Mapbox screen. They build its fragment, and register a
 * NavigationPresenter listener so that a Mapbox navigation start stops any active Google guidance
 * and bridge navigation. They also post the EventBus message for the Mapbox screen, and
 * postMapboxEvent additionally leaves true mirroring when it is on.
 */
package app.home;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.model.TaggedValue;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.fragment.MapboxCbtFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class MapboxUtils {

    public static Fragment createMapboxFragment() {
        L.d("MapboxUtils", "get fragment show mapbox presentation");
        return new MapboxCbtFragment();
    }

    /**
     * Has a Mapbox navigation that starts end the Google one (the two never run together), as a
     * Google navigation that starts ends the Mapbox one (GoogleBridgeImpl).
     */
    public static void setOnStartNavigationListener() {
        navigation.NavigationPresenter.INSTANCE.setNavigationListener(new listener.NavigationListener() {
            @Override
            public void startNavigation() {
                // Both the Google guidance and the bridge navigation are stopped only when Google
                // guidance is active; otherwise the Mapbox start proceeds with nothing else
                // touched.
                if (app.navi.google.GoogleMapInfoManager.getInstance().isNavigationActive()) {
                    app.navi.google.GoogleMapInfoManager.getInstance().stopGuidance();
                    app.galsatro.BridgeProxy.getInstance().stopNavigation();
                }
            }

            @Override
            public void stopNavigation() {
            }
        });
    }

    public static void postMapboxEvent(Context context, int screenWay) {
        // In phone test mode the event carries 10 instead of the caller's screenWay, so the screen
        // mode is fixed whatever the caller passes.
        if (SpUtil.getBoolean(context, "sp_mapbox_test_mode", false)) {//手机端测试。
            EventBus.getDefault().post(new TaggedValue(1702, 10));
        } else {
            EventBus.getDefault().post(new TaggedValue(1702, screenWay));
        }
        //如果当前在主动实镜像中，则退出
        if (MediaProjectService.getInstance().isTrueMirror()) {
            // The service mirror is switched off first, and only then does HomeActivity reset its
            // mirror state to match. With any other context, only the service mirror is stopped.
            MediaProjectService.getInstance().setMirror(false);
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).resetMirrorState();
            }
        }
    }

}
