/*
 * Home card of the CAR_RECORDER module type. The constructor inflates card_car_recorder and makes
 * view_card_bg open the JaldaNo layer through a throttled click listener, while topClick opens the
 * same layer directly. Both paths go through showJaldaNoLayer, which calls JaldaNoLayer.show with
 * the card's context. The remaining HomeCard hooks only log, and the card reports a fixed 110 dp
 * height.
 */
package net.fennora.motofun.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.AppModule;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

import jaldano.JaldaNoLayer;

import app.card.HomeCard;

public class JaldaNoCard extends FrameLayout implements HomeCard {
    private static final String TAG = "JaldaNoCard";

    public JaldaNoCard(@NonNull Context context) {
        // The shorter constructors chain down, so inflation and listener setup always run exactly
        // once.
        this(context, null);
    }

    public JaldaNoCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JaldaNoCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.card_car_recorder, this);
        init();
    }

    private void init() {
        // Must run after inflation, because view_card_bg comes from card_car_recorder.
        findViewById(R.id.view_card_bg).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                showJaldaNoLayer(getContext());
            }
        });
    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.CAR_RECORDER;
    }

    @Override
    public void topClick() {
        Log.d(TAG, "topClick: ");
        showJaldaNoLayer(getContext());
    }

    private void showJaldaNoLayer(Context context) {
        // The Activity check is only logged; show receives the context either way.
        Log.d(TAG, "showJaldaNoLayer: isActivity = " + (context instanceof Activity));
        JaldaNoLayer.show(context);
    }

    public void bottomLeftClick() {
        Log.d(TAG, "bottomLeftClick: ");
    }

    public void bottomRightClick() {
        Log.d(TAG, "bottomRightClick: ");
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: ");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public float getViewHeight() {
        // The same 110 dp as AppBaseCard; for example, at density 3.0 the result is 330 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }
}
