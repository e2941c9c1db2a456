/*
 * Receives Google Maps navigation updates as a NaviListener, keeps the latest update in a static
 * field, and forwards it to up to three outputs: a BLE HUD as a NaviInfo, the PXC car connection
 * as a HudInfoRequest, and EcManager. Each output needs the maneuver code turned into an icon
 * number by getNaviIconType, which picks one of four lookup tables from the largest icon number
 * that output supports. Updates arrive only after initNavInfoInterface(true) registers the
 * singleton, and the BLE output also needs setCanStartSendBleHudInfo(true). sendNaviEnd clears the
 * stored update and sends an end state to each output.
 */
package net.fennora.carman.utils;

import app.message.HudInfoRequest;
import app.message.NaviStatusNotify;
import app.navi.GoogleMapNaviInfo;
import app.navi.google.GoogleMapInfoManager;
import app.location.LocationHelper;
import app.state.AppState;
import ble.BleDispatcher;
import listener.NaviListener;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.HudBleManager;
import net.fennora.carman.hud.protocol.bean.NaviInfo;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.server.PackageService;

public class GoogleMapNaviPresentation implements  NaviListener{
    /**
     * Created lazily by getInstance with double-checked locking, and kept for the life of the
     * process.
     */
    private static GoogleMapNaviPresentation instance=null;
    private final static String TAG="GoogleMapNaviPresentation";

    /**
     * Builds the BLE HUD payload, choosing the icon table from the static maxNaviIconBle by
     * rounding down to a supported size. For example, 152 through 160 select the 152 table, and
     * the default of 19 falls through to the smallest table. The distance to the turn, road name,
     * total distance and remaining time are copied unchanged, and the result is logged as JSON
     * before it is returned.
     */
    public static NaviInfo createNaviInfo(GoogleMapNaviInfo googleMapNaviInfo){
        NaviInfo navinfo = new NaviInfo();
        if(maxNaviIconBle >= ICON_MAX_161) navinfo.setCrossCode(getNaviIconType(googleMapNaviInfo.maneuver , ICON_MAX_161));
        else if(maxNaviIconBle >=  ICON_MAX_152) navinfo.setCrossCode(getNaviIconType(googleMapNaviInfo.maneuver , ICON_MAX_152));
        else if(maxNaviIconBle >= ICON_MAX_80) navinfo.setCrossCode(getNaviIconType(googleMapNaviInfo.maneuver , ICON_MAX_80));
        else navinfo.setCrossCode(getNaviIconType(googleMapNaviInfo.maneuver, ICON_MAX_20));
        navinfo.setCrossDestDis(googleMapNaviInfo.distanceToTurn);
        navinfo.setRoadName(googleMapNaviInfo.roadName);
        navinfo.setRemainDis(googleMapNaviInfo.totalDistance);
        navinfo.setRemainTime(googleMapNaviInfo.totalTimeRemaining);
        L.e(TAG ,"sendNaviInfo :   naviInfo = " + GsonUtils.toJson(navinfo));
        return navinfo;
    }
    private static final int ICON_INDEX_UNDEFINED = 0;
    /**
     * getNaviIconType recognises only the exact values 161, 152 and 80 as table selectors; any
     * other value, including 20, selects the smallest table.
     */
    private static final int ICON_MAX_161 = 161;
    private static final int ICON_MAX_152 = 152;
    private static final int ICON_MAX_80 = 80;
    private static final int ICON_MAX_20 = 20;
    private static final int ICON_MAX_PXC = 19;
    private static final int ICON_MAX_BLE = 19;
    /**
     * Static, so a change made through setMaxNaviIconBle affects every later createNaviInfo call.
     * The default of 19 is below 80, so it selects the smallest table.
     */
    public static int maxNaviIconBle = ICON_MAX_BLE ;
    /**
     * Set by onReceiveNavInfo only after an update passes its null and active-navigation check,
     * and reset to null by sendNaviEnd.
     */
    public static GoogleMapNaviInfo googleMapNaviInfo = null;
    /**
     * Gates BLE sending both in onReceiveNavInfo and in sendNaviEnd.
     */
    public static boolean canStartSendBleHudInfo = false;
    private boolean isSendPxcNavIfo=false;
    private boolean isSendBleNavIfo=false;
    private  final int CHANNEL_TYPE_BLE= 1;
    private  final int CHANNEL_TYPE_PXC= 2;
    public static GoogleMapNaviPresentation getInstance(){
        if (instance==null){
            synchronized (GoogleMapNaviPresentation.class){
                if (instance==null){
                    instance=new GoogleMapNaviPresentation();
                }
            }
        }
        return instance;
    }
    private GoogleMapNaviPresentation(){

    }
    /**
     * 初始化通知接口
     */
    public void initNavInfoInterface(boolean togge) {
        // True adds this object to GoogleMapInfoManager's listeners and false removes it. No
        // onReceiveNavInfo calls arrive while it is removed.
        if (togge){
            GoogleMapInfoManager.getInstance().addNaviListener(this);
        }else{
            GoogleMapInfoManager.getInstance().removeNaviListener(this);
        }
    }

    /**
     * 是否发送Pxc协议
     */
    public void isSendPxcNavIfo(boolean issend) {
        isSendPxcNavIfo=issend;
    }
    /**
     * 是否往蓝牙里面发送导航信息
     *
     */
    public void isSendBleNavIfo(boolean issend) {
        isSendBleNavIfo=issend;
    }

    @Override
    public void onNaviStart() {
        L.d(TAG ,"onNaviStart: ");
    }

    /**
     * 发送  sendHudByPxc
     *
     * @param infom 谷歌地图导航信息，为 null 时发送结束状态
     **/
    private void sendHudByPxc(GoogleMapNaviInfo infom) {
        // The icon limit is read from the connector before the connection check, but it is used
        // only when the connection is up.
        CarConnection carConn = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        int maxNaviIconPXC = carConn.getMaxNaviIconPxc();
        // When the car is not connected, nothing is sent, including the end status used for a null
        // update.
        if (carConn.isConnected()) {
            HudInfoRequest hudInfoRequest = new HudInfoRequest(AppContext.getApplication());
            HudInfoRequest.HudInfo hudinfo = new HudInfoRequest.HudInfo();
            // A null update sends only status 1, with no icon, road or distance fields;
            // sendNaviEnd relies on this to end navigation on the car.
            if(null == infom){
                hudinfo.setStatus(1);
                hudInfoRequest.setInfo(hudinfo);
                carConn.sendCommand(hudInfoRequest);
                return ;
            }
            L.d(TAG ,"sendHudByPxc: navigationInfo = " + infom.maneuver
                    + "   maxNaviIconPXC:" +maxNaviIconPXC);
            // Status 0 marks an active route, in contrast to the status 1 end message above.
            hudinfo.setStatus(0);
            // The car's own limit is rounded down to a table size. For example, a limit of 100
            // selects the 80 table, while 19 selects the smallest table.
            hudinfo.setNaviIcon(getNaviIconType(infom.maneuver, getMaxNaviInt(maxNaviIconPXC)));
            String roadName = infom.roadName;
            if(roadName != null){
                // The byte length uses the platform default charset, which is UTF-8 on Android.
                // For example, a 40-character name at 3 bytes per character is 120 bytes, which
                // exceeds 94, so only the first 31 characters are sent.
                if (roadName.getBytes().length > 94) hudinfo.setNextRoad(infom.roadName.substring(0, 31));
                else hudinfo.setNextRoad(infom.roadName);
            }
            hudinfo.setRoadRemainingDistance(infom.distanceToTurn);
            hudinfo.setDestinationRemainingDistance(infom.totalDistance);
            hudinfo.setDestinationRemainingTime(infom.totalTimeRemaining);
            hudInfoRequest.setInfo(hudinfo);
            // The command is sent only when hasInfo reports that the request carries content.
            if (hudInfoRequest.hasInfo()) carConn.sendCommand(hudInfoRequest);
        }
    }

    @Override
    public void onReceiveNavInfo(GoogleMapNaviInfo googleMapNaviInfo) {
        // An update received while GoogleMapInfoManager reports no active navigation is dropped
        // entirely. It is neither stored nor forwarded.
        if(googleMapNaviInfo == null || !GoogleMapInfoManager.getInstance().isNavigationActive()){
            L.d(TAG ,"googleMapNaviInfo IS NULL || Navigation is not started");
            return ;
        }
        // Stored before any output is attempted, so other code can read the latest update even
        // when no channel is connected.
        GoogleMapNaviPresentation.googleMapNaviInfo = googleMapNaviInfo ;
        // BLE forwarding requires all three conditions: the HUD is connected, the start flag is
        // set, and HudBleManager has no config.
        if(BleDispatcher.getInstance().isHudConnected() && canStartSendBleHudInfo
                && HudBleManager.getInstance().getConfig() == null){
            HudBleManager.getInstance().sendNaviInfo(createNaviInfo(googleMapNaviInfo));
        }
        // sendHudByPxc repeats this connection check internally.
        if(PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()){
            sendHudByPxc(googleMapNaviInfo);
        }
        // Here the table selector is the value returned by AppState's getBuildCode, passed
        // directly as maxIcon. Unless it equals exactly 161, 152 or 80, the smallest table is
        // used.
        int manuever =getNaviIconType(googleMapNaviInfo.maneuver , AppState.INSTANCE.getBuildCode());
        // A first argument of 0 is used for a live update, while sendNaviEnd passes 1 with empty
        // and zero values.
        EcManager.getInstance().clearLottieAnimations(0, manuever, googleMapNaviInfo.roadName, googleMapNaviInfo.distanceToTurn, googleMapNaviInfo.totalDistance, googleMapNaviInfo.totalTimeRemaining);
    }

    @Override
    public void onArrival() {
    }




    /** 发送结束导航 **/
    public void sendNaviEnd() {
        L.d(TAG ,"sendNaviEnd: ");
        // Cleared first so that readers of the static field stop seeing the finished route.
        GoogleMapNaviPresentation.googleMapNaviInfo = null ;
        // Drops any HudInfoRequest commands the connector still holds before the end status below
        // is sent.
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().removeCommandsOf(HudInfoRequest.class);
        // Unlike onReceiveNavInfo, this path checks only the start flag and not whether the BLE
        // HUD is connected.
        if(canStartSendBleHudInfo){
            HudBleManager.getInstance().sendEndNavi();
        }
        // Sends status 1 through the PXC path, but only if the car is connected at that moment.
        sendHudByPxc(null);
        EcManager.getInstance().clearLottieAnimations(1, 0, "", 0, 0 ,0);
    }


    /**
     * 发送GPS信息
     */
    public void sendGPS() {
        // A latitude of exactly 0.0 is treated as having no location yet, so no GPS message is
        // sent.
        if(LocationHelper.latitude == 0.0d){
            return ;
        }
        // The extra value is computed by PackageService from the same latitude and longitude that
        // are sent.
        HudBleManager.getInstance().sendGps(LocationHelper.altitude, LocationHelper.latitude,
                LocationHelper.longitude, PackageService.getGpsExtra(AppContext.getApplication(), LocationHelper.latitude, LocationHelper.longitude));
    }


    /**
     * Writes the static field through an instance reference, so the value applies to every
     * createNaviInfo call, not just this object.
     */
    public void setMaxNaviIconBle(int maxNaviIconBle){
        this.maxNaviIconBle = maxNaviIconBle ;
    }

    /**
     * 将转向类型映射为对应图标表中的图标编号
     * */
    public static int getNaviIconType(int icon, int maxIcon){
        // Maps a maneuver code to an icon number within the table selected by maxIcon. For
        // example, maneuver 17 gives 114 in the 161 and 152 tables, 51 in the 80 table, and 4 in
        // the smallest table. Any code missing from the chosen table yields 0, the same value as
        // ICON_INDEX_UNDEFINED.
        if(maxIcon == ICON_MAX_161)
        {
            switch(icon){
                case  0 :
                case  1 :
                    return 61 ;
                case 2:
                case 3:
                case 4:
                    return 15 ;
                case 5:
                case 32:
                case 21:
                case 65:
                    return 9 ;
                case 6:
                case 22:
                    return 2 ;
                case 7:
                case 23:
                    return 3 ;
                case 8:
                case 19:
                case 24:
                case 35:
                    return 51 ;
                case 9:
                case 20:
                case 25:
                case 36:
                    return 52 ;
                case 43:
                    return 58 ;
                case 10:
                case 26:
                case 37:
                    return 4 ;
                case 11:
                case 27:
                case 38:
                    return 5 ;
                case 12:
                case 28:
                case 39:
                    return 6 ;
                case 13:
                case 29:
                case 40:
                    return 7 ;
                case 14:
                case 30:
                case 41:
                    return 60 ;
                case 15:
                case 31:
                case 42:
                    return 8 ;
                case 16:
                    // Code 16 has an icon only in the 161 table; every other table returns 0 for
                    // it.
                    return 157 ;
                case 17:
                case 33:
                    return 114 ;
                case 18:
                case 34:
                    return 120 ;
                case 45:
                    return 64 ;
                case 47:
                    return 62 ;
                case 63:
                    return 28 ;
                case 49:
                    return 63 ;
                case 44:
                    return 158 ;
                case 46:
                    return 56 ;
                case 48:
                    return 54 ;
                case 50:
                    return 55 ;
                case 51:
                    return 156 ;
                case 52:
                    return 79 ;
                case 53:
                    return 153 ;
                case 54:
                    return 80 ;
                case 55:
                    return 154 ;
                case 56:
                    return 77 ;
                case 57:
                    return 155 ;
                case 58:
                    return 78 ;
                case 59:
                    return 65 ;
                case 60:
                    return 57 ;
                case 61:
                    return 159 ;
                case 62:
                    return 160 ;
                case 64:
                    return 161 ;
            }
        }

        else if(maxIcon == ICON_MAX_152)
        {
            // Matches the 161 table except that codes 16, 44, 51, 53, 55, 57, 61, 62 and 64 are
            // absent here, so they fall through to return 0.
            switch(icon){
                case  0 :
                case  1 :
                    return 61 ;
                case 2:
                case 3:
                case 4:
                    return 15 ;
                case 5:
                case 32:
                case 21:
                case 65:
                    return 9 ;
                case 6:
                case 22:
                    return 2 ;
                case 7:
                case 23:
                    return 3 ;
                case 8:
                case 19:
                case 24:
                case 35:
                    return 51 ;
                case 9:
                case 20:
                case 25:
                case 36:
                    return 52 ;
                case 10:
                case 26:
                case 37:
                    return 4 ;
                case 11:
                case 27:
                case 38:
                    return 5 ;
                case 12:
                case 28:
                case 39:
                    return 6 ;
                case 13:
                case 29:
                case 40:
                    return 7 ;
                case 14:
                case 30:
                case 41:
                    return 60 ;
                case 15:
                case 31:
                case 42:
                    return 8 ;
                case 17:
                case 33:
                    return 114 ;
                case 18:
                case 34:
                    return 120 ;
                case 43:
                    return 58 ;
                case 45:
                    return 64 ;
                case 63:
                    return 28 ;
                case 46:
                    return 56 ;
                case 48:
                    return 54 ;
                case 50:
                    return 55 ;
                case 47:
                    return 62 ;
                case 52:
                    return 79 ;
                case 54:
                    return 80 ;
                case 49:
                    return 63 ;
                case 56:
                    return 77 ;
                case 58:
                    return 78 ;
                case 59:
                    return 65 ;
                case 60:
                    return 57 ;
            }
        }
        else if(maxIcon == ICON_MAX_80)
        {
            // Differs from the larger tables: codes 17 and 33 map to 51, and codes 18 and 34 map
            // to 52, instead of 114 and 120. Codes 44 and 62 map to 11 and 12, and unmatched codes
            // return 0 through the default branch.
            switch(icon){
                case  0 :
                case  1 :
                    return 61 ;
                case 2:
                case 3:
                case 4:
                    return 15 ;
                case 5:
                case 32:
                case 21:
                case 65:
                    return 9 ;
                case 6:
                case 22:
                    return 2 ;
                case 7:
                case 23:
                    return 3 ;
                case 8:
                case 17:
                case 19:
                case 24:
                case 33:
                case 35:
                    return 51 ;
                case 9:
                case 18:
                case 20:
                case 25:
                case 34:
                case 36:
                    return 52 ;
                case 10:
                case 26:
                case 37:
                    return 4 ;
                case 11:
                case 27:
                case 38:
                    return 5 ;
                case 12:
                case 28:
                case 39:
                    return 6 ;
                case 13:
                case 29:
                case 40:
                    return 7 ;
                case 14:
                case 30:
                case 41:
                    return 60 ;
                case 15:
                case 31:
                case 42:
                    return 8 ;
                case 45:
                    return 64 ;
                case 63:
                    return 28 ;
                case 46:
                    return 56 ;
                case 48:
                    return 54 ;
                case 50:
                    return 55 ;
                case 47:
                    return 62 ;
                case 52:
                    return 79 ;
                case 54:
                    return 80 ;
                case 49:
                    return 63 ;
                case 56:
                    return 77 ;
                case 58:
                    return 78 ;
                case 59:
                    return 65 ;
                case 60:
                    return 57 ;
                case 62 :
                    return 12 ;
                case 43 :
                    return 58 ;
                case 44 :
                    return 11 ;
                default: return 0 ;
            }
        }
        else
        {
            // The smallest table folds many codes onto a few icons. Codes 0 and 1 share icon 9
            // with code 5, where larger tables use 61 for them, and the codes that map to 51 or 52
            // in other tables map to 4 or 5 here.
            switch(icon){
                case  0 :
                case  1 :
                case 5:
                case 32:
                case 21:
                case 65:
                    return 9 ;
                case 19 :
                case 24:
                case 17:
                case 26:
                case 8:
                case 10:
                case 35:
                case 33:
                case 37:
                    return 4 ;
                case 9:
                case 11:
                case 20:
                case 25:
                case 27:
                case 18:
                case 36:
                case 34:
                case 38:
                    return 5 ;
                case 6:
                case  22 :
                    return 2 ;
                case 7:
                case  23 :
                    return 3 ;
                case 12:
                case  28 :
                case  39 :
                    return 6 ;
                case 13:
                case 29:
                case 40:
                    return 7 ;
                case 31:
                case 15:
                case 42:
                    return 8 ;
                case 2:
                case 3:
                case 4:
                    return 15 ;
                case 44:
                    return 11 ;
                case 62:
                    return 12 ;
                default: return 0 ;
            }
        }
        // Reached only when the 161 or 152 switch finds no match, because the other two switches
        // have a default branch.
        return 0;
    }

    /**
     * 根据最大图标获取对应的类型
     * */
    private int getMaxNaviInt(int maxNaviIconPXC) {
        // Rounds the car's reported limit down to a supported table size. For example, 170 gives
        // 161, 100 gives 80, and 0 or 19 give 20.
        if(maxNaviIconPXC >= ICON_MAX_161) return ICON_MAX_161 ;
        else if(maxNaviIconPXC >= ICON_MAX_152) return ICON_MAX_152;
        else if (maxNaviIconPXC >= ICON_MAX_80)  return ICON_MAX_80;
        else return ICON_MAX_20;
    }

    public void setCanStartSendBleHudInfo(boolean cancommunicate){
        canStartSendBleHudInfo =cancommunicate;
    }

    /**
     * 发送导航状态信息告知车机
     * status    true 开始导航 false 结束导航   */
    public void sendNavigationStatus2Car(boolean status) {
        // Unlike sendHudByPxc, this sends the status notification without first checking whether
        // the car connector is connected.
        L.d(TAG ,"sendNavigationStatus2Car() isNavigation =" + status);
        BaseConnection baseConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        NaviStatusNotify naviStatusNotify = new NaviStatusNotify(AppContext.getApplication());
        naviStatusNotify.setStatus(status);
        baseConnection.sendCommand(naviStatusNotify);
    }
}
