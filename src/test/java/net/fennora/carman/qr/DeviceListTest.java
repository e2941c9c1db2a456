/*
 * Tests BluetoothDevicesAdapter in a RecyclerView laid out by hand in a plain activity; the
 * adapter's callback appends each device it connects to a list. The first test checks the address
 * label, that a tap connects and shows the connecting label, that a second tap during the
 * selection connects nothing, and that after clearSelection the other device connects. The second
 * test checks that clearSelection restores the connect label. Before each tap the main looper's
 * clock moves two seconds, so the process-wide click throttle does not swallow it; the @After hook
 * resets that throttle between tests.
 */
package net.fennora.carman.qr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.ec.R;

/** The list of HUDs found by the scan: a tap connects to one, and no second connect starts meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /** The clicks' throttle keeps the last click's time for the whole process; later tests start a new clock. */
    @org.junit.After
    public void resetClickThrottle() {
        // Without this, a later test whose clock starts again could have its first click dropped
        // as too soon after this one's last.
        net.fennora.carman.common.view.ClickThrottle.reset();
    }

    @Test
    public void aTapConnectsAndAnotherTapWaitsForIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContext is pointed at this activity's application before the adapter is built.
        AppContext.setApplication(activity.getApplication());
        List<IDevice> connected = new ArrayList<>();
        BluetoothDevicesAdapter adapter = new BluetoothDevicesAdapter(activity, connected::add);
        adapter.setItemLayoutId(net.fennora.motofun.R.layout.layout_bluetooth_device_item);
        adapter.addItem(new IDevice(IDevice.DeviceType.NONE, null, "HUD One", "AA:BB:CC:DD:EE:01", null, null));
        adapter.addItem(new IDevice(IDevice.DeviceType.NONE, null, "HUD Two", "", null, null));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, 600, 800);
        activity.setContentView(root);
        // RecyclerView creates its row views only during layout, so without this measure and
        // layout getChildAt would return null. A bare int as a MeasureSpec has mode UNSPECIFIED
        // with size 600.
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);

        TextView firstAddress = list.getChildAt(0).findViewById(R.id.tv_address);
        TextView secondAddress = list.getChildAt(1).findViewById(R.id.tv_address);
        // A non-empty address is shown with a "MAC " prefix.
        assertEquals("MAC AA:BB:CC:DD:EE:01", firstAddress.getText().toString());
        assertEquals("", secondAddress.getText().toString());

        // Two seconds of looper time before the tap keep it clear of the click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        list.getChildAt(0).findViewById(R.id.cl_root).performClick();
        assertEquals(1, connected.size());
        assertEquals("HUD One", connected.get(0).name);
        // The tapped row now shows the connecting label.
        assertEquals(activity.getString(net.fennora.carman.common.R.string.connecting),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_to_connect)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The second row's tap comes while the first is still selected as connecting, so the
        // callback must not run again: the count stays at 1.
        list.getChildAt(1).findViewById(R.id.cl_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connected.size());

        // Clearing the selection and laying out again rebinds the rows, after which a tap on the
        // second row connects it as the list's second entry.
        adapter.clearSelection();
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        list.getChildAt(1).findViewById(R.id.cl_root).performClick();
        assertEquals("HUD Two", connected.get(1).name);
    }

    @Test
    public void clearingTheSelectionPutsTheConnectLabelBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setApplication(activity.getApplication());
        BluetoothDevicesAdapter adapter = new BluetoothDevicesAdapter(activity, device -> { });
        adapter.setItemLayoutId(net.fennora.motofun.R.layout.layout_bluetooth_device_item);
        adapter.addItem(new IDevice(IDevice.DeviceType.NONE, null, "HUD One", "AA:BB:CC:DD:EE:01", null, null));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Selecting before the first layout makes the row bind in its selected state, so the later
        // rebind has something to undo.
        adapter.setSelectedPosition(0);
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);

        adapter.clearSelection();
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);
        assertEquals(activity.getString(net.fennora.carman.common.R.string.ble_to_connect),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_to_connect)).getText().toString());
    }
}
