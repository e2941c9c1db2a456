/*
 * Builds a square text button in code, pinned to the right edge at mid-height, and keeps one
 * locked flag that each tap on the button flips. The flag sets the button's selected state and
 * label, and onTouchEvent reads the same flag to decide whether this layer consumes the touches
 * that reach it.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * The layer over the phone's screen that holds the floating lock button. While locked, the
 * layer takes every touch outside the button, so the phone can't be used while riding.
 */
public class NiLockFloatLayout extends FrameLayout {

    private final TextView floatView;
    private boolean locked;

    public NiLockFloatLayout(@NonNull Context context) {
        this(context, null);
    }

    public NiLockFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        floatView = new TextView(context);
        floatView.setGravity(Gravity.CENTER);
        floatView.setBackgroundResource(R.drawable.lock_float_button);
        floatView.setTextColor(getResources().getColor(R.color.c_t1, null));
        // The button's side is 56 dp converted to pixels. At a density of 3.0 it is 168 px;
        // fractional results are cut toward zero by the int cast.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        addView(floatView, params);
        // The lambda reads the field at click time, so each tap flips whatever the state is now,
        // whether a tap or an outside setLocked call set it last.
        floatView.setOnClickListener(v -> setLocked(!locked));
        setLocked(false);
    }

    public View getFloatView() {
        return floatView;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        floatView.setSelected(locked);
        floatView.setText(locked ? R.string.lock_float_unlock : R.string.lock_float_lock);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, returning true consumes every touch that reaches this layer, so it is not
        // passed back to views behind it. The button still gets its own taps, because a child that
        // consumes a touch keeps it from reaching here.
        return locked || super.onTouchEvent(event);
    }
}
