/*
 * Draws a floating navigation overlay over a Google navigation map. It shows a maneuver panel with
 * the current turn, its distance, the road name and an optional next turn, plus a trip-progress
 * panel with remaining distance, remaining time and arrival time, and a compass button that sets
 * the camera follow mode. initContent binds the views and applies the global NaviStyleConfig,
 * which either restyles the built-in widgets or replaces the info container's content with a
 * NaviCustomView; once attached, that view gets every navigation callback. Padding from layout
 * callbacks is stored, and resetMapPadding combines it with the measured panel sizes to set the
 * map's own padding. Listeners are registered in initContent and onAdded and removed together in
 * onRemoved.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
import com.google.android.libraries.navigation.NavigationMap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.location.MapTextUtils;
import app.galsatro.BridgeProxy;
import app.mapview.MapThemePresenter;
import app.navi.GoogleMapNaviInfo;
import app.navi.google.GoogleMapInfoManager;

import listener.MapChangeListener;
import listener.NaviListener;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.base.NaviCustomView;
import net.fennora.carman.google.virtual.navi.config.Align;
import net.fennora.carman.google.virtual.navi.config.NaviStyleConfig;
import net.fennora.carman.google.virtual.navi.manager.GoogleMapStyleManager;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;

public class GoogleNaviVirtualView extends BaseFloatChildView implements NaviListener, MapChangeListener {

    private static final String TAG = "GoogleNaviVirtualView";
    private ImageView compassView;
    private ConstraintLayout nextManeuverPanel;
    private ConstraintLayout maneuverPanel;
    private FrameLayout virtualViewContainer;
    private ConstraintLayout naviInfoContainer;
    private ConstraintLayout fixedUiLayer;
    private ImageView logoImage;
    private TextView nextCrossDistanceText;
    private TextView nextRoadNameText;
    private TextView arrivalTimeText;
    private TextView arrivalLabelText;
    private TextView remainingTimeText;
    private TextView remainingDistanceText;
    private TextView timeUnitText;
    private TextView distanceUnitText;
    private ImageView nextCrossIcon;
    private ImageView wayImage;
    /**
     * Context passed to initContent and cleared in onRemoved; getLayoutId uses it for the
     * orientation check and getPackageName reads its package.
     */
    private Context hostContext2;
    private View tripProgressPanel;
    /**
     * Last values from onLayoutBoundsChanged; resetMapPadding uses the start, end and bottom
     * values, and only in landscape.
     */
    private int paddingBottom = 0;
    private int paddingTop = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;

    /**
     * Non-null only after attachCustomNaviView accepted a NaviCustomView; while set, navigation
     * callbacks go to it and the built-in text and icon views are not updated.
     */
    private NaviCustomView customNaviView;
    /**
     * Config applied in initContent; updateCompassMode reads its compass icons and
     * hasManeuverPanelBackground reads its panel background. resetMapPadding fetches the global
     * config again instead of using this field.
     */
    private NaviStyleConfig styleConfig;
    /**
     * Created at the end of initContent on the fl_root view and destroyed and nulled in onRemoved.
     */
    private MapThemePresenter naviFloatHelper;

    public GoogleNaviVirtualView(Context context) {
        this(context, null);
    }

    public GoogleNaviVirtualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleNaviVirtualView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here; only context, attrs and defStyleAttr reach the super
     * constructor.
     */
    public GoogleNaviVirtualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    public void onRemoved() {
        // Both listeners are removed before any teardown, so no map or navigation callback touches
        // this view once removal starts.
        super.onRemoved();
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        GoogleMapInfoManager.getInstance().removeNaviListener(this);
        L.d(TAG, "is Start navigation: "+GoogleMapInfoManager.getInstance().isNavigationActive());
        // Destinations are cleared only when a navigator exists and guidance is not running, so a
        // route that was set but never started is dropped, while active guidance keeps its
        // destinations.
        if (GoogleMapInfoManager.getInstance().getNavigator() != null && !GoogleMapInfoManager.getInstance().isNavigationActive()) {
            GoogleMapInfoManager.getInstance().getNavigator().clearDestinations();
        }
        if (naviFloatHelper != null) {
            naviFloatHelper.destroy();
            naviFloatHelper = null;
        }
        hostContext2 = null;
    }

    @Override
    public void initContent(Context hostContext) {
        // The map listener is registered here, but the navigation listener only in onAdded, so
        // navigation updates start once the view is added.
        GoogleMapInfoManager.getInstance().addMapViewListener(this);
        hostContext2 = hostContext;
        compassView = findViewById(R.id.iv_direction);
        nextManeuverPanel = findViewById(R.id.ct_way);
        maneuverPanel = findViewById(R.id.ll_navi_info);
        virtualViewContainer = findViewById(R.id.google_map_navi_virtual_view);
        naviInfoContainer = findViewById(R.id.navi_info_container);
        fixedUiLayer = findViewById(R.id.fixed_ui_layer);
        logoImage = findViewById(R.id.iv_logo);
        nextCrossDistanceText = findViewById(R.id.tv_next_cross_distance);
        nextCrossIcon = findViewById(R.id.iv_next_cross_icon);
        nextRoadNameText = findViewById(R.id.tv_next_road_name);
        wayImage = findViewById(R.id.im_way);
        arrivalTimeText = findViewById(R.id.tv_arrival_time);
        arrivalLabelText = findViewById(R.id.tv_arrival_time_label);
        remainingTimeText = findViewById(R.id.tv_remaining_time);
        remainingDistanceText = findViewById(R.id.tv_remaining_distance);
        timeUnitText = findViewById(R.id.tv_time);
        distanceUnitText = findViewById(R.id.tv_distance);
        tripProgressPanel = findViewById(R.id.view_distance_time);

        // Style is applied right after the views are bound, because each style method writes into
        // those fields; with no global config the layout's own look is kept.
        NaviStyleConfig config = GoogleMapStyleManager.getInstance().getGlobalConfig();
        if (config != null) {
            applyStyleConfig(config);
        }
        naviFloatHelper = new MapThemePresenter(hostContext2, findViewById(R.id.fl_root));
    }

    @Override
    public int getLayoutId() {
        // The host context decides between the landscape and the portrait layout.
        if (BridgeProxy.getInstance().isLandscape(hostContext2)) {
            return R.layout.google_map_navi_virtual_view;
        } else {
            return R.layout.google_map_navi_virtual_view_port;
        }
    }

    @Override
    public void onAdded(Bundle args) {
        super.onAdded(args);
        GoogleMapInfoManager.getInstance().addNaviListener(this);
        // Brings the compass icon and camera follow mode in line with the mode stored in
        // GoogleMapInfoManager.audioMode when the view is added.
        updateCompassMode(GoogleMapInfoManager.audioMode);
    }

    @Override
    public void changeNavigation(boolean showNavi) {
    }

    @Override
    public void changeFollowMyLocation(int newMode) {
        // Mode changes from the map side go through the same path as the initial sync; values
        // other than 0 and 1 only trigger the padding recalculation.
        updateCompassMode(newMode);
    }

    @Override
    public void getLocationPermission() {

    }

    public String getPackageName() {
        return hostContext2.getPackageName();
    }

    @Override
    public void showRouteView(boolean b) {

    }

    @Override
    public void hideLogo() {
        L.d(TAG, "hideLogo");
    }

    @Override
    public void updateMapTheme(boolean isDay) {

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // The map may not have existed when onAdded ran, so the mode is applied again now that it
        // is loaded; with a null map updateCompassMode only sets the icon.
        updateCompassMode(GoogleMapInfoManager.audioMode);
    }

    @Override
    public void onLayoutBoundsChanged(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int taskHeight) {
        L.d(TAG,"setLayoutParams: width=" + width + ", top=" + height + ", paddingStart=" + paddingLeft + ", paddingTop=" + paddingTop + ", paddingEnd=" + paddingRight + ", paddingBottom=" + paddingBottom);
        // Stored so resetMapPadding can use them; they reach the map padding only the next time
        // updateCompassMode runs, not from this call.
        this.paddingBottom = paddingBottom;
        this.paddingTop = paddingTop;
        this.paddingStart = paddingLeft;
        this.paddingEnd = paddingRight;
        if (virtualViewContainer != null) {
            // setPadding is posted to the container's queue so it runs on its UI thread after any
            // layout pass in progress.
            virtualViewContainer.post(() -> virtualViewContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom));
        }
    }

    @Override
    public void onPaddingChanged(int left, int top, int right, int bottom) {
        // Only the container is padded and nothing is stored, so whichever of this method and
        // onLayoutBoundsChanged runs last sets the container padding. applyStyleConfig also calls
        // it with the config's safe area.
        L.d(TAG,"setSafeArea: left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
        if (virtualViewContainer != null) {
            virtualViewContainer.post(() -> virtualViewContainer.setPadding(left, top, right, bottom));
        }
    }

    /**
     * Schedules the map padding recalculation first, then sets camera follow mode and icon
     * together. Mode 0 passes 1 to followMyLocation with the north-up icon; mode 1 passes 0 with
     * the compass icon. A config icon id of 0 means no custom icon, so for mode 1 with
     * getCompassIcon(1) returning 0 the built-in compass drawable is used.
     */
    private void updateCompassMode(int mode) {
        resetMapPadding();
        L.d(TAG, "changeTopDown: mode=" + mode);
        // Without a map the camera cannot follow, so only the icon is set, chosen from the stored
        // audioMode value, and the method returns.
        if (null == parentView.getGoogleMap()) {
            L.e(TAG, "changeTopDown: googleMap is null");
            compassView.setImageDrawable(getContext().getDrawable(GoogleMapInfoManager.audioMode == 0 ? R.drawable.theme_ivi_googlemap_ic_northup : R.drawable.theme_ivi_googlemap_ic_compass));
            return;
        }
        if (mode == 0) {
            NavigationMap.followMyLocation(parentView.getGoogleMap(), 1);
            if (styleConfig == null || styleConfig.getCompassIcon(mode) == 0) {
                compassView.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_northup));
            } else {
                compassView.setImageResource(styleConfig.getCompassIcon(mode));
            }
        } else if (1 == mode) {
            NavigationMap.followMyLocation(parentView.getGoogleMap(), 0);
            if (styleConfig == null || styleConfig.getCompassIcon(mode) == 0) {
                compassView.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_compass));
            } else {
                compassView.setImageResource(styleConfig.getCompassIcon(mode));
            }
        }
    }

    @Override
    public void onReceiveNavInfo(GoogleMapNaviInfo info) {
        // 转发给自定义导航视图
        if (customNaviView != null) {
            ThreadUtils.runOnMainThread(() -> customNaviView.onReceiveNavInfo(info));
            return;
        }
        ThreadUtils.runOnMainThread(() -> {
            if (info.navState == 1 && info.roadName != null) {
                // The trip panel is updated only when both totals are non-negative, so a negative
                // total in either keeps the previous values on screen.
                if (remainingDistanceText != null && info.totalDistance >= 0 && info.totalTimeRemaining >= 0) {
                    String distance = MapTextUtils.formatDistance(info.totalDistance);
                    if (!TextUtils.isEmpty(distance)) {
                        // The formatted distance is read as number and unit split on a space: a
                        // string of the form "12.5 km" puts "12.5" in the value view and "km" in
                        // the unit view.
                        String[] split = distance.split(" ");
                        remainingDistanceText.setText(split[0]);
                        distanceUnitText.setText(split[1]);
                    }
                    arrivalTimeText.setText(MapTextUtils.formatArrivalTime(info.totalTimeRemaining));
                    remainingTimeText.setText(MapTextUtils.formatDurationShort(info.totalTimeRemaining));
                    // The unit label follows the duration format: the hour string when hasHours is
                    // true, otherwise the minute string.
                    timeUnitText.setText(MapTextUtils.hasHours(info.totalTimeRemaining) ? AppContext.getApplication().getString(R.string.material_timepicker_hour) : AppContext.getApplication().getString(R.string.material_timepicker_minute));
                }
                // A distance to the turn of zero or less hides the distance text instead of
                // showing a zero value.
                if (info.distanceToTurn > 0) {
                    nextCrossDistanceText.setVisibility(View.VISIBLE);
                    nextCrossDistanceText.setText(MapTextUtils.formatDistance(info.distanceToTurn));
                } else {
                    nextCrossDistanceText.setVisibility(View.GONE);
                }
                nextRoadNameText.setText(info.roadName);
                nextCrossIcon.setImageBitmap(info.turnIcon);
                // A next-turn icon shows the second panel and switches the maneuver panel to a
                // background that fits beside it; without one the panel is hidden and a plain top
                // background is used. A background from the style config is never replaced by
                // either.
                if (info.nextTurnIcon != null) {
                    wayImage.setImageBitmap(info.nextTurnIcon);
                    nextManeuverPanel.setVisibility(View.VISIBLE);
                    if (!hasManeuverPanelBackground()) {
                        maneuverPanel.setBackground(getContext().getDrawable(R.drawable.bg_navi_un_left_light));
                    }
                } else {
                    if (!hasManeuverPanelBackground()) {
                        maneuverPanel.setBackground(getContext().getDrawable(R.drawable.bg_navi_top_light));
                    }
                    nextManeuverPanel.setVisibility(View.GONE);
                }
            } else if (info.navState == 2) {
                nextRoadNameText.setText(R.string.navi_routing);
                nextCrossDistanceText.setText(R.string.navi_routing);
            }
        });
    }

    @Override
    public void onArrival() {
        // Only a custom view reacts to arrival; the built-in widgets have no arrival state.
        if (customNaviView != null) {
            ThreadUtils.runOnMainThread(() -> customNaviView.onArrival());
        }
    }

    @Override
    public void onNaviStart() {
        // As with arrival, navigation start is forwarded only to a custom view.
        if (customNaviView != null) {
            ThreadUtils.runOnMainThread(() -> customNaviView.onNaviStart());
        }
    }

    /**
     * The config is stored before either path runs. If hasCustomNaviView is true, the panel and
     * trip-progress styling is skipped and only the compass style and safe area are applied. If
     * the custom view is then not attached, customNaviView stays null and the built-in widgets
     * keep getting updates without those panel styles.
     */
    private void applyStyleConfig(NaviStyleConfig config) {
        if (config == null) return;
        styleConfig = config;

        if (config.hasCustomNaviView()) {
            attachCustomNaviView(config);
            if (config.hasCompassButtonConfig()) {
                applyCompassButtonStyle(config);
            }
            if (config.hasSafeArea()) {
                onPaddingChanged(config.getSafeAreaLeft(), config.getSafeAreaTop(),
                        config.getSafeAreaRight(), config.getSafeAreaBottom());
            }
            return;
        }

        applyManeuverPanelStyle(config);
        applyNextManeuverStyle(config);
        if (config.hasCompassButtonConfig()) {
            applyCompassButtonStyle(config);
        }
        applyTripProgressStyle(config);
        if (config.hasSafeArea()) {
            onPaddingChanged(config.getSafeAreaLeft(), config.getSafeAreaTop(),
                    config.getSafeAreaRight(), config.getSafeAreaBottom());
        }
    }

    /**
     * Returns without change if the container is missing or the factory returns null, and logs and
     * returns if the view is not a NaviCustomView. Otherwise the container's existing children are
     * removed so the custom view fills it alone.
     */
    private void attachCustomNaviView(NaviStyleConfig config) {
        if (naviInfoContainer == null) return;
        View customView = config.createCustomNaviView(getContext());
        if (customView == null) return;
        if (!(customView instanceof NaviCustomView)) {
            L.e(TAG, "customView must extend NaviCustomView, but got: "
                    + customView.getClass().getName());
            return;
        }
        customNaviView = (NaviCustomView) customView;
        naviInfoContainer.removeAllViews();
        naviInfoContainer.addView(customView,
                new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each attribute is applied only when the config gives a non-null value, and text sizes are
     * read as sp. Only maneuverPanel is null-checked; its distance and road-name text views are
     * used as found.
     */
    private void applyManeuverPanelStyle(NaviStyleConfig config) {
        if (maneuverPanel == null) return;
        if (config.getManeuverPanelBackground() != null) {
            maneuverPanel.setBackgroundResource(config.getManeuverPanelBackground());
        }
        if (config.getManeuverPanelDistanceTextSize() != null) {
            nextCrossDistanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getManeuverPanelDistanceTextSize());
        }
        if (config.getManeuverPanelDistanceTextColor() != null) {
            nextCrossDistanceText.setTextColor(config.getManeuverPanelDistanceTextColor());
        }
        if (config.getManeuverPanelRoadNameTextSize() != null) {
            nextRoadNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getManeuverPanelRoadNameTextSize());
        }
        if (config.getManeuverPanelRoadNameTextColor() != null) {
            nextRoadNameText.setTextColor(config.getManeuverPanelRoadNameTextColor());
        }
    }

    private void applyNextManeuverStyle(NaviStyleConfig config) {
        if (nextManeuverPanel == null) return;
        if (config.getNextManeuverPanelBackground() != null) {
            nextManeuverPanel.setBackgroundResource(config.getNextManeuverPanelBackground());
        }
        // The "then" label is looked up here rather than kept in a field, and it is skipped if
        // this layout has no such view.
        TextView tvThen = findViewById(R.id.tv_then);
        if (tvThen != null) {
            if (config.getNextManeuverPanelThenTextSize() != null) {
                tvThen.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNextManeuverPanelThenTextSize());
            }
            if (config.getNextManeuverPanelThenTextColor() != null) {
                tvThen.setTextColor(config.getNextManeuverPanelThenTextColor());
            }
        }
    }

    /**
     * The background and the position are separate options; without an alignment the button keeps
     * its layout position and size.
     */
    private void applyCompassButtonStyle(NaviStyleConfig config) {
        if (compassView == null) return;
        if (config.getCompassButtonBackground() != null) {
            compassView.setBackgroundResource(config.getCompassButtonBackground());
        }
        if (config.getCompassButtonAlign() != null) {
            applyCompassButtonLayout(
                    config.getCompassButtonAlign(),
                    config.getCompassButtonPaddingX(),
                    config.getCompassButtonPaddingY(),
                    config.getCompassButtonWidth(),
                    config.getCompassButtonHeight());
        }
    }

    /**
     * Missing values default to a 40dp square with 16dp margins, converted with dpToPx. For
     * example, at density 2.0 a null width gives 80px, and paddingY of 2dp gives 4px, which the
     * bottom alignments raise to 16px (8dp).
     */
    private void applyCompassButtonLayout(Align align,
                                          Integer paddingXDp, Integer paddingYDp,
                                          Integer widthDp, Integer heightDp) {
        if (compassView == null || fixedUiLayer == null) return;

        int width = widthDp != null ? dpToPx(widthDp) : dpToPx(40);
        int height = heightDp != null ? dpToPx(heightDp) : dpToPx(40);
        int paddingX = paddingXDp != null ? dpToPx(paddingXDp) : dpToPx(16);
        int paddingY = paddingYDp != null ? dpToPx(paddingYDp) : dpToPx(16);

        ConstraintLayout.LayoutParams lp =
                (ConstraintLayout.LayoutParams) compassView.getLayoutParams();

        lp.width = width;
        lp.height = height;
        // Every constraint from the layout XML is cleared first, so old anchors cannot conflict
        // with the new alignment.
        lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        lp.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
        lp.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        lp.leftToRight = ConstraintLayout.LayoutParams.UNSET;
        lp.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
        lp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
        lp.endToStart = ConstraintLayout.LayoutParams.UNSET;

        switch (align) {
            case START_TOP:
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.setMarginStart(paddingX);
                lp.topMargin = paddingY;
                // The margins on the far edges are zeroed, so a margin left by an earlier
                // alignment does not linger.
                lp.setMarginEnd(0);
                lp.bottomMargin = 0;
                break;
            case END_TOP:
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.setMarginEnd(paddingX);
                lp.topMargin = paddingY;
                lp.setMarginStart(0);
                lp.bottomMargin = 0;
                break;
            case START_BOTTOM:
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                // The bottom alignments anchor above the logo image instead of the parent bottom,
                // with at least 8dp between them, so the button stays clear of the logo.
                lp.bottomToTop = logoImage.getId();
                lp.setMarginStart(paddingX);
                lp.bottomMargin = Math.max(paddingY, dpToPx(8));
                lp.setMarginEnd(0);
                lp.topMargin = 0;
                break;
            case END_BOTTOM:
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToTop = logoImage.getId();
                lp.setMarginEnd(paddingX);
                lp.bottomMargin = Math.max(paddingY, dpToPx(8));
                lp.setMarginStart(0);
                lp.topMargin = 0;
                break;
        }

        // Setting the params again is needed for the changed constraints to take effect in the
        // next layout.
        compassView.setLayoutParams(lp);
    }

    private int dpToPx(int dp) {
        // The cast truncates toward zero: 15dp at density 1.5 is 22.5, which becomes 22px.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * True when the config sets its own maneuver background, which onReceiveNavInfo must not
     * overwrite.
     */
    private boolean hasManeuverPanelBackground() {
        return styleConfig != null && styleConfig.getManeuverPanelBackground() != null;
    }

    /**
     * The trip panel's background and its arrival, remaining-time and remaining-distance views are
     * styled without their own null checks. The arrival label and the two unit labels are checked
     * before use.
     */
    private void applyTripProgressStyle(NaviStyleConfig config) {
        if (tripProgressPanel == null) return;
        if (config.getTripProgressPanelBackground() != null) {
            tripProgressPanel.setBackgroundResource(config.getTripProgressPanelBackground());
        }
        if (config.getTripProgressPanelArrivalTimeTextSize() != null) {
            arrivalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTripProgressPanelArrivalTimeTextSize());
        }
        if (config.getTripProgressPanelArrivalTimeTextColor() != null) {
            arrivalTimeText.setTextColor(config.getTripProgressPanelArrivalTimeTextColor());
        }
        if (config.getTripProgressPanelRemainingTimeTextSize() != null) {
            remainingTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTripProgressPanelRemainingTimeTextSize());
        }
        if (config.getTripProgressPanelRemainingTimeTextColor() != null) {
            remainingTimeText.setTextColor(config.getTripProgressPanelRemainingTimeTextColor());
        }
        if (config.getTripProgressPanelRemainingDistanceTextSize() != null) {
            remainingDistanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTripProgressPanelRemainingDistanceTextSize());
        }
        if (config.getTripProgressPanelRemainingDistanceTextColor() != null) {
            remainingDistanceText.setTextColor(config.getTripProgressPanelRemainingDistanceTextColor());
        }
        if (arrivalLabelText != null) {
            if (config.getTripProgressPanelArrivalLabelTextSize() != null) {
                arrivalLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTripProgressPanelArrivalLabelTextSize());
            }
            if (config.getTripProgressPanelArrivalLabelTextColor() != null) {
                arrivalLabelText.setTextColor(config.getTripProgressPanelArrivalLabelTextColor());
            }
        }
        if (timeUnitText != null) {
            if (config.getTripProgressPanelTimeUnitTextSize() != null) {
                timeUnitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTripProgressPanelTimeUnitTextSize());
            }
            if (config.getTripProgressPanelTimeUnitTextColor() != null) {
                timeUnitText.setTextColor(config.getTripProgressPanelTimeUnitTextColor());
            }
        }
        if (distanceUnitText != null) {
            if (config.getTripProgressPanelDistanceUnitTextSize() != null) {
                distanceUnitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTripProgressPanelDistanceUnitTextSize());
            }
            if (config.getTripProgressPanelDistanceUnitTextColor() != null) {
                distanceUnitText.setTextColor(config.getTripProgressPanelDistanceUnitTextColor());
            }
        }
    }

    private void resetMapPadding() {
        // Returns early if there is no parent, map or maneuver panel, so calls made before the map
        // loads leave the map padding unchanged.
        if (this.parentView == null) return;
        if (this.parentView.getGoogleMap() == null) return;
        if (maneuverPanel == null) return;
        // Posted so the panel sizes read below come from a finished layout, not from zeros before
        // measuring.
        maneuverPanel.post(() -> {
            Context context = getContext();
            int chevronOffsetX = 0;
            int chevronOffsetY = 0;
            // Chevron offsets are optional dp values converted to pixels; each missing axis stays
            // 0.
            NaviStyleConfig config = GoogleMapStyleManager.getInstance().getGlobalConfig();
            if (config != null && config.hasNaviChevronOffset()) {
                Integer chevronXDp = config.getNaviChevronOffsetX();
                Integer chevronYDp = config.getNaviChevronOffsetY();
                if (chevronXDp != null) {
                    chevronOffsetX = (int) DimenUtil.dp2Pixel(context, chevronXDp);
                }
                if (chevronYDp != null) {
                    chevronOffsetY = (int) DimenUtil.dp2Pixel(context, chevronYDp);
                }
            }
            L.d(TAG, "resetMapPadding: chevronOffsetX=" + chevronOffsetX
                    + ", chevronOffsetY=" + chevronOffsetY
                    + " , width:" + maneuverPanel.getWidth());
            if (!BridgeProxy.getInstance().isLandscape(context)) {
                // Portrait reserves space at the bottom for the trip panel: with a 120px panel at
                // density 2.0 the padding is 60 + 84 = 144px plus the vertical chevron offset, and
                // the left padding is just the horizontal offset.
                int half = tripProgressPanel.getHeight() / 2;
                int bottomPadding = half + (int) DimenUtil.dp2Pixel(context, 42f);
                this.parentView.getGoogleMap().setPadding(
                        chevronOffsetX,
                        0,
                        0,
                        bottomPadding + chevronOffsetY);
            } else {
                // Landscape keeps the map clear of the maneuver panel on the start side: for a
                // 400px-wide, 300px-tall panel with paddingStart 20, the left padding is 420 plus
                // the chevron offset and the bottom is paddingBottom + 100 plus the vertical
                // offset. The top stays 0 in both orientations.
                int bottomPadding = maneuverPanel.getHeight() / 3;
                this.parentView.getGoogleMap().setPadding(
                        maneuverPanel.getWidth() + this.paddingStart + chevronOffsetX,
                        0,
                        this.paddingEnd,
                        this.paddingBottom + bottomPadding + chevronOffsetY);
            }
        });
    }
}
