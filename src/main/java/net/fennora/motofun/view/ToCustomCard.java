/*
 * Home card of type TO_CUSTOM that inflates card_to_custom and is 110 dp tall. Its card background
 * has a throttled click listener, and topClick goes through that same listener by simulating a
 * tap. The bottom clicks and lifecycle hooks are empty.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.AppModule;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

import app.card.HomeCard;

public class ToCustomCard extends FrameLayout implements HomeCard {

    private View card;

    public ToCustomCard(@NonNull Context context) {
        this(context, null);
    }

    public ToCustomCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToCustomCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.card_to_custom, this);
        initView();
        initListener();
    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.TO_CUSTOM;
    }

    @Override
    public void topClick() {
        // performClick runs the listener set in initListener, so the throttling applies to real
        // taps and to this call alike.
        card.performClick();
    }

    public void bottomLeftClick() {

    }

    public void bottomRightClick() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public float getViewHeight() {
        // 110 dp in pixels for the current screen, e.g. 275 px at a density of 2.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    private ThrottledClickListener listener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            v.getId();
        }
    };

    private void initListener() {
        card.setOnClickListener(listener);
    }

    /**
     * Must run before initListener, which attaches to the view found here.
     */
    private void initView() {
        card = findViewById(R.id.view_card_bg);
    }
}
