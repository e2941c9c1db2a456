package net.fennora.motofun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

/** The QR connect page for a HUD: it scans over BLE (its base, BleFragment) and connects to the HUD that the code names. */
@RunWith(RobolectricTestRunner.class)
public class ConnectingFragmentTest {

    @Test
    public void theQrPageScansForTheHudThatTheCodeNamesAndConnectsToIt() throws Exception {
        ConnectBluetoothFragmentTest.Page page = ConnectBluetoothFragmentTest.startHudLink();
        // a scanned QR code of a HUD: Bluetooth (0x40) with its address
        ConnectJumpManager.getInstance(page).saveQrUrl("https://qr.example/c?action=64&bm=00:11:22:33:44:66");
        page.showFragment(new ConnectingFragment(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Bluetooth and location are on: the page goes straight to connecting
        assertTrue(page.findViewById(R.id.cl_connecting).isShown());

        BluetoothDevice other = ConnectBluetoothFragmentTest.advertise("00:11:22:33:44:55", "HUD-1");
        BluetoothDevice named = ConnectBluetoothFragmentTest.advertise("00:11:22:33:44:66", "HUD-2");
        assertEquals(0, shadowOf(other).getBluetoothGatts().size());
        assertEquals(1, shadowOf(named).getBluetoothGatts().size());
    }
}
