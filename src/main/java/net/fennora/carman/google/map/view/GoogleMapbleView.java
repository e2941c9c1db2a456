/*
 * A floating child view for the BLE map screen. It sets up the root layout and the Maps SDK, and
 * shows a clock label while screen mirroring is active. Safe-area padding goes onto the root
 * layout, and the theme presenter is attached to that same layout. Follow-mode, window-mode and
 * navigation callbacks are accepted but have no effect, and onRemoved stops the clock and destroys
 * the presenter.
 */
package net.fennora.carman.google.map.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.galsatro.BridgeProxy;

import app.mapview.MapThemePresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;

import com.google.android.gms.maps.MapsInitializer;

public class GoogleMapbleView extends BaseFloatChildView {
    private static final String TAG = "GoogleMapbleView";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private boolean firstRun = true;
    private ConstraintLayout rootLayout;
    private MapThemePresenter naviHelper;
    private TextView confirmText;
    private boolean locationPermissionRequested = false;

    public GoogleMapbleView(Context context) {
        this(context, null);
    }

    public GoogleMapbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleMapbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleMapbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public boolean removeFromParent() {
        return false;
    }


    @Override
    public void onWindowModeChanged(int mode) {

    }

    /**
     * The label starts GONE and is shown, with the clock started, only when mirroring is active.
     * rootLayout must be found before the presenter is built, since the presenter is given that
     * layout as its container.
     */
    @Override
    public void initContent(Context context) {
        confirmText = findViewById(R.id.text_confirm);
        confirmText.setVisibility(View.GONE);
        confirmText.bringToFront();
        // 同屏信号
        if (BridgeProxy.getInstance().isMirrorActive()) {
            confirmText.setVisibility(View.VISIBLE);
            MAIN_HANDLER.post(timeRunnable);
        }
        rootLayout = findViewById(R.id.ct_root);
        // 这里拦截默认的触摸事件消费
        rootLayout.setOnClickListener(v -> {
        });
        requestLocationPermission();
        naviHelper = new MapThemePresenter(context, rootLayout);
    }

    public void requestLocationPermission() {
        MapsInitializer.initialize(getContext());
    }

    /**
     * Re-posts itself with no delay, so the label refreshes on every main-looper pass until
     * onRemoved removes it.
     */
    private final Runnable timeRunnable = new Runnable() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss:SSS");
            confirmText.setText(simpleDateFormat.format(new Date()));
            MAIN_HANDLER.post(this);
        }
    };


    @Override
    public void onDetached() {

    }

    public void onFollowChanged(int mode) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onRemoved() {
        super.onRemoved();
        MAIN_HANDLER.removeCallbacks(timeRunnable);
        if (naviHelper != null) {
            naviHelper.destroy();
            naviHelper = null;
        }
    }

    /**
     * Ignored until initContent has found rootLayout; otherwise the padding is posted to
     * rootLayout and applied on a later pass of its message queue.
     */
    @Override
    public void onPaddingChanged(int left, int top, int right, int bottom) {
        if (rootLayout != null) {
            rootLayout.post(() -> rootLayout.setPadding(left, top, right, bottom));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.google_map_ble_view;
    }

    /**
     * Forwards to onFollowChanged, which is empty here.
     */
    @Override
    public void changeFollowMyLocation(int mode) {
        onFollowChanged(mode);
    }

    @Override
    public void changeNavigation(boolean isNav) {

    }

    /**
     * The flag limits repeat calls to one SDK initialization. The unconditional call in
     * initContent does not set it.
     */
    @Override
    public void getLocationPermission() {
        if (!locationPermissionRequested) {
            requestLocationPermission();
            locationPermissionRequested = true;
        }
    }
}
