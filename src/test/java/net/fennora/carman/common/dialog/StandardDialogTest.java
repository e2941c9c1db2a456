/*
 * Checks dialogs that VirtualDialogFactory builds into a VirtualDialogLayer filling an Activity: a
 * shown dialog becomes a child of the layer and closing removes it. The factory holds the layer
 * statically, so each test sets it through layer() and tearDown clears it. Each step idles the
 * main looper before asserting, so any work the dialogs post has run.
 */
package net.fennora.carman.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.R;

/** Dialogs over the phone's screen: built by the factory in its layer, closed by a button or a touch outside. */
@RunWith(RobolectricTestRunner.class)
public class StandardDialogTest {
    /**
     * Records listener callbacks in the order they fire.
     */
    private final List<String> events = new ArrayList<>();

    private VirtualDialogLayer layer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualDialogLayer layer = new VirtualDialogLayer(activity);
        activity.setContentView(layer);
        // Registering the layer lets createDialog place dialogs in it; it stays registered until
        // clear runs in tearDown.
        VirtualDialogFactory.setDialogLayer(layer);
        return layer;
    }

    @After
    public void tearDown() {
        // Clearing keeps this test's layer out of later factory calls.
        VirtualDialogFactory.clear();
    }

    @Test
    public void enterClosesTheDialogAndTellsTheListener() {
        VirtualDialogLayer layer = layer();
        StandardDialog dialog = VirtualDialogFactory.createDialog(StandardDialog.class);
        dialog.setTitle("Connect");
        dialog.setActionListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onEnter() {
                events.add("enter");
            }

            @Override
            public void onDismiss() {
                events.add("dismissed");
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(1, layer.getChildCount());
        assertEquals("Connect", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // Clicks closer than the throttle's interval to the clock's start are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Past the throttle, the click runs onEnter and then dismisses the dialog, which gives the
        // order enter, dismissed asserted below.
        dialog.findViewById(R.id.tv_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The dismissed dialog's view is removed, leaving the layer with no children.
        assertEquals(0, layer.getChildCount());
        assertEquals(List.of("enter", "dismissed"), events);
    }

    @Test
    public void touchOutsideClosesOnlyACancelableDialog() {
        VirtualDialogLayer layer = layer();
        LoadingDialog loading = VirtualDialogFactory.createDialog(LoadingDialog.class);
        loading.show();
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A down event at (1,1) handed straight to the layer; the loading dialog stays shown, so
        // an outside touch does not cancel it.
        layer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());

        StandardDialog dialog = VirtualDialogFactory.createDialog(StandardDialog.class);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The same touch now closes the StandardDialog shown later, while the loading dialog stays
        // shown.
        layer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(loading.isShowing());
    }
}
