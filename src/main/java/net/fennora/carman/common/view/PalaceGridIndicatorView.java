package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * A row of dots, one per page of a grid; the dot of the current page is selected and a tap on a
 * dot asks for its page.
 */
public class PalaceGridIndicatorView extends LinearLayout {

    /**
     * Told the page whose dot was tapped.
     */
    public interface OnSelectedIndexChangedListener {
        void onSelectedIndexChanged(int index);
    }

    /**
     * A listener of the app's grids; it does nothing unless overridden.
     */
    public interface GridIndicatorListener extends OnSelectedIndexChangedListener {
        @Override
        default void onSelectedIndexChanged(int index) {
        }
    }

    /**
     * A listener of the app-manager grids; it does nothing unless overridden.
     */
    public interface IndicatorListener extends OnSelectedIndexChangedListener {
        @Override
        default void onSelectedIndexChanged(int index) {
        }
    }

    private OnSelectedIndexChangedListener listener;
    private boolean dark = true;

    public PalaceGridIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public PalaceGridIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnSelectedIndexChanged(OnSelectedIndexChangedListener listener) {
        this.listener = listener;
    }

    /**
     * One dot per page; a single page shows none.
     */
    public void createIndicators(int count, int selected) {
        removeAllViews();
        if (count <= 1) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            View dot = inflater.inflate(R.layout.indicator_dot, this, false);
            final int index = i;
            dot.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelectedIndexChanged(index);
                }
            });
            addView(dot);
        }
        onThemeChanged(dark);
        onPageSelected(selected);
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Dots for a dark or a light background.
     */
    public void onThemeChanged(boolean dark) {
        this.dark = dark;
        int background = dark ? R.drawable.indicator_dot_dark : R.drawable.indicator_dot_light;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(background);
        }
    }
}
