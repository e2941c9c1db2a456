/*
 * Runs the on-map guidance screen: a floating child view over the parent presenter's navigation
 * map. It shows turn, road, distance and arrival text, and offers follow-mode, zoom, voice,
 * settings, along-route search and end-navigation controls. initContent binds the views and posts
 * a short delayed step that measures the info panel, applies map padding once and attaches the
 * camera listener. onAdded registers for navigation info, starts guidance if needed and hooks
 * route listeners that keep the next-target marker current; onRemoved undoes these hooks. The
 * follow mode lives in the shared static GoogleMapInfoManager.audioMode, and most map actions are
 * skipped unless this view is the parent's top view.
 */
package net.fennora.carman.google.map.layer;

import android.app.Activity;
import com.google.android.libraries.navigation.NavigationMap;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.galsatro.BridgeProxy;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.FollowMyLocationOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.navigation.Navigator;
import com.google.android.libraries.navigation.RouteSegment;
import com.google.android.libraries.navigation.Waypoint;

import app.navi.GoogleMapNaviInfo;

import listener.NaviListener;

import app.mapview.FloatRootViewPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.location.MapMarkerHolder;
import app.location.MapTextUtils;
import app.location.WindowScaleUtils;

import app.click.SingleClickListener;

import app.navi.google.GoogleMapInfoManager;
import app.navi.google.WaypointSession;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TranslucentStatusUtil;

/**
 * Holds view references and one-shot flags for a single attach cycle; the camera, route and
 * remaining-time listeners are fields so the same instances can later be removed.
 */
public class MirrorNaviDriver extends BaseFloatChildView implements NaviListener {
    /**
     * 当前跟随定位模式
     */
    private int mapMode;
    /**
     * 导航完成
     */
    private ImageView endNavigationButton;
    /**
     * 底部导航信息
     */
    private ConstraintLayout naviInfoLayout;
    /**
     * 距离 时间 剩余时间的整体
     */
    private TextView distance;
    /**
     * 距离 时间 剩余时间
     */
    private TextView distanceTime;
    /**
     * 下一个路名
     */
    private TextView nextRoadName;
    /**
     * 时间 剩余时间
     */
    private TextView time;
    /**
     * 下一个拐弯距离
     */
    private TextView nextCrossDistance;
    /**
     * 下一个拐弯图标
     */
    private ImageView nextCrossIcon;
    /**
     * 路口转向的第二张图片
     */
    private ImageView wayImage;
    /**
     * 前方距离第二张图片
     */
    private ConstraintLayout wayLayout;


    /**
     * 顶北，车头朝上 定位按钮
     */
    private ImageView directionButton;

    /**
     * 主页按钮
     */
    private ImageView homeButton;


    /**
     * 导航定位按钮
     */
    private ConstraintLayout locationLayout;
    /**
     * 主容器
     */
    private ConstraintLayout rootLayout;
    /**
     * 下一个目的地信息
     */
    private final MapMarkerHolder nextTargetHelper = new MapMarkerHolder();
    /**
     * 距离时间再往上的布局
     */
    private View distanceTimeContainer;
    /**
     * 标记已经添加地图相机监听器
     */
    private boolean mapListenerAttached = false;
    /**
     * Measured size of the distance/time container, read in the delayed step of initContent; both
     * stay 0 until then, so padding computed earlier ignores the panel.
     */
    private int infoWidth;
    private int infoHeight;
    /**
     * 标记已应用路径 padding
     */
    private boolean routePaddingApplied = false;
    /**
     * 语音播报展开层（详细讲解/简洁/静音）
     */
    private LinearLayout voiceExpandLayout;
    /**
     * 语音播报折叠图标
     */
    private ImageView voiceFoldIcon;
    /**
     * 搜索沿途按钮图标
     */
    private ImageView searchAlongRouteIcon;
    /**
     * 地图按钮容器
     */
    private LinearLayout mapButtonContainer;
    /**
     * 沿途搜索入口容器
     */
    private LinearLayout searchAlongRouteEntry;
    /**
     * 语音全播图标
     */
    private ImageView voiceFullIcon;
    /**
     * 语音简洁图标
     */
    private ImageView voiceBriefIcon;
    /**
     * 语音静音图标
     */
    private ImageView voiceMuteIcon;
    /**
     * 是否已注册路径变化监听器
     */
    private boolean routeListenersRegistered = false;

    /**
     * Both shorter constructors chain to the three-argument one, where the listener fields are
     * built.
     */
    public MirrorNaviDriver(@NonNull Context context) {
        this(context, null);
    }

    public MirrorNaviDriver(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviDriver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two route listeners are created here because their fields are final; each re-posts
        // to the main thread before refreshing the marker.
        routeChangedListener = () -> ThreadUtils.runOnMainThread(() -> refreshNextTarget());
        remainingTimeListener = () -> ThreadUtils.runOnMainThread(() -> refreshNextTarget());
        cameraMoveListener = new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                FloatRootViewPresenter presenter = parentView;
                L.d("MirrorNaviDriver", "onCameraMoveStarted: " + reason + ", zoom:"
                        + (presenter != null && presenter.getGoogleMap() != null ? parentView.getGoogleMap().getCameraPosition().zoom : 0.0F));
                // Any start reason other than 2 shows the recenter button, unless the along-route
                // overlay is on top, where that button stays hidden.
                if (reason != 2 && !(parentView.getTopView() instanceof MirrorAlongRouteDriver)) {
                    locationLayout.setVisibility(VISIBLE);
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        // An Activity host always gets the portrait layout; a floating host gets the landscape
        // layout when the screen is landscape or MapTextUtils reports heavy traffic.
        if (getContext() instanceof Activity) {
            return R.layout.google_navi_view;
        }
        if (!BridgeProxy.getInstance().isLandscape(getContext()) && !MapTextUtils.isTrafficHeavy()) {
            return R.layout.google_navi_view;
        } else {
            return R.layout.google_navi_land_view;
        }
    }

    @Override
    public void initContent(Context context) {

        homeButton = findViewById(R.id.iv_home);
        if (homeButton != null) {
            // The home button is shown only while GoogleMapInfoManager.active is set;
            // setAlongRouteViewsVisibility applies the same rule later.
            if (GoogleMapInfoManager.active) {
                homeButton.setVisibility(VISIBLE);
            } else {
                homeButton.setVisibility(GONE);
            }
            homeButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    BridgeProxy.getInstance().onPhoneBackPress();
                }
            });
        }
        rootLayout = findViewById(R.id.ct_root);
        endNavigationButton = findViewById(R.id.tv_end_navigation);
        naviInfoLayout = findViewById(R.id.ll_navi_info);
        // The empty listener makes the info panel clickable, so taps on it are consumed here and
        // do not reach the views beneath.
        naviInfoLayout.setOnClickListener(v -> {

        });
        distance = findViewById(R.id.tv_distance);
        distanceTime = findViewById(R.id.tv_distance_time);

        nextRoadName = findViewById(R.id.tv_next_road_name);
        time = findViewById(R.id.tv_time);
        nextCrossDistance = findViewById(R.id.tv_next_cross_distance);
        nextCrossIcon = findViewById(R.id.iv_next_cross_icon);
        wayImage = findViewById(R.id.im_way);
        wayLayout = findViewById(R.id.ct_way);


        directionButton = findViewById(R.id.iv_direction);
        directionButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Toggles between the two follow modes: 0 becomes 1 and 1 becomes 0; any other
                // stored value, such as 2, becomes 1.
                int audioMode = (GoogleMapInfoManager.audioMode + 1) % 2;
                changeTopDown(audioMode);
            }
        });

        locationLayout = findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reapplies the current follow mode to snap the camera back, then hides this
                // button until the camera is moved again.
                changeTopDown(GoogleMapInfoManager.audioMode);
                locationLayout.setVisibility(View.GONE);
            }
        });

        distanceTimeContainer = findViewById(R.id.view_distance_time);
        distanceTimeContainer.setOnClickListener(v -> {

        });

        // Delayed so the container has been laid out; before layout getWidth and getHeight return
        // 0 and the padding would omit the panel.
        distanceTimeContainer.postDelayed(() -> {
            if (parentView.getGoogleMap() == null) {
                L.e("MirrorNaviDriver", "googleMap is null");
                return;
            }
            infoWidth = distanceTimeContainer.getWidth();
            infoHeight = distanceTimeContainer.getHeight();
            updateRoutePadding();
            // Padding is applied before the camera listener is attached; addMapEventListener is
            // guarded by mapListenerAttached, so the later call from onMapLoaded does nothing once
            // this has run.
            GoogleMapInfoManager.getInstance().hideAllLogos();
            addMapEventListener();
        }, 100);

        findViewById(R.id.iv_set).setOnClickListener(new SetClickListener(this));

        findViewById(R.id.iv_zoom_in).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                zoomMap(false);
            }
        });

        findViewById(R.id.iv_zoom_out).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                zoomMap(true);
            }
        });

        // Zoom buttons appear only in the floating host; an Activity host hides them and instead
        // shifts the layout below the status bar.
        findViewById(R.id.ll_zoom_root).setVisibility(!(context instanceof Activity) ? VISIBLE : GONE);
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(this, 0);
        }

        voiceExpandLayout = findViewById(R.id.ll_voice_expand);
        voiceFoldIcon = findViewById(R.id.iv_voice_fold);
        voiceFullIcon = findViewById(R.id.iv_voice_full);
        voiceBriefIcon = findViewById(R.id.iv_voice_brief);
        voiceMuteIcon = findViewById(R.id.iv_voice_mute);
        bindVoiceButtons();

        searchAlongRouteIcon = findViewById(R.id.iv_search_along_route);
        searchAlongRouteEntry = findViewById(R.id.ll_search_along_route_entry);
        mapButtonContainer = findViewById(R.id.map_btn_container);

        bindAlongRouteEntry();
    }

    @Override
    public void onAdded(Bundle data) {
        super.onAdded(data);
        // Ending navigation clears destinations before stopping guidance and releasing the
        // nav-update service, then drops the arrival listener, returns the parent to follow mode
        // and tells the bridge and all views that navigation stopped.
        endNavigationButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                BridgeProxy.getInstance().onNavigationStateChanged(false, getContext());
                parentView.getNavigator().clearDestinations();
                parentView.getNavigator().stopGuidance();
                parentView.getNavigator().unregisterServiceForNavUpdates();
                parentView.getNavigator().clearLicensePlateRestrictionInfo();
                GoogleMapInfoManager.getInstance().unregisterArrivalListener();
                parentView.changeToFollow();
                BridgeProxy.getInstance().notifyStopNavigation(getContext());
                GoogleMapInfoManager.getInstance().changeAllNavigation(false);
            }
        });

        // Registered before guidance starts so updates produced by startGuidance reach
        // onReceiveNavInfo.
        GoogleMapInfoManager.getInstance().addNaviListener(this);

        // Starts guidance only if the navigator exists and is idle; a null navigator is handled
        // later by onNavigatorReady.
        if (parentView.getNavigator() != null && !parentView.getNavigator().isGuidanceRunning()) {
            parentView.getNavigator().startGuidance();
            BridgeProxy.getInstance().onNavigationStateChanged(true, getContext());
        }

        // Other child views are removed before changeTopDown, which works only while this view is
        // on top.
        parentView.removeOtherViews(this);
        changeTopDown(GoogleMapInfoManager.audioMode);
        noOp();
        // The route listener registration is guarded by a flag, so this call and the one in
        // onNavigatorReady register at most once.
        registerRouteListeners();
        refreshNextTarget();
    }


    @Override
    public void onAttached() {
        // Recomputes the same padding as setRoutePadding but ignores routePaddingApplied, so every
        // attach reapplies it. Example: infoWidth 400, infoHeight 200, 20dp as 40px gives left
        // 440, top 40, right 40, bottom 240 when wide landscape, and left 40, top 240, right 40,
        // bottom 240 otherwise.
        GoogleMap googleMap = parentView.getGoogleMap();
        if (googleMap != null) {
            if (parentView != null && parentView.getTopView() instanceof MirrorNaviDriver) {
                boolean isWideLand = false;
                if (BridgeProxy.getInstance().isLandscape(getContext())) {
                    float rightWidth = getWidth() - infoWidth;
                    int rightHeight = getHeight();

                    float ration = rightWidth / rightHeight;
                    // A right-hand area wider than 0.75 of its height counts as wide landscape;
                    // with width 1920, infoWidth 600 and height 720 the ratio is 1320/720 = 1.83,
                    // so the panel sits at the left.
                    isWideLand = ration > 0.75F;
                    L.d("MirrorNaviDriver", "rightWidth: " + rightWidth + ", rightHeight: " + rightHeight + ", isWideLand: " + isWideLand);
                }

                int margin = WindowScaleUtils.dpToPx(getContext(), 20);
                boolean isLand = BridgeProxy.getInstance().isLandscape(getContext()) && isWideLand;
                L.d("MirrorNaviDriver", "setRoutePadding isLand: " + isLand + ", margin: " + margin + " , mInfoHeight:" + infoHeight);

                if (isLand) {
                    googleMap.setPadding(infoWidth + margin, margin, margin, infoHeight + margin);
                } else {
                    googleMap.setPadding(margin, infoHeight + margin, margin, infoHeight + margin);
                }
            }
        }
    }

    /**
     * 地图相机移动监听器
     */
    private GoogleMap.OnCameraMoveStartedListener cameraMoveListener;

    @Override
    public String getLogTag() {
        return "MirrorNaviDriver";
    }


    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Reapplies the stored follow mode once the map finishes loading; the listener is attached
        // after a 600 ms delay on the main thread.
        changeTopDown(GoogleMapInfoManager.audioMode);
        if (parentView != null && parentView.getGoogleMap() != null) {
            ThreadUtils.postOnMainThread(this::addMapEventListener, 600);
        }
    }

    private void addMapEventListener() {
        if ((parentView != null && parentView.getTopView() instanceof MirrorNaviDriver)) {
            GoogleMap googleMap = parentView.getGoogleMap();
            // A second call returns here because mapListenerAttached is already set, though the
            // log line names a null map.
            if (googleMap == null || mapListenerAttached) {
                L.e("MirrorNaviDriver", "googleMap is null");
                return;
            }
            mapListenerAttached = true;
            googleMap.setOnCameraMoveStartedListener(cameraMoveListener);
        } else {
            L.d("MirrorNaviDriver", "addMapEventListener: getTopView is not MirrorNaviDriver");
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // Teardown re-enables the parent, stops navigation-info and route callbacks, removes the
        // next-target marker, and detaches the camera listeners so a later attach can set them
        // again.
        parentView.enabled = true;
        GoogleMapInfoManager.getInstance().removeNaviListener(this);
        unregisterRouteListeners();
        nextTargetHelper.clearMarker();
        if (parentView.getGoogleMap() != null ) {
            GoogleMap googleMap = parentView.getGoogleMap();
            if (googleMap != null) {
                googleMap.setOnCameraMoveStartedListener(null);
                googleMap.setOnCameraIdleListener(null);
            }
            mapListenerAttached = false;
            cameraMoveListener = null;
        }
    }

    @Override
    public void onReceiveNavInfo(GoogleMapNaviInfo naviInfo) {
        // Updates are dropped while another view covers this one; a null parentView passes this
        // check.
        if (parentView != null && !(parentView.getTopView() instanceof MirrorNaviDriver)) {
            L.d("MirrorNaviDriver", "getTopView is not MirrorNaviDriver");
            return;
        }
        ThreadUtils.runOnMainThread(() -> {
            // Fields are filled only for navState 1 with a road name; navState 2 puts the routing
            // string into both road and distance fields, and any other state leaves the text as
            // is.
            if (naviInfo.navState == 1 && naviInfo.roadName != null) {

                // Totals are shown only when both are non-negative, as distance plus arrival time
                // and as a long duration.
                if (distance != null && naviInfo.totalDistance >= 0 && naviInfo.totalTimeRemaining >= 0) {
                    distance.setText(MapTextUtils.formatDistance(naviInfo.totalDistance) + " · " + MapTextUtils.formatArrivalTime(naviInfo.totalTimeRemaining));
                    time.setText(MapTextUtils.formatDurationLong(naviInfo.totalTimeRemaining));
                }

                // A distance to turn of 0 or less hides the turn-distance text rather than showing
                // zero.
                if (naviInfo.distanceToTurn > 0) {
                    nextCrossDistance.setVisibility(VISIBLE);
                    nextCrossDistance.setText(MapTextUtils.formatDistance(naviInfo.distanceToTurn));
                } else {
                    nextCrossDistance.setVisibility(GONE);
                }

                nextRoadName.setText(naviInfo.roadName);
                nextCrossIcon.setImageBitmap(naviInfo.turnIcon);
                // A second turn icon shows the extra turn box and switches the panel background;
                // without one the box is hidden and the plain top background is used.
                if (naviInfo.nextTurnIcon != null) {
                    wayImage.setImageBitmap(naviInfo.nextTurnIcon);
                    wayLayout.setVisibility(VISIBLE);
                    naviInfoLayout.setBackground(getContext().getDrawable(R.drawable.bg_navi_un_left_light));

                } else {
                    naviInfoLayout.setBackground(getContext().getDrawable(R.drawable.bg_navi_top_light));
                    wayLayout.setVisibility(GONE);
                }
            } else if (naviInfo.navState == 2) {
                nextRoadName.setText(R.string.navi_routing);
                nextCrossDistance.setText(R.string.navi_routing);
            }
        });

    }

    @Override
    public void onNaviStart() {
        L.d("MirrorNaviDriver", "onNaviStart: ");
    }

    @Override
    public void onArrival() {
        L.d("MirrorNaviDriver", "onArrival: UI callback received");
        // Arrival only notifies the bridge and returns the parent to follow mode; this view and
        // its listeners stay in place.
        BridgeProxy.getInstance().onNavigationStateChanged(false, getContext());
        parentView.changeToFollow();
    }

    @Override
    public void onNavigatorReady() {
        super.onNavigatorReady();
        if (parentView.getNavigator() != null) {
            // 仅当导航引导尚未启动时才启动
            if (!parentView.getNavigator().isGuidanceRunning()) {
                parentView.getNavigator().startGuidance();
            }
            // The navigator may only now exist, so route listeners and the marker are set up here
            // as well as in onAdded.
            registerRouteListeners();
            refreshNextTarget();
        }
    }

    private void noOp() {
    }


    @Override
    public boolean removeFromParent() {
        // Returns false in both branches; only while this view is on top does it clear the
        // parent's stack and pass the back events to the bridge.
        BaseFloatChildView topView = parentView.getTopView();
        if (topView == null || !(topView instanceof MirrorNaviDriver)) {
            return false;
        }
        parentView.clearAll();
        BridgeProxy.getInstance().onBackPressedWithStatus(BridgeProxy.MODE_SECONDARY);
        BridgeProxy.getInstance().onBackPress();
        return false;
    }

    /**
     * 改变导航如何俯视
     */
    private void changeTopDown(int audioMode) {
        // Does nothing unless this view is on top; otherwise it stores the mode globally before
        // the map check, so the icon reflects it even without a map.
        if (parentView == null || !(parentView.getTopView() instanceof MirrorNaviDriver)) {
            return;
        }
        GoogleMapInfoManager.audioMode = audioMode;
        L.d("MirrorNaviDriver", "changeTopDown: mode = " + audioMode);
        GoogleMap googleMap = parentView.getGoogleMap();
        if (googleMap == null) {
            L.e("MirrorNaviDriver", "changeTopDown: googleMap is null");
            directionButton.setImageDrawable(getContext().getDrawable(GoogleMapInfoManager.audioMode == 0 ? R.drawable.theme_ivi_googlemap_ic_northup : R.drawable.theme_ivi_googlemap_ic_compass));
            return;
        }
        // Mode 0 follows with perspective 1 and the north-up icon; any other mode follows with
        // perspective 0 and the compass icon. The stored mode is then pushed to all views and the
        // recenter button is hidden.
        if (audioMode == 0) {
            NavigationMap.followMyLocation(googleMap, 1);
            mapMode = 1;
            directionButton.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_northup));
        } else {
            NavigationMap.followMyLocation(googleMap, 0);
            mapMode = 0;
            directionButton.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_compass));
        }
        GoogleMapInfoManager.getInstance().changeAllFollowMyLocation(GoogleMapInfoManager.audioMode);
        locationLayout.setVisibility(GONE);
    }

    /**
     * 地图缩放
     */
    private void zoomMap(boolean isZoomOut) {
        GoogleMap googleMap = parentView.getGoogleMap();
        if (googleMap == null || parentView == null || !(parentView.getTopView() instanceof MirrorNaviDriver)) {
            return;
        }
        // Steps the zoom by one level and clamps it to the map's range: at 20.5 with a maximum of
        // 21, zooming in gives 21.5, clamped to 21.
        float maxZoomLevel = googleMap.getMaxZoomLevel();
        float minZoomLevel = googleMap.getMinZoomLevel();
        float zoomLevel = googleMap.getCameraPosition().zoom;
        if (isZoomOut) {
            zoomLevel -= 1;
        } else {
            zoomLevel += 1;
        }
        if (zoomLevel < minZoomLevel) {
            zoomLevel = minZoomLevel;
        } else if (zoomLevel > maxZoomLevel) {
            zoomLevel = maxZoomLevel;
        }
        L.d("MirrorNaviDriver", "zoomLevel:" + zoomLevel + " minZoomLevel:" + minZoomLevel + " maxZoomLevel:" + maxZoomLevel);

        FollowMyLocationOptions config = FollowMyLocationOptions.builder().setZoomLevel(zoomLevel).build();
        // Zooms by re-following with the stored perspective and an explicit zoom level, so the
        // camera stays on the user's location.
        NavigationMap.followMyLocation(googleMap, mapMode, config);

        // The recenter button is shown after a manual zoom, except while the along-route overlay
        // is on top.
        if (locationLayout != null && !(parentView.getTopView() instanceof MirrorAlongRouteDriver)) {
            locationLayout.setVisibility(VISIBLE);
        }

        GoogleMapInfoManager.getInstance().hideAllLogos();
    }

    /**
     * 按横屏/竖屏为路线设置地图内边距，只设置一次
     */
    private void setRoutePadding(boolean isWideLand) {
        GoogleMap googleMap = parentView.getGoogleMap();
        // routePaddingApplied makes this a one-time step per view instance; onAttached applies
        // padding again without this guard.
        if (googleMap == null || routePaddingApplied) {
            return;
        }
        if (parentView != null && parentView.getTopView() instanceof MirrorNaviDriver) {
            int margin = WindowScaleUtils.dpToPx(getContext(), 20);
            boolean isLand = BridgeProxy.getInstance().isLandscape(getContext()) && isWideLand;
            L.d("MirrorNaviDriver", "setRoutePadding isLand: " + isLand + ", margin: " + margin + " , mInfoHeight:" + infoHeight);

            if (isLand) {
                googleMap.setPadding(infoWidth + margin, margin, margin, infoHeight + margin);
            } else {
                googleMap.setPadding(margin, infoHeight + margin, margin, infoHeight + margin);
            }
            // Reapplies the follow mode after the padding change, and only then sets the flag.
            changeTopDown(GoogleMapInfoManager.audioMode);
            routePaddingApplied = true;
        }
    }

    private void updateRoutePadding() {
        if (parentView == null || !(parentView.getTopView() instanceof MirrorNaviDriver)) {
            return;
        }
        // Portrait never counts as wide landscape, so it always gets the top-and-bottom padding
        // form.
        boolean isWideLand;
        if (BridgeProxy.getInstance().isLandscape(getContext())) {
            // 信息栏右侧区域宽高比大于 0.75 视为宽横屏
            float rightWidth = getWidth() - infoWidth;
            int rightHeight = getHeight();
            float ration = rightWidth / rightHeight;
            isWideLand = ration > 0.75F;
            L.d("MirrorNaviDriver", "rightWidth: " + rightWidth + ", rightHeight: " + rightHeight + ", isWideLand: " + isWideLand);
        } else {
            isWideLand = false;
        }
        setRoutePadding(isWideLand);
    }

    /**
     * 绑定语音播报相关按钮及展开/收起/选中逻辑
     */
    private void bindVoiceButtons() {
        // Without the fold icon in the layout, none of the voice buttons get listeners.
        if (voiceFoldIcon == null) {
            return;
        }
        // 展示当前语音模式对应的播报图标
        int audioMode = GoogleMapInfoManager.getInstance().getAudioGuidanceMode(getContext());
        updateVoiceFoldIcon(audioMode);
        updateVoiceSelection(audioMode);

        // 点击折叠图标：展开语音菜单
        voiceFoldIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setVoiceMenuExpanded(true);
            }
        });

        if (voiceFullIcon != null) {
            voiceFullIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Voice mode values are 0 for full, 1 for brief and 2 for mute, matching the
                    // icons chosen in updateVoiceFoldIcon.
                    applyVoiceMode(0);
                }
            });
        }
        if (voiceBriefIcon != null) {
            voiceBriefIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    applyVoiceMode(1);
                }
            });
        }
        if (voiceMuteIcon != null) {
            voiceMuteIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    applyVoiceMode(2);
                }
            });
        }
    }

    /**
     * 切换语音播报层展开/收起状态
     */
    private void setVoiceMenuExpanded(boolean expanded) {
        if (voiceExpandLayout == null || voiceFoldIcon == null) {
            return;
        }
        // The menu and the fold icon swap visibility, so only one shows at a time; opening the
        // menu re-reads the mode so the highlight is current.
        voiceExpandLayout.setVisibility(expanded ? VISIBLE : GONE);
        voiceFoldIcon.setVisibility(expanded ? GONE : VISIBLE);
        if (expanded) {
            int audioMode = GoogleMapInfoManager.getInstance().getAudioGuidanceMode(getContext());
            updateVoiceSelection(audioMode);
        }
    }

    /**
     * Marks exactly one icon selected for modes 0 to 2 and none for any other value, clearing any
     * tint so the selected state shows.
     */
    private void updateVoiceSelection(int audioMode) {
        if (voiceFullIcon != null) {
            voiceFullIcon.setSelected(audioMode == 0);
            voiceFullIcon.clearColorFilter();
        }
        if (voiceBriefIcon != null) {
            voiceBriefIcon.setSelected(audioMode == 1);
            voiceBriefIcon.clearColorFilter();
        }
        if (voiceMuteIcon != null) {
            voiceMuteIcon.setSelected(audioMode == 2);
            voiceMuteIcon.clearColorFilter();
        }
    }

    /**
     * Saves the mode through the manager first, then highlights it, collapses the menu and updates
     * the collapsed icon.
     */
    private void applyVoiceMode(int audioMode) {
        GoogleMapInfoManager.getInstance().setAudioGuidanceMode(audioMode);

        updateVoiceSelection(audioMode);
        setVoiceMenuExpanded(false);

        // 更新折叠图标语义
        updateVoiceFoldIcon(audioMode);
    }

    private void updateVoiceFoldIcon(int audioMode) {
        if (voiceFoldIcon == null) {
            return;
        }
        int resId;
        // Any value other than 1 or 2 falls through to the volume-on icon.
        switch (audioMode) {
            case 2:
                resId = R.drawable.float_icon_name_volume_off_state_normal;
                break;
            case 1:
                resId = R.drawable.float_icon_name_brief_state_normal;
                break;
            case 0:
            default:
                resId = R.drawable.float_icon_name_volume_on_state_normal;
                break;
        }
        voiceFoldIcon.setImageResource(resId);
        voiceFoldIcon.clearColorFilter();
    }


    /**
     * 沿途搜索入口按钮：切换沿途搜索浮层
     */
    private void bindAlongRouteEntry() {
        noOp();
        if (searchAlongRouteEntry == null) {
            return;
        }
        searchAlongRouteEntry.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toggleAlongRouteView();
            }
        });
    }

    /**
     * 切换沿途搜索浮层的显示/隐藏，并同步入口选中态
     */
    private void toggleAlongRouteView() {
        // Taps are ignored unless navigation is ready and the manager is idle; the toggle itself
        // runs inside the callback handed to the bridge.
        if (BridgeProxy.getInstance().isNavigationReady() && GoogleMapInfoManager.getInstance().isIdle()) {
            BridgeProxy.getInstance().setCallback(() -> {
                FloatRootViewPresenter presenter = parentView;
                if (presenter == null) {
                    return;
                }
                boolean expanded;
                // When the along-route overlay is on top it is popped; otherwise a new one is
                // pushed with a callback that clears the entry highlight on the main thread.
                if (presenter.getTopView() instanceof MirrorAlongRouteDriver) {
                    presenter.removeView(presenter.getTopView());
                    expanded = false;
                } else {
                    MirrorAlongRouteDriver view = new MirrorAlongRouteDriver(getContext(), () -> ThreadUtils.runOnMainThread(() -> {
                        setAlongRouteEntryExpandedUi(false);
                    }));
                    presenter.pushView(view, null, null);
                    expanded = true;
                }
                setAlongRouteEntryExpandedUi(expanded);
            });
        }
    }

    /**
     * 设置沿途搜索入口的选中态（用于高亮当前激活项）
     */
    private void setAlongRouteEntryExpandedUi(boolean expanded) {
        if (searchAlongRouteEntry != null) {
            searchAlongRouteEntry.setSelected(expanded);
        }
    }



    /**
     * 设置导航终点（最后一个 Waypoint）。
     *
     * @param destinationWaypoint 终点 Waypoint，可为 null
     */
    public void setFinalDestinationWaypoint(@Nullable Waypoint destinationWaypoint) {
        // Passes the destination, which may be null, to the shared waypoint tracker.
        GoogleMapInfoManager.getInstance().getWaypointTracker().setCurrentWaypoint(destinationWaypoint);
    }

    /**
     * 注册 Navigator 路径/剩余距离变化监听器，用于驱动下一目的地标记更新。
     * 路径或剩余信息变化时回调方法，内部派发主线程刷新 marker。
     */
    private final Navigator.RouteChangedListener routeChangedListener;
    private final Navigator.RemainingTimeOrDistanceChangedListener remainingTimeListener;

    /**
     * Registers both listeners at most once; a missing navigator leaves the flag clear so a later
     * call can retry.
     */
    private void registerRouteListeners() {
        if (routeListenersRegistered || parentView == null || parentView.getNavigator() == null) {
            return;
        }
        parentView.getNavigator().addRouteChangedListener(routeChangedListener);
        parentView.getNavigator().addRemainingTimeOrDistanceChangedListener(
                60, 100, remainingTimeListener);
        routeListenersRegistered = true;
    }

    private void unregisterRouteListeners() {
        if (!routeListenersRegistered || parentView == null || parentView.getNavigator() == null) {
            return;
        }
        // Failures during removal are logged and swallowed so teardown continues, and the flag is
        // cleared either way.
        try {
            parentView.getNavigator().removeRouteChangedListener(routeChangedListener);
            parentView.getNavigator().removeRemainingTimeOrDistanceChangedListener(remainingTimeListener);
        } catch (Throwable t) {
            L.w("MirrorNaviDriver", "unregisterRouteListeners: " + t.getMessage());
        }
        routeListenersRegistered = false;
    }

    /**
     * 刷新下一目的地标记：从 Navigator.getRouteSegments() 获取当前段的目的地坐标。
     * 在 Navigator ready 与路径变化时调用。
     */
    private void refreshNextTarget() {
        if (parentView == null || parentView.getGoogleMap() == null || parentView.getNavigator() == null) {
            return;
        }
        LatLng nextTarget = null;
        try {
            // Takes the first route segment's destination, falling back to its waypoint position;
            // if both are missing or reading throws, nextTarget stays null and is still passed on.
            List<RouteSegment> segments = parentView.getNavigator().getRouteSegments();
            if (segments != null && !segments.isEmpty()) {
                RouteSegment first = segments.get(0);
                if (first != null) {
                    nextTarget = first.getDestinationLatLng();
                    if (nextTarget == null) {
                        Waypoint waypoint = first.getDestinationWaypoint();
                        if (waypoint != null) {
                            nextTarget = waypoint.getPosition();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            L.w("MirrorNaviDriver", "refreshNextTarget: read segments failed: " + t.getMessage());
        }
        nextTargetHelper.showMarker(parentView.getGoogleMap(), nextTarget);
    }

    public void setAlongRouteViewsVisibility(boolean isShow) {
        int visibility = isShow ? VISIBLE : GONE;
        if (directionButton != null) {
            directionButton.setVisibility(visibility);
        }
        if (homeButton != null) {
            // The home button is shown only if isShow is true and the manager is active.
            homeButton.setVisibility(isShow && GoogleMapInfoManager.active ? VISIBLE : GONE);
        }
        if (mapButtonContainer != null) {
            mapButtonContainer.setVisibility(visibility);
        }
        // The recenter button is only hidden here, never shown; it comes back on the next camera
        // move or zoom.
        if (locationLayout != null && !isShow) {
            // 隐藏时同时隐藏导航定位按钮
            locationLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置途经点列表并同步到途经点跟踪器。
     *
     * @param waypoints 途经点列表，可为 null 或空
     */
    public void setIntermediates(@Nullable List<Waypoint> waypoints) {
        WaypointSession tracker = GoogleMapInfoManager.getInstance().getWaypointTracker();
        // The reached count is set to the list size: three waypoints give 3, and null or empty
        // gives 0.
        int totalIntermediates = waypoints == null ? 0 : waypoints.size();
        if (waypoints == null || waypoints.isEmpty()) {
            tracker.setWaypoints(Collections.emptyList());
        } else {
            // Copies the list, so later changes to the caller's list do not reach the tracker.
            tracker.setWaypoints(new ArrayList<>(waypoints));
        }
        tracker.setReachedCount(totalIntermediates);
        L.d("MirrorNaviDriver", "setIntermediates: intermediatesSize=" + totalIntermediates);
    }

}
