/*
 * Keeps the user's navigation and team entitlement state in two stores. The private
 * "mapbox_status" preferences hold VIP status and expiry, while SpUtil keys hold the mapbox mode,
 * the producer flags and JSON copies of the function entitlements. Writers such as
 * saveValidFunctionStatus2, saveValidProducer, saveVipStatus and saveMapboxMode fill these stores
 * from server results, and the getters read them back on demand. The three static FunctionBean
 * fields mirror the JSON but are assigned beans only in saveValidFunctionStatus2, so after a
 * process restart their getters return null while the user-type readers still work from
 * preferences. Several writes post EventBus string events so listeners can re-read state.
 */
package authorization;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.MapValidHttp;
import net.fennora.carman.common.httpapi.model.FunctionBean;
import net.fennora.carman.common.httpapi.request.MapValidRequest;
import net.fennora.carman.common.httpapi.response.MapValidResponse;
import net.fennora.carman.common.httpapi.response.MotoDeviceRightsResponse;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class MapboxPresenter {
    /**
     * In-memory copies of the function-id 2, 6 and 1 entitlements. Each is kept in step with its
     * SpUtil JSON key by the save and clear methods.
     */
    private static FunctionBean naviFunction;
    private static FunctionBean googleNaviFunction;
    private static FunctionBean teamFunction;

    /**
     * Removes status and expiry with a synchronous commit, then clears all three entitlements from
     * memory and preferences. Producer flags and the mapbox mode are left as they are.
     */
    public static void clearVipInfo() {
        SharedPreferences.Editor editor = getStatusPreferences(AppContext.getApplication()).edit();
        editor.remove("user_vip_status");
        editor.remove("vip_expire_time");
        editor.commit();
        clearNaviFunction();
        clearTeamFunction();
        clearGoogleNaviFunction();
    }

    private static SharedPreferences getStatusPreferences(final Context context) {
        // A MODE_PRIVATE file separate from SpUtil's store; only VIP status and expiry live here.
        return context.getSharedPreferences("mapbox_status", Context.MODE_PRIVATE);
    }

    public static void markAlreadyConnected() {
        SpUtil.put(AppContext.getApplication(), "already_connected", true);
    }

    /**
     * Mode 1 is the value isMapboxOpen treats as open, and switching to it also drops the stored
     * "which_map" key. Every call posts "event_nav_app_change", even when the mode is unchanged.
     */
    public static void saveMapboxMode(int mode) {
        L.d("MapboxPresenter", "saveMapboxMode, mode: " + mode);
        SpUtil.put(AppContext.getApplication(), "sp_mapbox_mode", mode);

        if (mode == 1) {
            SpUtil.remove(AppContext.getApplication(), "which_map");
        }
        EventBus.getDefault().post("event_nav_app_change");
    }

    /**
     * A null or empty list clears all three entitlements. Otherwise the fields are nulled first,
     * then each bean is matched by function id and written as JSON. Any id missing from the list
     * has its stored JSON removed, so preferences end up matching exactly this list. With
     * duplicate ids the last bean wins: two id-2 beans leave the second one in both the field and
     * preferences.
     */
    public static void saveValidFunctionStatus2(List<FunctionBean> functionBeans) {
        L.d("MapboxPresenter", "saveValidFunctionStatus: functionBeans = " + functionBeans);
        if (CollectionUtils.isEmpty(functionBeans)) {
            clearTeamFunction();
            clearNaviFunction();
            clearGoogleNaviFunction();
        } else {
            L.d("MapboxPresenter", "saveValidFunctionStatus()  functionBeans: "+ GsonUtils.toJson(functionBeans));
            // Clear the cache first, and then initialize it once
            teamFunction = null;
            naviFunction = null;
            googleNaviFunction = null;
            for (FunctionBean functionBean : functionBeans) {
                if (functionBean.getFunction_id() == 1) {
                    teamFunction = functionBean;
                    SpUtil.put(AppContext.getApplication(), "valid_function_team", GsonUtils.toJson(teamFunction));
                }
                if (functionBean.getFunction_id() == 2) {
                    naviFunction = functionBean;
                    SpUtil.put(AppContext.getApplication(), "valid_function_navi", GsonUtils.toJson(naviFunction));
                }
                if (functionBean.getFunction_id() == 6) {
                    googleNaviFunction = functionBean;
                    SpUtil.put(AppContext.getApplication(), "valid_function_google_navi", GsonUtils.toJson(googleNaviFunction));
                }
            }
            if (teamFunction == null) {
                clearTeamFunction();
            }
            if (naviFunction == null) {
                clearNaviFunction();
            }
            if (googleNaviFunction == null) {
                clearGoogleNaviFunction();
            }
        }
    }

    /**
     * A null response stores 12 in all three producer keys, which the has-producer readers treat
     * as absent. Otherwise each flag becomes true if any trial carries the matching function id. A
     * present flag stores 14, 13 or 15 and an absent one stores 12; for example, trials with ids 2
     * and 6 give team 12, navi 13 and google navi 15. Both paths post "get_serial_number".
     */
    public static void saveValidProducer(final MotoDeviceRightsResponse response) {
        if (response == null){
            SpUtil.put(AppContext.getApplication(), "key_valid_producer_team", 12);
            SpUtil.put(AppContext.getApplication(), "key_valid_producer_navi", 12);
            SpUtil.put(AppContext.getApplication(), "key_valid_producer_google_navi", 12);
            EventBus.getDefault().post("get_serial_number");
            L.d("MapboxPresenter", "receive: saveValidProducer response=null");
            return;
        }

        boolean hasTeamProducer = false;
        boolean hasNaviProducer = false;
        boolean hasGoogleNaviProducer = false;

        List<MotoDeviceRightsResponse.Trial> trial_list = response.getTrial_list();
        for (MotoDeviceRightsResponse.Trial trial : trial_list) {
            if (trial.getFunction_id() == 1) {
                hasTeamProducer = true;
            }

            if (trial.getFunction_id() == 2) {
                hasNaviProducer = true;
            }

            if (trial.getFunction_id() == 6) {
                hasGoogleNaviProducer = true;
            }
        }
        SpUtil.put(AppContext.getApplication(), "key_valid_producer_team", hasTeamProducer ? 14 : 12);
        SpUtil.put(AppContext.getApplication(), "key_valid_producer_navi", hasNaviProducer ? 13 : 12);
        SpUtil.put(AppContext.getApplication(), "key_valid_producer_google_navi", hasGoogleNaviProducer ? 15 : 12);
        EventBus.getDefault().post("get_serial_number");
        L.d("MapboxPresenter", "receive: saveValidProducer hasNaviProducer ="+hasNaviProducer);
    }

    /**
     * commit writes synchronously, so an isVipValid call right after this sees the new values.
     */
    public static void saveVipStatus(int status, long timeValue) {
        L.d("MapboxPresenter", "saveVipStatus, status: " + status + ", timeValue: " + timeValue);

        SharedPreferences.Editor editor = getStatusPreferences(AppContext.getApplication()).edit();
        editor.putInt("user_vip_status", status);
        editor.putLong("vip_expire_time", timeValue);
        editor.commit();
    }

    public static boolean isAlreadyConnected() {
        return SpUtil.getBoolean(AppContext.getApplication(), "already_connected", false);
    }

    public static void checkMapValid(boolean showLoading, Runnable runnable) {
        checkMapValidWithCallback(showLoading, runnable, null);
    }

    /**
     * Asks the server whether the map is valid and runs runnable on the main thread only when
     * is_valid equals 1. The loading indicator, the invalid toast and the network-failure toast
     * appear only when showLoading is true; otherwise a negative or failed check produces no
     * feedback.
     */
    public static void checkMapValidWithCallback(final boolean showLoading, final Runnable runnable, final MapboxCallback mapboxCallback){
        if (showLoading) {
            PayUtils.showLoading();
        }

        HttpApiBase<MapValidRequest, MapValidResponse> mapValidHttp = new MapValidHttp();
        MapValidRequest mapValidRequest = new MapValidRequest();
        mapValidRequest.setAction_name("demo");
        mapValidRequest.setDemo_id(1);
        mapValidRequest.setData(new MapValidRequest.Data(2));
        mapValidHttp.setBody(mapValidRequest);

        mapValidHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<MapValidResponse>() {
            @Override
            public void onSuccess(MapValidResponse result, String authToken) {
                if (showLoading) {
                    PayUtils.dismissLoading();
                }

                // Any is_valid other than 1, including unexpected codes, counts as invalid.
                boolean isMapValid = result.getIs_valid() == 1;

                if (isMapValid) {
                    ThreadUtils.runOnMainThread(runnable);
                } else {
                    if (showLoading) {
                        PayUtils.showToast(R.string.pay_dialog_content_1);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                if (showLoading) {
                    PayUtils.dismissLoading();
                    PayUtils.showToast(R.string.load_failure_please_check_network);
                }
            }
        });
        mapValidHttp.post();
    }

    /**
     * Each clear method resets the field and removes its JSON key together, so memory and
     * preferences stay consistent.
     */
    public static void clearGoogleNaviFunction() {
        googleNaviFunction = null;
        SpUtil.remove(AppContext.getApplication(), "valid_function_google_navi");
    }

    public static void clearNaviFunction() {
        naviFunction = null;
        SpUtil.remove(AppContext.getApplication(), "valid_function_navi");
    }

    public static void clearTeamFunction() {
        teamFunction = null;
        SpUtil.remove(AppContext.getApplication(), "valid_function_team");
    }

    /**
     * Maps the device-authorization outcome to a mode: bound and passed store 1, while error,
     * rejected and retry store 0. Each goes through saveMapboxMode and so posts the nav-change
     * event.
     */
    public static void observeMapboxMode() {
      AuthorizationDevicePresenter.checkAuthorizationDevice(new AuthorizationDevicePresenter.RightsCallback() {
          @Override
          public void onError() {
              saveMapboxMode(0);
          }
          @Override
          public void onBound() {
              saveMapboxMode(1);
          }
          @Override
          public void onRejected() {
              saveMapboxMode(0);
          }
          @Override
          public void onPassed() {
              saveMapboxMode(1);
          }
          @Override
          public void onRetry() {
              saveMapboxMode(0);
          }
      }, false);
    }

    /**
     * Returns null until saveValidFunctionStatus2 has seen a bean with this function id.
     */
    public static FunctionBean getNaviFunction() {
        return naviFunction;
    }

    public static FunctionBean getGoogleNaviFunction() {
        return googleNaviFunction;
    }

    public static FunctionBean getTeamFunction() {
        return teamFunction;
    }

    public static void refreshVipStatus(){
        refreshVipStatusIfLogin(true);
    }

    /**
     * Returns early for a logged-out user; otherwise it delegates the refresh to
     * AuthorizationDevicePresenter.refreshOrderInfo.
     */
    public static void refreshVipStatusIfLogin(final boolean showLoading) {

        if (!Accounts.isLogin(AppContext.getApplication())) {
            L.d("MapboxPresenter", "user not login");
            return;
        }

        AuthorizationDevicePresenter.refreshOrderInfo();
    }

    /**
     * Returns 10 when neither the navi nor the team producer flag is set, and 11 otherwise; the
     * google navi flag plays no part. Because only these two results exist, isMapboxAvailable and
     * isMapboxNaviEnabled always agree.
     */
    public static int getMapboxType() {

        if (!hasNaviValidProducer()
                && !hasTeamValidProducer()) {
            return 10;
        }
        return 11;

    }


    /**
     * Reads the persisted JSON rather than the static field, so it still works after a restart.
     * Returns 0 when parsing gives no bean.
     */
    public static int getGoogleNaviUserType() {
        String functionData = SpUtil.getString(AppContext.getApplication(), "valid_function_google_navi", "");
        FunctionBean functionBean = GsonUtils.fromJson(functionData, FunctionBean.class);
        if (functionBean != null) {
            return functionBean.getUser_type();
        }
        return 0;
    }

    public static boolean hasGoogleNaviProducer() {
        // A producer flag counts as present when its stored value differs from 12, which is also
        // the default for a key never written.
        L.d("MapboxPresenter", "hasGoogleNaviValidWithProducer() "+(SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_google_navi", 12) != 12));
        return SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_google_navi", 12) != 12;
    }

    public static int getNaviUserType() {
        String functionData = SpUtil.getString(AppContext.getApplication(), "valid_function_navi", "");
        FunctionBean functionBean = GsonUtils.fromJson(functionData, FunctionBean.class);
        if (functionBean != null) {
            return functionBean.getUser_type();
        }
        return 0;
    }


    /**
     * Picks the producer key by map type: the navi key when ConnectHelper reports an oversize map
     * type, and the google navi key otherwise.
     */
    public static boolean hasNaviProducer2() {
        boolean hasNaviProducer = false;
        if (ConnectHelper.get().isMapboxOversizeMapType()) {
            hasNaviProducer = SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_navi", 12) != 12;
        } else {
            hasNaviProducer = SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_google_navi", 12) != 12;
        }
        L.d("MapboxPresenter", "hasNaviProducer() " + hasNaviProducer);

        return hasNaviProducer;
    }

    public static boolean hasNaviValidProducer() {
        L.d("MapboxPresenter", "hasNaviValidWithProducer() "+(SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_navi", 12) != 12));
        return SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_navi", 12) != 12;
    }

    public static int getTeamUserType() {
        String functionData = SpUtil.getString(AppContext.getApplication(), "valid_function_team", "");
        FunctionBean functionBean = GsonUtils.fromJson(functionData, FunctionBean.class);
        if (functionBean != null) {
            return functionBean.getUser_type();
        }
        return 0;
    }

    public static boolean hasTeamValidProducer() {
        L.d("MapboxPresenter", "hasTeamValidWithProducer() "+(SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_team", 12) != 12));
        return SpUtil.getInt(AppContext.getApplication(), "key_valid_producer_team", 12) != 12;
    }



    public static boolean isMapboxAvailable() {
        int mapboxType = getMapboxType();

        return mapboxType != 10;
    }

    /**
     * Moto series builds are always open whatever the stored mode. Other builds need mode 1, and a
     * mode that was never saved reads as 0.
     */
    public static boolean isMapboxOpen() {
        if (Config.isMotoSeries()){
            return true;
        }
        int mode = SpUtil.getInt(AppContext.getApplication(), "sp_mapbox_mode", 0);
        L.d("MapboxPresenter", "isMapboxOpen, mode: " + mode);

        return mode == 1;
    }

    public static boolean isMapboxNaviEnabled() {
        int mapboxType = getMapboxType();

        return mapboxType == 11;
    }

    /**
     * A stored status of -1 marks a ban; a missing status reads as 0 and so is not banned.
     */
    public static boolean isVipBanned() {
        SharedPreferences preferences = getStatusPreferences(AppContext.getApplication());
        int status = preferences.getInt("user_vip_status", 0);
        return status == -1;
    }

    /**
     * Valid only for a logged-in user whose stored status is 1 and whose expiry, in epoch
     * milliseconds, is later than now. Status 1 with expiry 0, the parseExpiredTime fallback, is
     * never valid.
     */
    public static boolean isVipValid() {
        if (!Accounts.isLogin(AppContext.getApplication())) {
            return false;
        }

        SharedPreferences preferences = getStatusPreferences(AppContext.getApplication());

        int status = preferences.getInt("user_vip_status", 0);
        long timeValue = preferences.getLong("vip_expire_time", 0);
        long currentValue = System.currentTimeMillis();

        L.d("MapboxPresenter", "vipStatus:" + status + ", timeValue:" + timeValue + ", currentValue:" + currentValue);

        return status == 1 && timeValue > currentValue;
    }

    public interface MapboxCallback {
    }
}
