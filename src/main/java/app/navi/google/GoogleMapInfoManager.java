/*
 * Holds one shared navigation state for the app and relays map and guidance events to registered
 * listeners. Callers reach it through getInstance, hand it the Navigator with setNavigator, and
 * then register the arrival callback. Arrivals at intermediate waypoints are recorded in the
 * WaypointSession and guidance continues, while the final arrival runs stopGuidance. Step data
 * from NavStep is converted into GoogleMapNaviInfo and pushed to navigation listeners. Waypoints
 * added through addWaypoint keep the first-added entry at the tail of the list, and the audio
 * guidance mode is stored in MapPreferences and applied to the Navigator whenever the speaker is
 * enabled.
 */
package app.navi.google;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.navigation.Navigator;

import app.location.MapPreferences;
import app.galsatro.BridgeProxy;
import app.navi.GoogleMapNaviInfo;
import app.navi.GoogleStepInfo;
import listener.NaviInfoListener;
import listener.MapChangeListener;
import listener.MapEventListener;
import listener.NaviListener;
import listener.RouteChangeListener;
import nav.lane.NavBanner;
import nav.lane.NavStep;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import net.fennora.carman.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMapInfoManager {
    public static int splitWidth = 0; // 分屏宽度
    public static int splitNormalWidth; // 分屏正常宽度
    public static boolean active = true;
    public static String viewComeFromKey = "VIEW_COME_FROM";
    public static boolean enabled = true;
    public static boolean paused = false;
    public static int lastMode = 0;
    public static int audioMode = 1;
    /** Set once the car's hardware info came in (HardwareAuthBridgeImpl), before its legal-copy check. */
    public static boolean gmAccessActivity = false;
    /**
     * getInstance reads this field without locking, so it must be volatile for other threads to
     * see a fully constructed instance.
     */
    private static volatile GoogleMapInfoManager instance; // volatile 增强可见性

    // 导航监听器：导航开始、导航信息更新、到达终点时回调
    private CopyOnWriteArrayList<NaviListener> navListeners = new CopyOnWriteArrayList<>();

    // 导航状态标志, 表示当前导航是否处于活动状态
    private boolean navigationActive=false;

    private CopyOnWriteArrayList<NaviInfoListener> naviInfoListeners = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList pendingListeners=new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<RouteChangeListener> routeListeners=new CopyOnWriteArrayList<>();

    // 地图视图监听器：隐藏 logo、显示路线页面、修改途经点
    private CopyOnWriteArrayList<MapChangeListener> mapViewListeners=new CopyOnWriteArrayList<>();

    // 地图监听器：导航开关、定位权限、跟随定位、地图主题
    private CopyOnWriteArrayList<MapEventListener> mapListeners=new CopyOnWriteArrayList<>();

    private String destinationName;
    private LatLng destination;
    private String destinationAddress;
    // 目的地国家码缓存，切换目的地时清空
    private String cachedCountryCode;
    private String regionCode;
    private double distance;
    private Navigator navigator;

    /**
     * Receives each intermediate waypoint reached from arrivalListener, and is exposed through
     * getWaypointTracker.
     */
    private final WaypointSession waypointTracker = new WaypointSession();

    private int state=0;
    public float zoomLevel=0;
    public boolean followLocation=false;
    public boolean routeLoaded = false;

    // Used for storing the list of waypoints
    // 用于存储路径点列表
    private final List<StoragePoiInfo> waypointInfos =new CopyOnWriteArrayList<>();

    private int waypointIndex=0;

    private final List<LatLng> pendingWaypoints=new ArrayList<>();

    // 到达回调：到达中间途经点时继续前往下一个目的地，到达最终终点时停止导航
    private final Navigator.ArrivalListener arrivalListener = event -> {
        L.d("GoogleMapInfoManager", "arrivalListener: Google callback fired, isFinalDestination=" + event.isFinalDestination());
        // A final arrival goes through stopGuidance, which also unregisters this listener, so no
        // further callbacks arrive until registerArrivalListener is called again.
        if (event.isFinalDestination()) {
            // ── 到达最终终点 → 停导航 ──
            stopGuidance();
        } else {
            // ── 到达中间途经点 → 记录并继续下一段 ──
            waypointTracker.onIntermediateWaypointReached(event.getWaypoint());
            L.d("GoogleMapInfoManager", "arrivalListener: intermediate waypoint reached, continuing to next destination");
            // If no navigator is held, the waypoint is still recorded but guidance is not
            // advanced.
            if (navigator != null) {
                navigator.continueToNextDestination();
            }
        }
    };

    private GoogleMapInfoManager() {
    }

    /**
     * The unlocked null test keeps later calls cheap, and the second test inside the lock stops
     * two threads that both saw null from creating two instances.
     */
    public static GoogleMapInfoManager getInstance()
    {
        if (instance == null) {
            synchronized (GoogleMapInfoManager.class) {
                if (instance == null) {
                    instance = new GoogleMapInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only state 0 counts as idle; any other value set through setState counts as busy.
     */
    public boolean isIdle() {
        return state==0;
    }

    public boolean isNavigationActive(){
        return navigationActive;
    }

    /**
     * The fan-out methods below iterate CopyOnWriteArrayList snapshots, so a listener can add or
     * remove itself during a call without a ConcurrentModificationException, and the change
     * affects only later calls.
     */
    public void hideAllLogos(){
        for (MapChangeListener view : mapViewListeners) {
            view.hideLogo();
        }
    }

    public void changeAllNavigation(boolean open){
        for (MapEventListener map : mapListeners) {
            map.changeNavigation(open);
        }
    }

    public void requestLocationPermissionAll(){
        for (MapEventListener map : mapListeners) {
            map.getLocationPermission();
        }
    }

    public void changeAllFollowMyLocation(int status)
    {
        for (MapEventListener map : mapListeners) {
            map.changeFollowMyLocation(status);
        }
    }

    public void updateAllMapTheme(boolean isNight){
        for (MapEventListener map : mapListeners) {
            map.updateMapTheme(isNight);
        }
    }

    public void notifyNaviStart(){
        for (NaviListener l:this.navListeners){
            if (l!=null)l.onNaviStart();
        }
    }

    /**
     * Builds a fresh GoogleMapNaviInfo from one NavStep and hands it to every navigation listener.
     * The primary banner fills the current road, maneuver and icon, and the secondary banners
     * become remainingSteps.
     */
    public void handleNaviInfo(NavStep step) {
        GoogleMapNaviInfo navInfo=new GoogleMapNaviInfo();
        navInfo.navState = step.getIndex();
        // Each of these three values is copied only when it is non-null and positive, otherwise 0.
        // For example, a getEndDistance of -5 or null gives distanceToTurn 0.
        navInfo.totalTimeRemaining = step.getFontSize() != null && step.getFontSize() > 0 ? step.getFontSize() : 0;
        navInfo.distanceToTurn = step.getEndDistance() != null && step.getEndDistance() > 0 ? step.getEndDistance() : 0;
        navInfo.totalDistance = step.getLabelId() != null && step.getLabelId() > 0 ? step.getLabelId() : 0;
        if (step.getPrimary()!=null){
            navInfo.roadName = step.getPrimary().getText();
            navInfo.maneuver = step.getPrimary().getKind();
            navInfo.turnIcon = step.getPrimary().getImage();
        }
        if (step.getSecondary()!=null){
            List<GoogleStepInfo> infos=new ArrayList<>();
            for (NavBanner banner:step.getSecondary()){
                GoogleStepInfo info=new GoogleStepInfo();
                info.distanceFromPrevStepMeters = banner.getDistance();
                info.maneuver = banner.getKind();
                info.setBitmap(banner.getImage());
                info.roadName = banner.getText();
                infos.add(info);
                // nextTurnIcon takes the image of the first banner with a non-zero kind and a
                // non-null image, and later banners never overwrite it. For example, kinds [0, 3,
                // 5] with images on all three give the icon of the kind-3 banner.
                if (navInfo.nextTurnIcon==null&&banner.getKind()!=0&&banner.getImage()!=null){
                    navInfo.nextTurnIcon = banner.getImage();
                }
            }
            navInfo.remainingSteps = infos;
        }
        L.d("GoogleMapInfoManager", "googleMapNaviInfo:" + navInfo);
        for (NaviListener l:this.navListeners){
            l.onReceiveNavInfo(navInfo);
        }
    }

    // 获取当前的语音规划
    public int getAudioGuidanceMode(Context context) {
        // Returns 0 when no mode has been saved yet.
        return MapPreferences.getInt(context, "sp_google_map_audio_guidance_mode", 0);
    }

    public void unregisterArrivalListener() {
        if (navigator != null) {
            navigator.removeArrivalListener(arrivalListener);
            L.d("GoogleMapInfoManager", "removeArrivalListener: unregistered");
        }
    }

    public void removeWaypointById(String id){
        // Removes every entry with this id, calling equals on each stored id rather than on the
        // argument.
        waypointInfos.removeIf(x->x.getId().equals(id));
    }

    public void removeWaypointByLatLng(double latitude, double longitude) {
        // Coordinates must match exactly as doubles, so a point that differs only in its last
        // digit is kept.
        waypointInfos.removeIf(x->x.getLatitude() == latitude && x.getLongitude() == longitude);
    }

    public void removeMapViewListener(MapChangeListener listener){
        mapViewListeners.remove(listener);
    }

    public void removeMapListener(MapEventListener listener){
        mapListeners.remove(listener);
    }

    public void removeNaviListener(NaviListener l) {
        navListeners.remove(l);
    }

    public void removeNaviInfoListener(NaviInfoListener l) {
        naviInfoListeners.remove(l);
    }

    public void removeRouteListener(RouteChangeListener l) {
        routeListeners.remove(l);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCachedCountryCode(String code) {
        this.cachedCountryCode = code;
    }

    public void setNavigationSpeakerEnabled(boolean isEnabled) {
        L.d("GoogleMapInfoManager", "setNavigationSpeakerEnabled: " + isEnabled);
        if (!isEnabled) {
            // Mutes the navigator without touching the saved mode, so enabling the speaker again
            // restores that mode.
            if (navigator != null) navigator.setAudioGuidance(0);
        } else {
            // Applies the saved mode again without persisting it, because the mode is only being
            // read back.
            applyAudioGuidance(getAudioGuidanceMode(AppContext.getApplication()), false);
        }
    }

    /**
     * Clamps mode into 0..2, maps it to the guidance value the navigator receives, and saves the
     * clamped mode when persist is true.
     */
    private void applyAudioGuidance(int mode, boolean persist) {
        // 1. 校验输入参数合法性
        if (mode < 0 || mode > 2) {
            // 读到非法值时重置为默认值，防止异常数据写入
            mode = 0;
        }

        // 2. 空值检查，避免空指针异常
        if (navigator == null) {
            L.e("GoogleMapInfoManager", "applyAudioGuidance: mNavigator is null");
            // Returning here also skips the save, so setAudioGuidanceMode called before a
            // navigator is set changes nothing.
            return;
        }

        // 3. 根据模式选择对应的导航配音等级
        // 谷歌地图支持：全程详细 / 简短关键提醒 / 静音
        int guidanceFlags;
        // For example, mode 5 is first reset to 0, so the navigator gets 12 and, with persist set,
        // 0 is the value saved.
        switch (mode) {
            case 0:
                // 全部提示：最详细的语音播报（转弯、距离、道路提示）
                guidanceFlags = 12;
                break;
            case 1:
                // 关键提示：只播报转弯等核心指令，减少干扰
                guidanceFlags = 10;
                break;
            case 2:
                // 静音：关闭所有语音导航
                guidanceFlags = 0;
                break;
            default:
                // 兜底：默认全部提示
                guidanceFlags = 12;
        }

        // 4. 将配音配置真正应用到导航引擎
        navigator.setAudioGuidance(guidanceFlags);

        // 5. 如果需要持久化，将模式保存到本地 SP
        if (persist) {
            // 保存当前选择的模式，用于APP重启后恢复
            MapPreferences.putValue(AppContext.getApplication(), "sp_google_map_audio_guidance_mode", mode);
        }

        // 6. 输出日志便于调试和线上排查问题
        L.d("GoogleMapInfoManager", "applyAudioGuidance: mode=" + mode + " flags=" + guidanceFlags);
    }

    public void setNavigationActive(boolean active) {
        this.navigationActive = active;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        // The speaker is enabled only when the bridge reports no connection. While the bridge is
        // connected, guidance audio on the new navigator is set to 0.
        setNavigationSpeakerEnabled(!BridgeProxy.getInstance().isConnected());
    }

    /**
     * Replaces all destination fields at once. Clearing cachedCountryCode makes
     * NavigationTypeResolver look the country up again for the new target.
     */
    public void setDestination(  String destinationName, LatLng destination, String destinationAddress, String regionCode, double distance){
        this.destinationName = destinationName; this.destination = destination;
        this.destinationAddress = destinationAddress; this.regionCode = regionCode; this.distance = distance;
        // 切换目的地后,旧缓存的目的地国家码已失效,强制下次重新反解析
        this.cachedCountryCode = null;
    }

    /**
     * The widths are static, so they apply to every caller regardless of the singleton instance.
     */
    public static void setSplitMirrorWidth(int splitWidth, int splitNormalWidth) {
        GoogleMapInfoManager.splitWidth = splitWidth;
        GoogleMapInfoManager.splitNormalWidth = splitNormalWidth;
        L.d("GoogleMapInfoManager", "setSplitMirrorWidth: splitWidth = " + splitWidth + " splitNormalWidth = " + GoogleMapInfoManager.splitNormalWidth);
    }

    // 导航界面显示隐藏路线页面
    //true 可见 false 不可见
    public void showRouteViews(boolean show) {
        for (MapChangeListener view : mapViewListeners) {
            view.showRouteView(show);
        }
    }

    /**
     * The bridge is told first that navigation has stopped. Then the navigator is halted and
     * emptied, listeners get onArrival, the arrival listener and update service are released, and
     * finally the bridge and map listeners are told navigation is off.
     */
    public void stopGuidance() {
        L.d("GoogleMapInfoManager", "stopGuidance: called, mNavigator=" + navigator);
        if (navigator != null) {
            L.d("GoogleMapInfoManager", "stopGuidance: [] ");
            // Uses the application context when the bridge holds none.
            Context ctx = BridgeProxy.getInstance().getContext();
            if(ctx == null) ctx = AppContext.getApplication();
            BridgeProxy.getInstance().onNavigationStateChanged(false, ctx);
            navigator.stopGuidance();
            navigator.clearDestinations();
            // onArrival fires on every stop that reaches this branch, including stops not caused
            // by reaching the destination.
            for (NaviListener l:navListeners){
                if (l!=null)l.onArrival();
            }
            unregisterArrivalListener();
            navigator.unregisterServiceForNavUpdates();
            BridgeProxy.getInstance().notifyStopNavigation(ctx);
            GoogleMapInfoManager.getInstance().changeAllNavigation(false);
        } else {
            // Without a navigator nothing is notified, so listeners and the bridge keep their
            // current navigation state.
            L.e("GoogleMapInfoManager", "mNavigator is null");
        }
    }

    /**
     * Must follow setNavigator. With no navigator the listener is not added and only an error is
     * logged.
     */
    public void registerArrivalListener() {
        if (navigator != null) {
            navigator.addArrivalListener(arrivalListener);
            L.d("GoogleMapInfoManager", "addArrivalListener: registered, navigator=" + navigator);
        } else {
            L.e("GoogleMapInfoManager", "addArrivalListener: mNavigator is null, skip");
        }
    }

    /**
     * The first entry added stays at the tail, and each later one is inserted just before it. An
     * entry whose id or exact coordinates match an existing one is rejected with false.
     */
    public boolean addWaypoint(StoragePoiInfo p){
        if (waypointInfos.isEmpty()) {
            waypointInfos.add(p);
            return true;
        }
        for (StoragePoiInfo info:waypointInfos){
            if (info.getId().equals(p.getId())||(info.getLatitude()==p.getLatitude()&&info.getLongitude()==p.getLongitude()))return false;
        }
        // For example, list [A, D] plus B gives [A, B, D], because B goes to index size-1 = 1.
        waypointInfos.add(waypointInfos.size()-1,p);
        return true;
    }

    public void addMapViewListener(MapChangeListener listener){
        // The add methods skip listeners already present, as decided by their equals.
        if (!mapViewListeners.contains(listener))mapViewListeners.add(listener);
    }

    public void addMapListener(MapEventListener listener){
        if (!mapListeners.contains(listener))mapListeners.add(listener);
    }

    public void addNaviListener(NaviListener l) {
        if (!navListeners.contains(l))navListeners.add(l);
    }

    public void addNaviInfoListener(NaviInfoListener l) {
        if (!naviInfoListeners.contains(l))naviInfoListeners.add(l);
    }

    public void addRouteListener(RouteChangeListener l) {
        if (!routeListeners.contains(l))routeListeners.add(l);
    }

    public void setAudioGuidanceMode(int mode) {
        applyAudioGuidance(mode, true);
    }

    /**
     * Unless fromSearch is set, the old entry is removed from the stored list inside the loop, so
     * with no registered views it stays in the list.
     */
    public void changeWaypoint(String oldId,LatLng newLocation, boolean fromSearch) {
        for (MapChangeListener view : mapViewListeners) {
            if (!fromSearch){
                removeWaypointById(oldId);
            }
            view.changeWaypoint(oldId,newLocation,fromSearch);
        }
    }

    /**
     * Empties the stored list only; the navigator's destinations are not touched here.
     */
    public void clearWaypoints() {
        waypointInfos.clear();
    }

    /**
     * Returns the entry just before the tail when there are at least two, the only entry when
     * there is one, and null when the list is empty. For [A, B, D] it returns B.
     */
    public StoragePoiInfo getLastWaypoint() {
        L.d("GoogleMapInfoManager", "currentWaypointInfoList.size():" + waypointInfos.size());
        return waypointInfos.size()>=2?
                waypointInfos.get(waypointInfos.size()-2):
                waypointInfos.isEmpty()?
                        null:
                        waypointInfos.get(0);
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change the manager's
     * waypoints.
     */
    public List<StoragePoiInfo> getWaypointInfos() {
        return waypointInfos;
    }

    public String getCachedCountryCode() {
        return cachedCountryCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public double getDistance() {
        return distance;
    }

    public LatLng getDestination() {
        return destination;
    }

    public WaypointSession getWaypointTracker() {
        return waypointTracker;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public String getDestinationName(){return this.destinationName;}
}
