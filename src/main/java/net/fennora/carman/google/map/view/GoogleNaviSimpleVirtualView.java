/*
 * Shows a simplified navigation overlay on a map owned by `parentView`. `initContent` registers
 * this view with `GoogleMapInfoManager` for map-change and navigation callbacks and binds the
 * child views. Each `GoogleMapNaviInfo` then fills the HUD card with turn, road, distance and
 * arrival data. `onLayoutBoundsChanged` positions the card and caches the padding that
 * `updateMapPadding` later applies to the map on `onAdded` and `onMapLoaded`. From `onResume`, a
 * self-reposting task re-applies follow-my-location every two seconds until `removeFromParent`
 * cancels it and unregisters both listeners.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
import com.google.android.libraries.navigation.NavigationMap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.model.FollowMyLocationOptions;

import app.mapview.MapThemePresenter;

import app.location.MapTextUtils;
import app.location.WindowScaleUtils;

import app.navi.GoogleMapNaviInfo;

import app.navi.google.GoogleMapInfoManager;

import listener.MapChangeListener;
import listener.NaviListener;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.utils.L;

public class GoogleNaviSimpleVirtualView extends BaseFloatChildView implements MapChangeListener, NaviListener {
    private static final String LOG_TAG = "GoogleNaviSimpleVirtualView";

    /**
     * These values are cached by `onLayoutBoundsChanged` and read only by `updateMapPadding`. All
     * start at zero, so a padding update before any bounds call leaves the map unpadded apart from
     * the 92 dp top offset used outside audio mode.
     */
    private int mPaddingBottom = 0;
    private int mMapHeight = 0;
    private int mPaddingTop = 0;
    private int mPaddingStart = 0;
    private int mPaddingEnd = 0;

    /**
     * 延时任务：保持跟随当前位置
     */
    private Runnable mFollowLocationTask = new Runnable() {
        @Override
        public void run() {
            // The mode argument follows `audioMode`: mode 1 gives 0 and any other mode gives 1.
            // This matches what `updateMapPadding` sets through `updateDirectionMode`, so the
            // periodic refresh does not flip the map orientation.
            if (parentView.getGoogleMap() != null) {
                NavigationMap.followMyLocation(parentView.getGoogleMap(), 
                        (GoogleMapInfoManager.audioMode == 1) ? 0 : 1,
                        FollowMyLocationOptions.builder().setZoomLevel(16f).build());
            }

            // The task reposts itself after every run, including when the map is null. The loop
            // therefore only ends through `cancelMainThread` in `removeFromParent`.
            scheduleFollowTask();
        }
    };

    private ConstraintLayout mTopContent;
    private CardView mTopHudCard;
    private ImageView mDirectionIcon;

    // 下一步转弯距离
    private TextView mNextCrossDistance;
    private AutoSizeTextView mRemainingDistance;
    private TextView mDistanceText;
    // 下一步转弯方向
    private ImageView mNextCrossIcon;
    // 下一步道路名
    private TextView mNextRoadName;
    private ImageView mWayImage;
    private ConstraintLayout mWayContainer;
    /**
     * Created in `initContent` with a null second argument, and destroyed and nulled in
     * `removeFromParent`.
     */
    private MapThemePresenter mPresenter;
    private ConstraintLayout mInfoContainer;
    //剩余时间
    private AutoSizeTextView mArrivalTime;
    /**
     * Receives the safe-area padding from `onPaddingChanged`.
     */
    private ConstraintLayout mMapContainer;


    // 构造函数

    public GoogleNaviSimpleVirtualView(Context context) {
        this(context, null);
    }

    public GoogleNaviSimpleVirtualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleNaviSimpleVirtualView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleNaviSimpleVirtualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 定时任务：每 2 秒重新跟随当前位置
     */
    private void scheduleFollowTask() {
        // Because of the 2000 ms delay, the first follow after `onResume` happens two seconds
        // later, not immediately.
        ThreadUtils.postOnMainThread(mFollowLocationTask, 2000L);
    }

    /**
     * Follow 0 selects the north-up icon and passes 1 to `followMyLocation`; follow 1 selects the
     * compass icon and passes 0. Any other value changes nothing. Nothing happens either when the
     * icon view is not bound yet or when the map is null.
     */
    private void updateDirectionMode(int follow) {
        L.d(LOG_TAG, "changeTopDown: " + follow);
        if (null != mDirectionIcon && parentView.getGoogleMap() != null) {
            if (follow == 0) {
                //正北方向
                NavigationMap.followMyLocation(parentView.getGoogleMap(), 
                        1,
                        FollowMyLocationOptions.builder().setZoomLevel(16f).build());
                mDirectionIcon.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_northup));
            } else if (1 == follow) {
                mDirectionIcon.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_compass));
                NavigationMap.followMyLocation(parentView.getGoogleMap(), 
                        0,
                        FollowMyLocationOptions.builder().setZoomLevel(16f).build());
            }

        }
    }

    @Override
    public void showRouteView(boolean isShow) {
    }

    @Override
    public void hideLogo() {
        L.d(LOG_TAG, "hideLogo");
    }

    @Override
    public boolean removeFromParent() {
        super.removeFromParent();
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        L.d(LOG_TAG, "is Start navigation: " + GoogleMapInfoManager.getInstance().isNavigationActive());
        // Destinations are cleared only when a navigator exists and navigation is not active, so a
        // running guidance session survives closing this view.
        if (GoogleMapInfoManager.getInstance().getNavigator() != null && !GoogleMapInfoManager.getInstance().isNavigationActive()) {
            GoogleMapInfoManager.getInstance().getNavigator().clearDestinations();
        }
        GoogleMapInfoManager.getInstance().removeNaviListener(this);
        // Without this cancel, the self-reposting task would keep driving `parentView`'s map after
        // the view is removed.
        ThreadUtils.cancelMainThread(mFollowLocationTask);
        if (null != mPresenter) {
            mPresenter.destroy();
            mPresenter = null;
        }
        return true;
    }

    @Override
    public void updateMapTheme(boolean isNight) {

    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleFollowTask();
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onLayoutBoundsChanged(int width, int top, int paddingStart, int paddingTop, int paddingEnd, int paddingBottom, int height) {
        L.d(LOG_TAG, "setLayoutParams: width=" + width + ", top=" + top + ", paddingStart=" + paddingStart + ", paddingTop=" + paddingTop +
                ", paddingEnd=" + paddingEnd + ", paddingBottom=" + paddingBottom + "   height=" + height);
        // The values are only cached here and `updateMapPadding` is not called. The map padding
        // therefore changes only on the next `onAdded` or `onMapLoaded`.
        mPaddingBottom = paddingBottom;
        mMapHeight = height;
        mPaddingTop = paddingTop;
        mPaddingStart = paddingStart;
        mPaddingEnd = paddingEnd;

        // The layout change is deferred by 100 ms. `mTopContent` and `mTopHudCard` must already be
        // bound by `initContent`, because neither is null-checked.
        mTopContent.postDelayed(() -> {
            mTopContent.setVisibility(VISIBLE);
            // Builds `FrameLayout` params from the current ones, so only the width is replaced.
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(mTopContent.getLayoutParams());
            topParams.width = width;
            mTopContent.setLayoutParams(topParams);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(mTopHudCard.getLayoutParams());
            // A target of 0 is `ConstraintLayout`'s parent id. This pins the card to the parent's
            // start, end and top, with the cached paddings as side margins and `top` as its top
            // margin.
            params.startToStart = 0;
            params.endToEnd = 0;
            params.topToTop = 0;
            params.topMargin = top;
            params.rightMargin = paddingEnd;
            params.leftMargin = paddingStart;
            params.bottomMargin = paddingBottom;
            mTopHudCard.setLayoutParams(params);
        }, 100);
    }

    @Override
    public void onPaddingChanged(int left, int top, int right, int bottom) {
        L.d(LOG_TAG, "setSafeArea: left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
        if (mMapContainer != null) {
            // Posting defers the padding change to the container's UI-thread queue, so this
            // callback may arrive from any thread that can post.
            mMapContainer.post(() -> mMapContainer.setPadding(left, top, right, bottom));
        }
    }


    @Override
    public void initContent(Context mContext) {
        // The listeners are registered before the views are bound. Later callbacks dereference
        // most of these fields without null checks; only `mMapContainer` and `mRemainingDistance`
        // are checked.
        GoogleMapInfoManager.getInstance().addMapViewListener(this);
        GoogleMapInfoManager.getInstance().addNaviListener(this);

        mTopHudCard = findViewById(R.id.cv_top_hud);
        mDirectionIcon = findViewById(R.id.iv_direction);
        mTopContent = findViewById(R.id.v_top_content);
        mWayContainer = findViewById(R.id.ct_way);
        mInfoContainer = findViewById(R.id.ll_navi_info);
        mMapContainer = findViewById(R.id.google_map_navi_virtual_view);
        mNextCrossDistance = findViewById(R.id.tv_next_cross_distance);
        mNextCrossIcon = findViewById(R.id.iv_next_cross_icon);
        mNextRoadName = findViewById(R.id.tv_next_road_name);
        mWayImage = findViewById(R.id.im_way);
        mArrivalTime = findViewById(R.id.tv_arrival_time);
        mRemainingDistance = findViewById(R.id.tv_remaining_distance);
        mDistanceText = findViewById(R.id.tv_distance);
        // `mPresenter` is created last and released in `removeFromParent`.
        mPresenter = new MapThemePresenter(mContext, null);
    }

    @Override
    public void onAdded(Bundle bundle) {
        super.onAdded(bundle);
        // The map padding and direction mode are applied as soon as the view is added, using
        // whatever bounds have been cached so far.
        updateMapPadding();
    }

    public boolean isTouchEnabled() {
        return false;
    }

    @Override
    public void getLocationPermission() {

    }

    @Override
    public void changeFollowMyLocation(int follow) {
        L.d(LOG_TAG, "changeFollowMyLocation:" + follow);
        updateDirectionMode(follow);
    }

    @Override
    public void changeNavigation(boolean navigation) {
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        updateMapPadding();
    }

    @Override
    public int getLayoutId() {
        return R.layout.google_map_navi_simple_virtual_view;
    }

    public void updateMapPadding() {
        if (parentView != null && parentView.getGoogleMap() != null) {
            if (GoogleMapInfoManager.audioMode == 1) {
                // In audio mode, the space between the top and bottom paddings is split at 60
                // percent. Example: top 100, bottom 50, height 1000 gives a top padding of 100 +
                // (1000 - 100 - 50) * 0.6 = 610, with the fraction truncated by the int cast. The
                // map is fetched again when the posted task runs.
                mInfoContainer.post(() -> parentView.getGoogleMap().setPadding(mPaddingStart, (int) (mPaddingTop + (mMapHeight - mPaddingTop - mPaddingBottom) * 0.6), mPaddingEnd, mPaddingBottom));
            } else {
                // In other modes, 92 dp is added above the cached top padding.
                mInfoContainer.post(() -> parentView.getGoogleMap().setPadding(mPaddingStart, mPaddingTop + WindowScaleUtils.dpToPx(getContext(), 92), mPaddingEnd, mPaddingBottom));
            }
        }
        // This runs even when the map is null. In that case `updateDirectionMode` changes nothing
        // because it checks the map itself.
        updateDirectionMode(GoogleMapInfoManager.audioMode);
    }

    @Override
    public void onNaviStart() {

    }

    @Override
    public void onReceiveNavInfo(GoogleMapNaviInfo navInfo) {
        // The views are touched only on the main thread. Only navState 1 with a non-null road name
        // updates the full card, navState 2 shows the routing text, and any other state leaves the
        // card as it was.
        ThreadUtils.runOnMainThread(() -> {
            if (navInfo.navState == 1 && navInfo.roadName != null) {
                // Both totals must be non-negative; otherwise the remaining distance and the
                // arrival time keep their previous text.
                if (mRemainingDistance != null && navInfo.totalDistance >= 0 && navInfo.totalTimeRemaining >= 0) {
                    String string = MapTextUtils.formatDistance(navInfo.totalDistance);
                    if (!TextUtils.isEmpty(string)) {
                        // The formatted text must contain a space. The first two space-separated
                        // parts are joined, so "1.2 km" becomes "1.2km" and anything after a
                        // second space is dropped.
                        String[] split = string.split(" ");
                        String resultStr = split[0] + split[1];
                        mRemainingDistance.setText(resultStr);
                    }
                    mArrivalTime.setText(MapTextUtils.formatDurationWithUnits(navInfo.totalTimeRemaining));
                }

                // A negative distance to the turn hides the distance label and lets the road name
                // use two lines instead of one.
                if (navInfo.distanceToTurn >= 0) {
                    mNextCrossDistance.setVisibility(VISIBLE);
                    mNextRoadName.setSingleLine(true);
                    mNextRoadName.setMaxLines(1);
                    mNextCrossDistance.setText(MapTextUtils.formatDistance(navInfo.distanceToTurn));
                } else {
                    mNextCrossDistance.setVisibility(GONE);
                    mNextRoadName.setSingleLine(false);
                    mNextRoadName.setMaxLines(2);
                }
                mNextRoadName.setText(navInfo.roadName);
                mNextCrossIcon.setImageBitmap(navInfo.turnIcon);

                // Whether a next-turn icon is present decides both the visibility of the lane
                // container and which background the info container uses.
                if (navInfo.nextTurnIcon != null) {
                    mWayImage.setImageBitmap(navInfo.nextTurnIcon);
                    mWayContainer.setVisibility(VISIBLE);
                    mInfoContainer.setBackground(getContext().getDrawable(R.drawable.bg_navi_un_left_light));
                } else {
                    mInfoContainer.setBackground(getContext().getDrawable(R.drawable.bg_navi_top_light));
                    mWayContainer.setVisibility(GONE);
                }
            } else if (navInfo.navState == 2) {
                mNextRoadName.setText(R.string.navi_routing);
                mNextCrossDistance.setText(R.string.navi_routing);
            }
        });

    }

    @Override
    public void onArrival() {

    }
}
