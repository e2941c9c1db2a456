/*
 * A floating child view that lays out the overlay drawn over the parent's Google map: the logo,
 * the compass button and an optional clock label. initContent looks up the views, applies the
 * global style from GoogleMapStyleManager (safe-area padding plus compass size, position,
 * background and icons), and initializes the Maps SDK. Follow-mode changes swap the compass icon,
 * preferring icons from the style config. When the view is added and when the map loads, the map's
 * own padding is reset to zero, so insets are applied only through the root layout's padding.
 * onRemoved stops the clock and destroys the theme presenter.
 */
package net.fennora.carman.google.map.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.galsatro.BridgeProxy;

import app.mapview.MapThemePresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.virtual.navi.config.Align;
import net.fennora.carman.google.virtual.navi.config.NaviStyleConfig;
import net.fennora.carman.google.virtual.navi.manager.GoogleMapStyleManager;
import net.fennora.carman.utils.L;

import com.google.android.gms.maps.MapsInitializer;

public class GoogleMapVirtualView extends BaseFloatChildView {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private MapThemePresenter naviHelper;
    private ImageView logoView;
    private ImageView compassView;
    private ConstraintLayout rootLayout;
    private TextView confirmText;
    /**
     * Set only by getLocationPermission, so repeat calls to that method initialize the SDK just
     * once.
     */
    private boolean locationPermissionRequested = false;

    public GoogleMapVirtualView(Context context) {
        this(context, null);
    }

    public GoogleMapVirtualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleMapVirtualView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleMapVirtualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLogTag() {
        return "GoogleMapVirtualView";
    }

    @Override
    public boolean removeFromParent() {
        return false;
    }

    /**
     * Does nothing before initContent has found rootLayout. The padding is posted to rootLayout,
     * so it is applied on a later pass of the view's message queue rather than immediately.
     */
    @Override
    public void onPaddingChanged(int left, int top, int right, int bottom) {
        L.d("GoogleMapVirtualView", "setSafeArea: left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
        if (rootLayout != null) {
            rootLayout.post(() -> rootLayout.setPadding(left, top, right, bottom));
        }
    }

    /**
     * Both here and in onMapLoaded the map padding is zeroed, which covers a map that already
     * exists at add time as well as one that finishes loading later.
     */
    @Override
    public void onAdded(Bundle savedInstanceState) {
        super.onAdded(savedInstanceState);
        if (parentView != null && parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setPadding(0, 0,0, 0);
        }
    }

    /**
     * Skipped when there is no parent or no map yet.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        if (parentView != null && parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setPadding(0, 0,0, 0);
        }
    }

    /**
     * The order matters: compassView and rootLayout must be found before applyGlobalStyle. Its
     * padding step does nothing while rootLayout is null, and the compass step needs both views
     * plus logoView. The label starts GONE and is shown, with the clock started, only while
     * mirroring is active.
     */
    @Override
    public void initContent(Context context) {
        logoView = findViewById(R.id.iv_logo);
        confirmText = findViewById(R.id.text_confirm);
        confirmText.setVisibility(View.GONE);
        confirmText.bringToFront();
        // 同屏信号
        if (BridgeProxy.getInstance().isMirrorActive()) {
            confirmText.setVisibility(View.VISIBLE);
            MAIN_HANDLER.post(timeRunnable);
        }
        compassView = findViewById(R.id.iv_direction);
        rootLayout = findViewById(R.id.ct_root);
        
        // 应用全局样式配置
        applyGlobalStyle();

        // 这里拦截默认的触摸事件消费
        rootLayout.setOnClickListener(v -> {
        });
        requestLocationPermission();
        naviHelper = new MapThemePresenter(context, (ViewGroup) findViewById(R.id.fl_root));
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * Mode 0 shows the north-up icon and mode 1 shows the compass icon; any other mode leaves the
     * image unchanged. A style icon replaces the built-in one only when styleConfig is set and
     * returns a non-zero resource id for that mode.
     */
    public void updateCompassIcon(int mode) {
        if (compassView == null) {
            L.d("GoogleMapVirtualView", "changeTopDown: iv_direction or map is null");
            return;
        }

        switch (mode) {
            case 0:
                if (styleConfig == null || styleConfig.getCompassIcon(mode) == 0) {
                    Drawable drawable = getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_northup);
                    compassView.setImageDrawable(drawable);
                } else {
                    compassView.setImageResource(styleConfig.getCompassIcon(mode));
                }
                break;
            case 1:
                if (styleConfig == null || styleConfig.getCompassIcon(mode) == 0) {
                    Drawable drawable = getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_compass);
                    compassView.setImageDrawable(drawable);
                } else {
                    compassView.setImageResource(styleConfig.getCompassIcon(mode));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stays null unless the global config has compass button settings; while null,
     * updateCompassIcon uses the built-in drawables.
     */
    private NaviStyleConfig styleConfig;

    // 应用全局样式配置
    public void applyGlobalStyle() {
        // With no global config nothing changes. Otherwise safe-area padding and compass styling
        // are applied independently, each only when the config reports it.
        NaviStyleConfig globalConfig = GoogleMapStyleManager.getInstance().getGlobalConfig();
        if (globalConfig != null) {
            // 应用安全边距
            if (globalConfig.hasSafeArea()) {
                onPaddingChanged(
                        globalConfig.getSafeAreaLeft(),
                        globalConfig.getSafeAreaTop(),
                        globalConfig.getSafeAreaRight(),
                        globalConfig.getSafeAreaBottom()
                );
            }

            // 应用指南针按钮样式
            if (globalConfig.hasCompassButtonConfig() && compassView != null) {
                // Kept so that later updateCompassIcon calls can pick icons from the same config.
                this.styleConfig = globalConfig;
                if (globalConfig.getCompassButtonBackground() != null) {
                    compassView.setBackgroundResource(globalConfig.getCompassButtonBackground());
                }

                if (globalConfig.getCompassButtonAlign() != null) {
                    applyCompassLayout(
                            globalConfig.getCompassButtonAlign(),
                            globalConfig.getCompassButtonPaddingX(),
                            globalConfig.getCompassButtonPaddingY(),
                            globalConfig.getCompassButtonWidth(),
                            globalConfig.getCompassButtonHeight()
                    );
                }
            }
        }
    }

    // 应用指南针布局
    private void applyCompassLayout(Align align, Integer paddingX, Integer paddingY, Integer width, Integer height) {
        // Does nothing until initContent has found both views.
        if (compassView == null || rootLayout == null) return;

        // A missing width or height falls back to 40dp; at density 2.0 that is 80px.
        int compassWidth = width != null ? dpToPx(width) : dpToPx(40);
        int compassHeight = height != null ? dpToPx(height) : dpToPx(40);

        // 获取并重置LayoutParams
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) compassView.getLayoutParams();
        // Every edge constraint is reset to UNSET before the new anchors are set, so constraints
        // from the XML layout or an earlier call cannot conflict with the chosen alignment.
        layoutParams.width = compassWidth;
        layoutParams.height = compassHeight;

        // 清理旧约束
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;

        // 默认边距
        int defaultMarginH = dpToPx(16); // 水平
        int defaultMarginBottom = dpToPx(16); // 垂直

        // 应用边距（优先用传入的 paddingX/paddingY）
        int marginH = paddingX != null ? dpToPx(paddingX) : defaultMarginH;
        int marginV = paddingY != null ? dpToPx(paddingY) : defaultMarginBottom;

        // 应用布局逻辑（基于 Align）
        switch (align) {
            // Top alignments anchor to the parent's top edge with marginV. The margins on the
            // opposite sides are zeroed so earlier values don't carry over.
            case START_TOP:
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.setMarginStart(marginH);
                layoutParams.topMargin = marginV;
                layoutParams.setMarginEnd(0);
                layoutParams.bottomMargin = 0;
                break;

            case END_TOP:
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.setMarginEnd(marginH);
                layoutParams.topMargin = marginV;
                layoutParams.setMarginStart(0);
                layoutParams.bottomMargin = 0;
                break;

            // Bottom alignments sit above logoView instead of the parent's bottom, with a gap of
            // at least 8dp. For example, paddingY 4 at density 2.0 gives marginV 8px, and the max
            // with 16px yields 16px.
            case START_BOTTOM:
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = logoView.getId();
                layoutParams.setMarginStart(marginH);
                layoutParams.bottomMargin = Math.max(marginV, dpToPx(8));
                layoutParams.setMarginEnd(0);
                layoutParams.topMargin = 0;
                break;

            case END_BOTTOM:
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = logoView.getId();
                layoutParams.setMarginEnd(marginH);
                layoutParams.bottomMargin = Math.max(marginV, dpToPx(8));
                layoutParams.setMarginStart(0);
                layoutParams.topMargin = 0;
                break;
        }

        // For an Align value with none of these cases, the new size is applied but the view is
        // left with no constraints.
        compassView.setLayoutParams(layoutParams);
    }

    // dp 转像素
    private int dpToPx(int dp) {
        // Truncates toward zero; for example, 15dp at density 1.5 gives 22.5, which becomes 22px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Despite the name, this only initializes the Maps SDK with the view's context and asks for no
     * permission.
     */
    public void requestLocationPermission() {
        MapsInitializer.initialize(getContext());
    }

    /**
     * Re-posts itself with no delay, so the label shows the current time to the millisecond on
     * every main-looper pass until onRemoved removes it.
     */
    private final Runnable timeRunnable = new Runnable() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void run() {
            DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss:SSS");
            confirmText.setText(simpleDateFormat.format(new Date()));
            MAIN_HANDLER.post(this);
        }
    };


    @Override
    public void updateMapTheme(boolean dayMode) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void changeFollowMyLocation(int mode) {
        updateCompassIcon(mode);
    }

    @Override
    public void changeNavigation(boolean isNav) {
    }

    /**
     * Initializes the SDK only on the first call. initContent calls requestLocationPermission
     * directly and does not set the flag.
     */
    @Override
    public void getLocationPermission() {
        if (!locationPermissionRequested) {
            requestLocationPermission();
            locationPermissionRequested = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.google_map_virtual_view;
    }

    /**
     * The presenter is nulled after destroy so a repeated removal skips it.
     */
    @Override
    public void onRemoved() {
        super.onRemoved();
        MAIN_HANDLER.removeCallbacks(timeRunnable);
        if (naviHelper != null) {
            naviHelper.destroy();
            naviHelper = null;
        }
    }
}
