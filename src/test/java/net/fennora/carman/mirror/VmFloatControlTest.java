/*
 * Builds the float control inside a plain activity's frame, records the ratio it hands to
 * onDpiConfirmed, and taps through the DPI page with real touch events. The flow starts from a
 * ratio of 1. Tapping the DPI reading swaps the main page for the DPI page, one enlarge tap shows
 * 1.1X, and confirm hands back 1.1 and brings the main page back.
 */
package net.fennora.carman.mirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.ec.R;

/** The twin space's float control: its DPI reading opens the DPI page, whose steps are confirmed back on the main page. */
@RunWith(RobolectricTestRunner.class)
public class VmFloatControlTest {

    @Test
    public void dpiPageShowsStepsAndConfirmsTheRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        VMMirrorControlLayout control = new VMMirrorControlLayout(activity);
        // Both sizes are WRAP_CONTENT (-2), so the control measures itself. layoutDefault then
        // places it within the 1280x720 rect.
        parent.addView(control, new FrameLayout.LayoutParams(-2, -2));
        // A one-element array lets the anonymous listener store a value that the test can read
        // afterwards.
        BigDecimal[] confirmed = new BigDecimal[1];
        control.setOnActionListener(new VMMirrorControlLayout.ActionListener() {
            @Override public void onBackClick() { }
            @Override public void onMenuClick() { }
            @Override public void onHomeClick() { }
            @Override public void onDpiConfirmed(BigDecimal ratio) { confirmed[0] = ratio; }
        });
        // The ratio starts at exactly 1, so a single enlarge step gives the 1.1 that the
        // assertions expect.
        control.setDpiRatio(new BigDecimal("1"));
        control.layoutDefault(new Rect(0, 0, 1280, 720));
        // Runs the pending layout, so every child has a visible rect before the first tap measures
        // one.
        shadowOf(Looper.getMainLooper()).idle();

        tap(control, R.id.tv_dpi_first);
        assertEquals(View.VISIBLE, control.findViewById(R.id.layout_child1).getVisibility());
        assertEquals(View.GONE, control.findViewById(R.id.layout_child0).getVisibility());
        tap(control, R.id.iv_dpi_enlarge);
        assertEquals("1.1X", ((TextView) control.findViewById(R.id.tv_dpi)).getText().toString());
        tap(control, R.id.iv_dpi_confirm);
        // BigDecimal.equals compares scale as well as value, so the confirmed ratio must be 1.1
        // with one decimal place; 1.10 would fail.
        assertEquals(new BigDecimal("1.1"), confirmed[0]);
        assertEquals(View.VISIBLE, control.findViewById(R.id.layout_child0).getVisibility());
    }

    private static void tap(View control, int id) {
        // Runs one second of looper time first, so earlier posted work and page switches finish
        // and the target's rect is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rect rect = new Rect();
        control.findViewById(id).getGlobalVisibleRect(rect);
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP at the centre of the target, both stamped with the same time, make a
        // single click rather than a long press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, rect.centerX(), rect.centerY(), 0);
            control.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the click handlers posted by the UP event before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
