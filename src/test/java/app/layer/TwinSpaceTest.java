/*
 * Robolectric tests of the twin space, built on AppBackendCase, whose backend publishes the apps
 * the twin space lists. A launch with internet and a token but no membership flag ends on
 * MemberCenterLayer, and the grid's notice stays hidden once confirmed, even for a new grid. The
 * long test takes one path: it publishes and installs two apps and marks the membership valid.
 * Next a mirror link sets the car screen to 800x480, a virtual display gives the car its root
 * view, and a car connection is made. From there it walks the engine install, the app grid, an app
 * launch on a surface, and the app's removal by broadcast.
 */
package app.layer;

import static net.fennora.carman.system.FeedbackTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import app.layer2.MemberCenterLayer;
import appbackend.AppBackendCase;
import headunit.HeadUnit;
import net.fennora.carman.BackgroundStartActivity;
import net.fennora.carman.common.base.PresentationImageAvailableListener;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.VirtualScreenManager;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.mirror.MirrorSettingCard;
import net.fennora.carman.mirror.vm.VM2RomPresenter;
import net.fennora.carman.mirror.vm.VmAppListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.TwinSpace2DownloadView;
import net.fennora.carman.view.VM2PalaceGridView;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;
import net.fennora.motofun.AppServices;
import net.fennora.motofun.HomeActivity;

/** The twin space stays behind its membership; a member's twin space installs its engine (the carbox), then runs the backend's apps on the car. */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceTest extends AppBackendCase {

    @After
    public void tearDown() {
        // The router singleton is shared by all tests, so its layers are released after each one.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void twinSpaceWithoutMembershipOpensTheMemberCentre() {
        Activity activity = CarLayers.host();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // The active network reports internet and a token is stored, so the launch proceeds as an
        // online, signed-in user who lacks only membership.
        SpUtil.put(activity.getApplication(), "X-TOKEN", "t1");

        // With the layer opened this way and no "twin_space_valid" flag set, the member centre
        // must end up on top.
        VM2LauncherLayer.open(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof MemberCenterLayer);
    }

    @Test
    public void theTwinSpaceGridShowsItsNoticeUntilItIsConfirmed() {
        Activity activity = CarLayers.host();
        VM2PalaceGridView grid = new VM2PalaceGridView(activity);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.ct_dialog).getVisibility());
        click(grid.findViewById(R.id.enter_button));
        assertEquals(View.GONE, grid.findViewById(R.id.ct_dialog).getVisibility());
        // A newly built grid also hides the notice, so the confirmation outlives the view that
        // took it.
        assertEquals(View.GONE, new VM2PalaceGridView(activity).findViewById(R.id.ct_dialog).getVisibility());
    }

    /** Settings -> Twin Space. */
    private static void openTwinSpace(HomeActivity home) {
        // The settings card's layer must be on top before its twin space row can be looked up.
        click(new MirrorSettingCard(home));
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(net.fennora.carman.system.R.id.item_twin_space));
    }

    @Test
    public void aMembersTwinSpaceInstallsItsEngineThenRunsAPhoneAppOnTheCarUntilThePhoneRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two apps are published by the backend and installed on the phone, so each exists on both
        // sides.
        backend.publishWhiteApp("Maps", "com.example.maps");
        backend.publishWhiteApp("Music", "com.example.music");
        for (String name : new String[] {"com.example.maps", "com.example.music"}) {
            PackageInfo held = new PackageInfo();
            held.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(held);
        }
        SpUtil.put(app, "X-TOKEN", "t1");
        // commit() writes synchronously, so the membership flag is in place before the activity
        // starts.
        app.getSharedPreferences("vip_status", Context.MODE_PRIVATE).edit().putBoolean("twin_space_valid", true).commit();
        AppServices.bind(app);
        // setup() runs the activity through create, start and resume.
        ActivityController<HomeActivity> phone = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = phone.get();
        try (HeadUnit screen = new HeadUnit(null)) {
            screen.connectMirrorLink("127.0.0.1", HeadUnit.PHONE_PORT);
            // The payload is 16 little-endian bytes: 800, then 480, then eight zero bytes; the
            // wait below ends once the phone's stored screen height is 480.
            screen.send(196640, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(800).putInt(480).array());
            CarLayers.waitFor(() -> PxcManager.getInstance(app).getPhoneConnector().getScreenHeight() == 480);
        }
        // The virtual display at index 0 provides the car's root view, where every car-side lookup
        // below searches.
        PresentationImageAvailableListener.getInstance(0).createVirtualDisplay();
        shadowOf(Looper.getMainLooper()).idle();
        View car = VirtualScreenManager.getInstance().getRootView();
        try (HeadUnit unit = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            unit.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            CarLayers.waitFor(() -> PxcManager.getInstance(app).getCarConnector().isConnected());

            // the first start's notice, then the engine's install offer on the phone and on the car
            openTwinSpace(home);
            // The first-start notice appears on the car; its OK must be tapped before the launcher
            // layer shows.
            CarLayers.waitFor(() -> car.findViewById(R.id.tv_ok) != null);
            click(car.findViewById(R.id.tv_ok));
            CarLayers.waitFor(() -> LayerRouter.getInstance().getTopFragment() instanceof VM2LauncherLayer);
            assertNotNull(findView(car, TwinSpace2DownloadView.class));
            // The install offer sits on the secondary layer manager, not the main router stack.
            click(LayerRouter.getInstance().getSecondaryLayerManager().getTop().getView().findViewById(R.id.iv_install));

            // without the install permission the dialog's confirm opens the system's settings page; back with it granted,
            // the engine installs, and back from its installer the install page has closed and the twin space shows its grid
            while (shadowOf(app).getNextStartedActivity() != null) { }
            click(MirrorLayerFactory.getPhoneDialogContainer().findViewById(R.id.tv_enter));
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
            // Install permission is granted while the phone is away on the settings page.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            List<String> engine = new ArrayList<>();
            VmAppListener engineListener = new VmAppListener() {
                @Override
                public void onFinished() {
                    engine.add("connected");
                }
            };
            VM2RomPresenter.INSTANCE.registerStatusCallback(engineListener);
            // The full pause-to-resume cycle stands in for coming back from the settings page,
            // which lets the engine install.
            phone.pause().stop().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(VM2RomPresenter.INSTANCE.isRomInstalled());
            // the engine, once connected, tells the twin space's listeners
            assertEquals(List.of("connected"), engine);
            VM2RomPresenter.INSTANCE.unregisterStatusCallback(engineListener);
            // A second pause and resume stands in for returning from the installer; afterwards no
            // secondary layer remains.
            phone.pause().resume();
            assertNull(LayerRouter.getInstance().getSecondaryLayerManager().getTop());

            // its more-apps tile lists the backend's apps
            VM2PalaceGridView launcher = findView(LayerRouter.getInstance().getTopFragment().getView(), VM2PalaceGridView.class);
            PalaceGridLayout grid = launcher.findViewById(R.id.view_pager);
            ViewGroup tiles = launcher.findViewById(net.fennora.custom.home.R.id.draggable_grid);
            // The holder's position for "vm2_beta" is used as the child index in draggable_grid,
            // which holds only while children follow holder order.
            View more = tiles.getChildAt(grid.getHolder().findPositionWithPalaceGrid("vm2_beta"));
            // Two preview children, one for each app the backend published.
            assertEquals(2, ((ViewGroup) more.findViewById(net.fennora.custom.home.R.id.iv_grid_view)).getChildCount());
            click(more.findViewById(net.fennora.custom.home.R.id.iv_icon));
            PalaceGridLayout list = LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.view_pager);
            // Music is at position 1 in the full list, after Maps at 0.
            assertEquals(1, list.getHolder().findPositionWithPalaceGrid("com.example.music-vm2"));
            LayerRouter.getInstance().getTopFragment().finish();
            shadowOf(Looper.getMainLooper()).idle();

            // a tap on an app installs it into the twin space and starts it on the car's surface
            while (shadowOf(app).getNextStartedActivity() != null) { }
            // App tiles are keyed by package name plus "-vm2".
            click(tiles.getChildAt(grid.getHolder().findPositionWithPalaceGrid("com.example.maps-vm2")).findViewById(net.fennora.custom.home.R.id.iv_icon));
            CarLayers.waitFor(() -> LayerRouter.getInstance().getTopFragment() instanceof HomeLayer);
            SurfaceView surface = (SurfaceView) LayerRouter.getInstance().getTopFragment().getView();
            ((HomeLayer) LayerRouter.getInstance().getTopFragment()).surfaceChanged(surface.getHolder(), 0, 800, 480);
            assertTrue(VM2RomPresenter.INSTANCE.isAppInstalled("com.example.maps"));
            // The app is started on the phone through BackgroundStartActivity.
            assertEquals(BackgroundStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // its removal from the phone takes it out of the twin space
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(VM2RomPresenter.INSTANCE.isAppInstalled("com.example.maps"));
        } finally {
            // Resets the car dialog container so later tests do not find it still set.
            MirrorLayerFactory.setCarDialogContainer(null);
        }
    }

    /**
     * Depth-first search starting with the view itself; returns the first match in child order, or
     * null when none exists anywhere in the tree.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
