package bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import java.lang.reflect.Field;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.bluetooth.callback.BluetoothCallbackHub;

/** The handlebar remote with no client listening: its home and enter keys open the app, other keys are skipped. */
@RunWith(RobolectricTestRunner.class)
public class WrcKeyLaunchTest {

    private static Intent startedWithin(Application app, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
        }
        return null;
    }

    @Test
    public void theHomeKeyOpensTheAppAndOtherKeysDoNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WrcNsManager manager = new WrcNsManager(app, new BluetoothCallbackHub());
        // the remote's key notification, as the GATT profile registers it
        Field field = WrcNsManager.class.getDeclaredField("keyCallback");
        field.setAccessible(true);
        DataReceivedCallback keys = (DataReceivedCallback) field.get(manager);
        Thread.sleep(700); // the key thread picks the new manager up on its next pass

        keys.onDataReceived(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB"), new Data(new byte[]{1, 20}));
        assertNull(startedWithin(app, 1200));

        keys.onDataReceived(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB"), new Data(new byte[]{1, 16}));
        Intent started = startedWithin(app, 3000);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), started.getComponent());
    }
}
