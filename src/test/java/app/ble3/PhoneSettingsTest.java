/*
 * Robolectric tests of the settings page opened from a HomeTitleView hosted on a
 * FeedbackTest.Page, run against the test backend from AppBackendCase. Each test taps rows and
 * checks what follows: the SpUtil preferences, the fragment on top of LayerRouter, dialogs added
 * to dialog layers, and static flags of WifiDirectService. settingsWithDialogs installs its own
 * dialog layers as the factories' targets before the menu is tapped, so the dialogs it raises land
 * in views the tests can read through lastDialog. A shadow of WifiP2pManager answers discovery
 * calls and counts ended groups. The test instance collects String events from EventBus to see the
 * logout reach the backend.
 */
package app.ble3;

import static net.fennora.carman.system.FeedbackTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import app.debug.AppUtil;
import app.layer.NormalWebviewLayer;
import app.links.LinkManager;
import app.socks.Socks5Manager;
import appbackend.AppBackendCase;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.FeedbackTest;
import net.fennora.carman.system.receiver.RefreshWidgetReceiver;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.R;
import net.fennora.motofun.view.HomeTitleView;
import net.fennora.motofun.view.WifiDirectDialog;

/** The phone's settings (the home title's menu), its rows and the pages they lead to; five taps on the title open the phone-state page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingsTest extends AppBackendCase {

    /**
     * Clears pages pushed by the test and drops this instance from the default EventBus, which
     * only one test registers it with.
     */
    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
        EventBus.getDefault().unregister(this);
    }

    private static HomeTitleView home() {
        Application application = RuntimeEnvironment.getApplication();
        // Any bindService with this intent is answered with the binder of a created downloader
        // service, so the bind gets a live service under Robolectric.
        Intent downloaderBind = new Intent(application, FileDownloadService.SeparateProcessService.class);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(downloaderBind, downloaderBind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(downloaderBind));
        return new HomeTitleView(CarLayers.host(Robolectric.buildActivity(FeedbackTest.Page.class).setup().get()));
    }

    /** The settings page, opened from the home title's menu. */
    static View settings() {
        // Tapping the menu pushes the settings page; FirmwareInfoTest also opens the settings
        // through this method.
        click(home().findViewById(R.id.v_menu));
        return top();
    }

    /**
     * The view of whichever fragment LayerRouter has on top; this fails if no fragment has been
     * pushed.
     */
    private static View top() {
        return LayerRouter.getInstance().getTopFragment().getView();
    }

    /**
     * A copy-on-write list, because an event may be added from the posting thread while the test
     * thread polls it in waitFor.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * While registered, this receives every String posted to the default bus.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void signedInTheLoginRowOpensPersonalInfoWhoseLogoutSignsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("g-7", "Ann");
        click(home().findViewById(R.id.v_menu));
        click(top().findViewById(R.id.rl_login));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof PersonalInfoLayer);
        assertEquals("Ann", ((TextView) top().findViewById(R.id.tv_name)).getText().toString());

        // Registering just before logout means the recorded events start with those that logout
        // causes.
        EventBus.getDefault().register(this);
        click(top().findViewById(R.id.tv_logout));
        assertFalse(Accounts.isLogin(app));
        assertFalse(LayerRouter.getInstance().getTopFragment() instanceof PersonalInfoLayer);
        // the backend ended the session
        CarLayers.waitFor(() -> events.contains("http_login_out_success"));
    }

    /**
     * Both fields are set by settingsWithDialogs and read through lastDialog.
     */
    private DialogContainer phoneDialogs;
    private VirtualDialogLayer virtualDialogs;

    /** The settings with the home screen's dialog layers (NeutralHomeView's and HomeActivity's at start). */
    private View settingsWithDialogs() {
        HomeTitleView title = home();
        Activity page = (Activity) title.getContext();
        phoneDialogs = new DialogContainer(page);
        MirrorLayerFactory.setPhoneDialogContainer(phoneDialogs);
        virtualDialogs = new VirtualDialogLayer(page);
        VirtualDialogFactory.setDialogLayer(virtualDialogs);
        click(title.findViewById(R.id.v_menu));
        return top();
    }

    /**
     * Idles first so pending dialog views are attached, then returns the newest child; on an empty
     * layer getChildAt(-1) yields null.
     */
    private static View lastDialog(ViewGroup layer) {
        shadowOf(Looper.getMainLooper()).idle();
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void theEncodingFloatLockAndHelpRowsKeepTheirChoiceAndTheHelpPageOpens() {
        Application app = RuntimeEnvironment.getApplication();
        View settings = settingsWithDialogs();
        // Starting from hard encoding, choosing the second choice (index 1) must switch the
        // setting to soft.
        SpUtil.setHardCoded(app, true);
        click(settings.findViewById(R.id.rl_encrypt));
        RecyclerView choices = lastDialog(virtualDialogs).findViewById(net.fennora.carman.common.R.id.rcv_list);
        // A RecyclerView creates no child rows until it is measured and laid out; 800 by 800 gives
        // room for at least two rows.
        choices.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 800, 800);
        click(choices.getChildAt(1));
        assertFalse(SpUtil.isHardCoded(app));
        assertEquals(app.getString(net.fennora.carman.common.R.string.ec_encrypt_soft), ((TextView) settings.findViewById(R.id.tv_encrypt_text)).getText().toString());

        // The lock preference defaults to true here, so a single tap has to turn it off.
        click(settings.findViewById(R.id.cb_lock_float_button));
        assertFalse(SpUtil.getBoolean(app, "KEY_LOCK_FLOAT_BUTTON", true));

        click(settings.findViewById(R.id.cl_prevent_error_setting));
        assertEquals(View.GONE, settings.findViewById(R.id.img_prevent_red_dot).getVisibility());
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof NormalWebviewLayer);
        assertEquals(LinkManager.getSdk().getDefaultInstructionsUrl(), LayerRouter.getInstance().getTopFragment().getArguments().getString("url"));
    }

    @Test
    public void clearingThePairingForgetsTheCarsAgreedTo() {
        Application app = RuntimeEnvironment.getApplication();
        // Each key is seeded with a value, so the clearing can be seen in the asserts below.
        SpUtil.put(app, "WIFI_CONNECTED_INFOS", "car-1");
        SpUtil.put(app, "sp_agreed_huids", "hu-1");
        SpUtil.put(app, "sp_scn_qr_url", "http://car.example/qr");
        // the car's net share, kept from the last run; this run hasn't read it yet
        SpUtil.put(app, "Socks5Manager", true);
        // Dropping the singleton makes the next use build a fresh Socks5Manager.
        ReflectionHelpers.setStaticField(Socks5Manager.class, "instance", null);
        View settings = settingsWithDialogs();
        click(settings.findViewById(R.id.rl_wifi_conn_match));
        // Confirms the clear-pairing dialog that the row put on the phone dialog layer.
        click(lastDialog(phoneDialogs).findViewById(net.fennora.carman.common.R.id.tv_enter));
        assertEquals("", SpUtil.getString(app, "sp_agreed_huids", ""));
        // Unlike the check above, the default here is "x", so the check expects the key to hold an
        // empty string.
        assertEquals("", SpUtil.getString(app, "sp_scn_qr_url", "x"));
        assertFalse(SpUtil.getBoolean(app, "Socks5Manager", true));
    }

    /** Robolectric's Wi-Fi Direct manager, which here also starts and stops peer discovery (the stock shadow can't) and counts the groups ended. */
    @Implements(WifiP2pManager.class)
    public static class P2pShadow extends ShadowWifiP2pManager {
        /**
         * Static and shared by all instances of this shadow; counts removeGroup calls.
         */
        static int groupsRemoved;

        /**
         * Ends the group at once: it counts the call and reports success to the listener, if one
         * was given.
         */
        @Implementation
        protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            groupsRemoved++;
            if (listener != null) listener.onSuccess();
        }

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            if (listener != null) listener.onSuccess();
        }

        @Implementation
        protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            if (listener != null) listener.onSuccess();
        }
    }

    /**
     * The shadow applies to this test only; the other tests use the stock WifiP2pManager shadow.
     */
    @Test
    @Config(shadows = P2pShadow.class)
    public void theWifiDirectRowOpensThePairingListAndOnceLinkedOffersToDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        View settings = settingsWithDialogs();
        click(settings.findViewById(R.id.rl_wifi_direct));
        assertTrue(lastDialog(virtualDialogs) instanceof WifiDirectDialog);
        assertTrue(WifiDirectService.wifiDirectStarted);

        // linked: the row shows the car's address and offers to end the group
        WifiDirectService.disableMacCheck = true;
        WifiDirectService.macAddress = "02:00:00:00:00:01";
        // The static flags are restored in finally, so the later tests start with the MAC check on
        // and auto-connect on.
        try {
            // The settings are rebuilt so the row is drawn again with the linked address.
            LayerRouter.getInstance().releaseAll();
            settings = settingsWithDialogs();
            assertEquals("02:00:00:00:00:01", ((TextView) settings.findViewById(R.id.tv_wifi_direct_name)).getText().toString());
            click(settings.findViewById(R.id.rl_wifi_direct));
            // Confirming the disconnect dialog must turn off auto-connect and end exactly one
            // group.
            click(lastDialog(phoneDialogs).findViewById(net.fennora.carman.common.R.id.tv_enter));
            assertFalse(WifiDirectService.autoConnect);
            assertEquals(1, P2pShadow.groupsRemoved);
        } finally {
            WifiDirectService.disableMacCheck = false;
            WifiDirectService.autoConnect = true;
        }
    }

    @Test
    public void closingTheSettingsUnregistersItsRefreshReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // The count taken before opening the settings is the baseline that closing the page must
        // return to.
        int before = refreshReceivers(app);
        settings();
        LayerRouter.getInstance().popPrimaryLayer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, refreshReceivers(app));
    }

    /**
     * Counts the application's registered receivers that are RefreshWidgetReceiver instances.
     */
    private static int refreshReceivers(Application app) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof RefreshWidgetReceiver) count++;
        }
        return count;
    }

    @Test
    public void withNoHudLinkedTheHudRowOpensTheListOfHudsFoundByTheScan() {
        // No HUD is linked in this test, so the HUD row should lead to the scan list with its scan
        // view shown.
        click(home().findViewById(R.id.v_menu));
        click(top().findViewById(R.id.rl_ble));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof BleConnectListLayer);
        assertTrue(top().findViewById(R.id.v_ble_scan).isShown());
    }

    @Test
    public void fiveTapsOnTheTitleShowThePhonesIdAndItsLastKnownStateWhenTheServerCantBeReached() {
        Application app = RuntimeEnvironment.getApplication();
        // With the backend closed, the phone-state page has to fall back on the state stored under
        // sp_key_test_phone.
        backend.close();
        SpUtil.put(app, "sp_key_test_phone", "{\"is_demo_device\":1,\"device_status\":0,\"is_binding\":1}");
        View counter = home().findViewById(R.id.view_test);
        // Five taps on the title's test view open the phone-state page.
        for (int i = 0; i < 5; i++) counter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof PhoneStateLayer);
        View page = top();
        assertEquals(AppUtil.getImei(app), ((TextView) page.findViewById(net.fennora.carman.system.R.id.tv_phone_id)).getText().toString());
        TextView state = page.findViewById(net.fennora.carman.system.R.id.tv_state);
        try {
            // The state text is filled in later, so the test waits until it is non-empty; an
            // interrupt becomes a test failure.
            CarLayers.waitFor(() -> state.getText().length() > 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(app.getString(net.fennora.carman.common.R.string.valid), state.getText().toString());
        assertEquals(app.getString(net.fennora.carman.common.R.string.activation_details_activated),
                ((TextView) page.findViewById(net.fennora.carman.system.R.id.tv_activation)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(net.fennora.carman.system.R.id.item_sn).getVisibility());
    }
}
