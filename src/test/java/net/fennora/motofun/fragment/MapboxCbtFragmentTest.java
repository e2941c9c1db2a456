package net.fennora.motofun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.binding.ids.LoginGuardKt;
import app.binding.ids.MapManager;
import app.home.MapboxUtils;
import app.map.MapResourceUtil;
import app.model.TaggedValue;
import app.navi.ui.AppModule;
import com.mideto.map.sdk.ui.view.MidetoMapView;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.AppServices;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;
import net.fennora.motofun.view.HomeLayout;
import statsserver.StatsServerCase;

/**
 * The phone's map (MapboxCbtFragment, as the navi card opens it) lets the map's actions through only behind its checks:
 * storage permission, sign-in with team or navigation rights, else the vehicle's serial number; and the car is told the
 * sign-in and membership state as event 1702. Which map the navi card opens is the car's channel's configuration, as
 * the stats server keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapboxCbtFragmentTest extends StatsServerCase {
    private final List<Integer> carCodes = new ArrayList<>();

    @Subscribe
    public void onEvent(TaggedValue event) {
        if (event.getType() == 1702) carCodes.add((Integer) event.getPayload());
    }

    private static HomeActivity startHome() {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        SpUtil.put(app, "isStatement", false);
        SpUtil.put(app, "sp_permission_slide_pager", true);
        ClickThrottle.reset();
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the map's action, guarded as the map SDK guards it, went through. */
    private static boolean passes(java.util.function.Consumer<kotlin.jvm.functions.Function0<kotlin.Unit>> guard) {
        boolean[] ran = {false};
        guard.accept(() -> {
            ran[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        idle();
        return ran[0];
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void signIn(Context context, int teamType, int naviType) {
        SpUtil.put(context, "X-TOKEN", "token");
        SpUtil.put(context, "valid_function_team", "{\"user_type\":" + teamType + "}");
        SpUtil.put(context, "valid_function_navi", "{\"user_type\":" + naviType + "}");
    }

    @Test
    public void theMapsActionsPassOnlyWithStorageSignInAndRightsElseTheSerialNumberShows() {
        HomeActivity home = startHome();
        home.addFragment(MapboxUtils.createMapboxFragment(), true, true);
        idle();
        assertTrue(home.getCurrentFragment() instanceof MapboxCbtFragment);
        View screen = home.getWindow().getDecorView();

        // storage: the map's status check refuses until it is granted (the app's map settings never
        // route an action through it, autoFollow being off, so the test asks it directly)
        assertFalse(passes(MapManager.INSTANCE.getErrorCallback()::invoke));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(passes(MapManager.INSTANCE.getErrorCallback()::invoke));

        // signed out: the vehicle's serial number is shown instead
        SpUtil.setCarHuid(home, "HU-1");
        assertFalse(passes(LoginGuardKt::onBeforeProceed));
        assertTrue(shows(screen, "test+HU-1"));
        assertFalse(passes(LoginGuardKt::onAfterProceed));

        // signed in with paid team and navigation rights
        signIn(home, 1, 1);
        assertTrue(passes(LoginGuardKt::onBeforeProceed));
        assertTrue(passes(LoginGuardKt::onAfterProceed));

        // expired team rights: the renewal offer instead
        signIn(home, -1, 1);
        assertFalse(passes(LoginGuardKt::onBeforeProceed));
        assertTrue(shows(screen, home.getString(net.fennora.carman.common.R.string.pay_team_dialog_content_1)));
    }

    @Test
    public void theMapsImageShareHandsTheChooserTheImageThroughTheFileProvider() throws Exception {
        // as on a phone, the external storage is mounted: the map's share folder is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = startHome();
        home.addFragment(MapboxUtils.createMapboxFragment(), true, true);
        idle();
        ViewGroup root = home.getCurrentFragment().getView().findViewById(R.id.root);
        File image = new File(MapResourceUtil.INSTANCE.getShareDir(home), "map.png");
        assertTrue(image.createNewFile());
        ((MidetoMapView) root.getChildAt(root.getChildCount() - 1)).getShareImageCallback().invoke(image, () -> kotlin.Unit.INSTANCE);
        Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("net.fennora.easyride.wws.fileprovider", stream.getAuthority());
    }

    @Test
    public void theCarIsToldSignedOutThenNoMembershipThenAMember() {
        HomeActivity home = startHome();
        EventBus.getDefault().register(this);
        home.checkNavigationValid();
        SpUtil.put(home, "X-TOKEN", "token");
        home.checkNavigationValid();
        home.getSharedPreferences("mapbox_status", Context.MODE_PRIVATE).edit()
                .putInt("user_vip_status", 1).putLong("vip_expire_time", System.currentTimeMillis() + 86_400_000L).commit();
        home.checkNavigationValid();
        EventBus.getDefault().unregister(this);
        assertEquals(List.of(11, 12, 10), carCodes);
    }

    @Test
    public void theChannelsConfigurationOnTheStatsServerMakesTheNaviCardOpenTheMapboxMap() throws Exception {
        server.config.put("map_type", "mapbox_oversize");
        HomeActivity home = startHome();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SpUtil.put(home, "already_connected", true);
        ChannelUtil.initLinkChannel(home, "51"); // as the car's client info tells it
        for (int i = 0; i < 100 && !ConnectHelper.get().isMapboxOversizeMapType(); i++) {
            Thread.sleep(50);
            idle();
        }
        ((HomeLayout) home.findViewById(R.id.layout_home)).findCard(AppModule.NAVI).topClick();
        idle();
        assertTrue(home.getCurrentFragment() instanceof MapboxCbtFragment);
    }
}
