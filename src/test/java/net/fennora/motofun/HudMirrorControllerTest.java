/*
 * Builds a minimal BaseActivity page that records the HUD connect and disconnect it is told about,
 * binds the BLE service to a Robolectric-built instance, and creates a HudMirrorController for the
 * page. The test reads the dispatcher's private hudCallback by reflection and calls it as the
 * service would. It idles the main looper after each call so the page's callbacks run, and
 * disconnects through the controller at the end.
 */
package net.fennora.motofun;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import ble.BleDispatcher;
import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.FeatureSet;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.callback.IHudCallback;
import net.fennora.carman.common.base.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The HUD over BLE: the service's connect and disconnect reach the page through HudMirrorController. */
@RunWith(RobolectricTestRunner.class)
public class HudMirrorControllerTest {

    /**
     * Keeps the last device and reason it was given, so the test can compare the device by
     * identity and the reason by value.
     */
    public static class HudPage extends BaseActivity {
        IDevice connected, disconnected;
        int reason;

        /**
         * The page's fragments go into the platform content frame.
         */
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }

        @Override
        public void onHudConnected(IDevice device) {
            connected = device;
        }

        @Override
        public void onHudDisconnected(IDevice device, int reason) {
            disconnected = device;
            this.reason = reason;
        }
    }

    @Test
    public void theHudsConnectAndDisconnectReachThePage() throws Exception {
        HudPage page = Robolectric.buildActivity(HudPage.class).setup().get();
        // the dispatcher binds the app's BLE service, which hands back its binder
        Intent bind = new Intent(page, BleService.class).putStringArrayListExtra("KEY_SUPPORT", new ArrayList<>(Arrays.asList(FeatureSet.FeatureType.HUD.getValue())));
        // Any bindService to BleService now gets this service's binder, built with the HUD feature
        // in KEY_SUPPORT.
        shadowOf(page.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(page, BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(bind));
        HudMirrorController controller = new HudMirrorController(page);
        // hudCallback is private in BleDispatcher, so reflection fetches the callback that the
        // service would call.
        Field field = BleDispatcher.class.getDeclaredField("hudCallback");
        field.setAccessible(true);
        IHudCallback service = (IHudCallback) field.get(BleDispatcher.getInstance());
        // the service reports the HUD with its Bluetooth device, as the BLE stack gives it
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        IDevice hud = new IDevice(IDevice.DeviceType.NONE, device, "HUD", device.getAddress(), UUID.randomUUID(), new byte[0]);

        // The call runs on the test thread; idling the main looper delivers it to the page, which
        // must receive the same IDevice object.
        service.onDeviceConnected(hud, device);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(hud, page.connected);

        service.onDeviceDisconnected(hud, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(hud, page.disconnected);
        // The reason code 3 reaches the page unchanged.
        assertEquals(3, page.reason);
        controller.disconnectHud();
    }
}
