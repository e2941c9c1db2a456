/*
 * Checks a connected device's rights with a server and shows the results as callbacks and dialogs.
 * saveAuthorizationDeviceType stores which device protocol is in use in shared preferences, and
 * the save methods store its identifiers there too. Those flags then decide, checked in the order
 * standard, old BLE, new BLE, which identifier fields each request carries.
 * checkAuthorizationDevice posts an activation request and may go on to checkTrialRights, whose
 * binding status drives RightsCallback and may open the trial-rights dialog. Accepting a trial
 * binds it and re-queries order info to list expiry dates. Dialogs live in static fields, so
 * opening one usually dismisses the previous one of its kind.
 */
package authorization;

import app.channel.VipStatus;
import app.navi.ui.KeyClickHandler;
import app.navi.ui.WaypointListener;
import app.presenter2.TestPhonePresenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.dialog.BindCarDeviceRightsDialog;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.CommonListDialog;
import net.fennora.carman.common.dialog.VipBindAccountDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.AuthorizationDeviceHttp;
import net.fennora.carman.common.httpapi.api.MotoDeviceHttp;
import net.fennora.carman.common.httpapi.model.AuthorizationDeviceEntity;
import net.fennora.carman.common.httpapi.model.FunctionBean;
import net.fennora.carman.common.httpapi.model.MotoDeviceEntity;
import net.fennora.carman.common.httpapi.request.AuthorizationDeviceRequest;
import net.fennora.carman.common.httpapi.request.MotoDeviceRequest;
import net.fennora.carman.common.httpapi.response.AuthorizationDeviceResponse;
import net.fennora.carman.common.httpapi.response.MotoDeviceRightsResponse;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.WifiConnectDialog;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds a lazily created singleton, but most members are static; only the VIP-bind path
 * (showVipBindDialog, bindVipRight, checkDeviceId, dismissAllDialogsAndReset) needs the instance.
 */
public class AuthorizationDevicePresenter {
    /**
     * Outcome of the activation and trial check; onBound, onRejected, onRetry and onError are
     * posted to the main thread through ThreadUtils, while onPassed runs on whatever thread
     * delivers the HTTP response.
     */
    public interface RightsCallback {
        void onPassed();

        void onBound();

        void onRejected();

        void onError();

        void onRetry();
    }

    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * cannot see a reference to a half-constructed object.
     */
    private static volatile AuthorizationDevicePresenter instance;
    /**
     * Static dialog handles are shared by every caller; each show method dismisses or replaces the
     * handle it owns before creating a new dialog.
     */
    private static CommonListDialog listDialog;
    private static CommonDialog commonDialog;
    private static CommonDialog  failureDialog;//支付，授权失败 UI
    private static VipBindAccountDialog vipBindDialog;
    private static VipBindAccountDialog mirrorDialog;
    //未传入次数（-1）时使用的默认次数
    private static int defaultCount = 0;
    private AuthorizationDevicePresenter() {
    }

    public static AuthorizationDevicePresenter getInstance() {
        if (null == instance) {
            synchronized (AuthorizationDevicePresenter.class) {
                // The second null check stops two threads that both passed the outer check from
                // each creating an instance.
                if (null == instance) {
                    instance = new AuthorizationDevicePresenter();
                }
            }
        }
        return instance;
    }

    public static String getChannel() {
        // Falls back to "test" when no channel was saved; this value prefixes hardware ids in
        // requests and device keys.
        return SpUtil.getString(AppContext.getApplication(), "sp_channel", "test");
    }

    public static String getHudMacAddress() {
        // Returns null when nothing was saved, which isHudDeviceBound treats as not bound.
        return SpUtil.getString(AppContext.getApplication(), "sp_hud_mac_address", null);
    }

    public static String getHudUuid() {
        return SpUtil.getString(AppContext.getApplication(), "sp_hud_uuid", null);
    }

    public static String getUuid() {
        return SpUtil.getString(AppContext.getApplication(), "sp_uuid", "");
    }

    public static boolean isBleStandardSupported() {
        // The three support flags default to false, so with nothing saved no branch in
        // buildRequest matches and the request carries no device identifier.
        return SpUtil.getBoolean(AppContext.getApplication(), "sp_authorization_device_support_type_ble_standard", false);
    }

    public static boolean isHudSupported() {
        return SpUtil.getBoolean(AppContext.getApplication(), "sp_authorization_device_support_type_hud", false);
    }

    public static boolean isStandardSupported() {
        return SpUtil.getBoolean(AppContext.getApplication(), "sp_authorization_device_support_type_standard", false);
    }

    public static void queryOrderInfo(final WaypointListener listener) {
        queryOrderInfoWithCallback(listener, false, 0);
    }

    /**
     * Posts a user_order_info request; failure only calls listener.onClear, while success stores
     * the function list, passes it to the listener, optionally shows the success dialog and
     * finally posts an event.
     */
    public static void queryOrderInfoWithCallback(final WaypointListener listener, final boolean hasNotice, final int type) {
        L.ps("AuthorizationDevicePresenter", "queryUserOrderInfo()");
        HttpApiBase api = new MotoDeviceHttp();
        MotoDeviceRequest request = new MotoDeviceRequest();
        request.setAction_name("user_order_info");
        api.setBody(request);
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onFailure(Throwable throwable, String rawJsonData) {
                L.d("AuthorizationDevicePresenter", "rawJsonData =" + rawJsonData);
                if (null != listener)
                    listener.onClear();
            }

            @Override
            public void onSuccess(Object data, String rawJsonData) {
                L.e("AuthorizationDevicePresenter", "user_order_info  rawJsonData = " + rawJsonData);
                // The function list is parsed from the raw JSON rather than from the typed data
                // object.
                List<FunctionBean> functionBeans = GsonUtils.parseArray(rawJsonData, FunctionBean.class);//解析用户当前有效的功能列表
                MapboxPresenter.saveValidFunctionStatus2(functionBeans);

                if (null != listener)
                    listener.onListUpdated(functionBeans);

                // type is forwarded as the dialog's notice value: 1 selects the authorize-success
                // title, any other value the pay-success title.
                if (hasNotice)
                    showAuthSuccessDialog(functionBeans, type);

                // Posted on every successful response, whether or not a listener or notice was
                // given.
                EventBus.getDefault().post("get_serial_number");
            }
        });

        api.post();
    }

    public static void queryOrderInfoNotify(final boolean hasNotice, final int type){
        // Used by bindTrialRight with (true, 1), so a successful trial binding ends in the
        // authorize-success dialog.
        queryOrderInfoWithCallback(null, hasNotice, type);
    }

    public static void queryValid() {
        L.d("AuthorizationDevicePresenter", "queryValid isTestPhone :" + TestPhonePresenter.isTestPhone);
        // Delegates the rights refresh to MapboxPresenter; nothing here waits for its result.
        MapboxPresenter.observeMapboxMode();
        MapboxPresenter.refreshVipStatus();
    }

    /**
     * 保存下位机协议类型
     *
     * @param type 下位机协议类型
     */
    public static void saveAuthorizationDeviceType(int type) {
        L.ps("AuthorizationDevicePresenter", " 蓝牙协议类型: saveAuthorizationDeviceType: type " + typeName(type));


        //图传协议
        if(type == TYPE_STANDARD){
            // The standard protocol only sets its own flag and leaves the other two flags
            // untouched; since every request builder checks this flag first, it wins over a stale
            // hud flag.
            SpUtil.put(AppContext.getApplication(), "sp_authorization_device_support_type_standard", true);

            queryValid();
        }
        //旧hud，使用uuid+mac地址
        if (type == TYPE_BLE) {
            // Old BLE clears the other two flags so only the uuid+mac branch applies later.
            SpUtil.put(AppContext.getApplication(), "sp_authorization_device_support_type_hud", true);
            SpUtil.put(AppContext.getApplication(), "sp_authorization_device_support_type_ble_standard", false);
            SpUtil.put(AppContext.getApplication(), "sp_authorization_device_support_type_standard", false);

            queryValid();
        }

        //新hud，使用channel+uuid
        if (type == TYPE_BLE_STANDARD) {
            // New BLE clears the other flags; unlike the other two types, no queryValid follows
            // this save. An unknown type stores nothing and is only logged.
            SpUtil.put(AppContext.getApplication(), "sp_authorization_device_support_type_ble_standard", true);
            SpUtil.put(AppContext.getApplication(), "sp_authorization_device_support_type_hud", false);
            SpUtil.put(AppContext.getApplication(), "sp_authorization_device_support_type_standard", false);
        }
    }

    public static void saveChannel(String channel) {
        // An empty or null channel is ignored, so the previously saved value (or "test") stays in
        // use.
        if (TextUtils.isEmpty(channel)) {
            L.e("AuthorizationDevicePresenter", "saveChannel empty channel");
            return;
        }
        SpUtil.put(AppContext.getApplication(), "sp_channel", channel);
    }

    public static void saveHudDevice(IDevice hudDevice) {
        // hudDevice must be non-null; both its uuid and MAC are stored, and isHudDeviceBound needs
        // both of them non-empty.
        SpUtil.put(AppContext.getApplication(), "sp_hud_uuid", String.valueOf(hudDevice.uuid));
        SpUtil.put(AppContext.getApplication(), "sp_hud_mac_address", hudDevice.macAddress);
    }

    public static void saveUuid(String uuid) {
        // An empty uuid is ignored, keeping any previously saved value.
        if (TextUtils.isEmpty(uuid)) {
            L.e("AuthorizationDevicePresenter", "saveUuid empty uuid");
            return;
        }
        SpUtil.put(AppContext.getApplication(), "sp_uuid", uuid);
    }

    /**
     * Shows the VIP bind dialog at most once until dismissAllDialogsAndReset clears
     * vipBindDialogShown; the flag is only set when the factory returned a dialog, so a null
     * result lets a later call try again.
     */
    final void showVipBindDialog(final List<AuthorizationDeviceResponse.RightInfo> list) {
        if (!vipBindDialogShown) {
            if (null != vipBindDialog)
                vipBindDialog.dismiss();
            vipBindDialog = MirrorLayerFactory.createCarDialog(VipBindAccountDialog.class);
            if (null != vipBindDialog) {
                vipBindDialog.setAuthorizationDeviceResponse(list);
                vipBindDialog.setBindListener(new VipBindAccountDialog.BindListener() {
                    @Override
                    public void onBind() {
                        // The bind button is the only path to bindVipRight.
                        bindVipRight();
                    }
                });
                vipBindDialog.show();
                vipBindDialogShown = true;
            }
        }
    }

    public static void showTrialRightsDialog(final MotoDeviceRightsResponse response) {
        // response.getTrial_list() must be non-null, because filterTrialRights iterates it
        // directly; only trials with positive days survive.
        final List<MotoDeviceRightsResponse.Trial> trialList = filterTrialRights(response.getTrial_list());
        if (trialList.size() > 0) {
            L.d("AuthorizationDevicePresenter", "isTestPhone :" + TestPhonePresenter.isTestPhone);
            // On a test phone nothing is shown, even when trials exist.
            if (!TestPhonePresenter.isTestPhone) {
                if (null != commonDialog)
                    commonDialog.dismiss();
                // The previous rights dialog is dismissed and cleared first, so only one instance
                // is referenced by the static field.
                if(null != rightsDialog){
                    rightsDialog.dismiss();
                    rightsDialog = null;
                }
                rightsDialog = VirtualDialogFactory.createDialog(BindCarDeviceRightsDialog.class);
                if (null != rightsDialog) {
                    rightsDialog.setRightsList(trialList);
                    rightsDialog.setOnClickCallback(new BindCarDeviceRightsDialog.OnClickCallback() {
                        @Override
                        public void onReceiveClick() {
                            rightsDialog.dismiss();
                            int functionId = 0;
                            // The loop leaves the id of the last trial in the list; for example
                            // trials with ids 2 then 6 yield "6".
                            for (MotoDeviceRightsResponse.Trial trial : trialList){
                                functionId = trial.getFunction_id();
                            }
                            showConfirmAgainDialog(functionId + "");
                        }

                        @Override
                        public void onLoginClick() {
                            //调用登录
                            LoginPresenter.loginByGoogleAuthorize(ActivityStackManager.getInstance().getCurrentActivity(),true);
                            rightsDialog.dismiss();
                        }
                    });
                    rightsDialog.show();
                }
            }
        }
    }

    public static void showAuthNotice() {
        // An empty location and -1 make the count fall back to defaultCount.
        showAuthNoticeDialog("", -1);
    }

    public static void showAuthNoticeDialog(final String location, final int count) {
        if (null != commonDialog)
            commonDialog.dismiss();
        commonDialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (null != commonDialog) {
            commonDialog.setTitle(AppContext.getApplication().getString(R.string.notice));
            // Placeholders are replaced with String.replace rather than formatted, so every "%s"
            // gets the location and every "%d" the count; count -1 gives defaultCount, 0, while
            // count 3 gives "3".
            String contentString = AppContext.getApplication().getString(R.string.auth_text_format).replace("%s", location);
            int authCount = (count == -1) ? defaultCount : count;
            contentString = contentString.replace("%d", String.valueOf(authCount));
            commonDialog.setContent(contentString, AppContext.getApplication().getString(R.string.auth_text_2));
            commonDialog.setButton(AppContext.getApplication().getString(R.string.button_cancel), AppContext.getApplication().getString(R.string.button_confirm));
            commonDialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    // Confirming goes through onRetry, which binds the trial right.
                    AuthorizationDevicePresenter.onRetry();
                }
            });
            commonDialog.show();
        }
    }

    /**
     * analysis 1 selects the authorize-failed texts and any other value the pay-failed texts;
     * bindTrialRight passes 1.
     */
    public static void showAuthFailedDialog(int analysis){
        if (null != commonDialog)
            commonDialog.dismiss();

        if (null != failureDialog) {
            failureDialog.dismiss();
            failureDialog = null;
        }

        failureDialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (null != failureDialog) {
            failureDialog.setTitle(AppContext.getApplication().getString(analysis == 1 ? R.string.authorize_failed_title : R.string.pay_failed_title));
            failureDialog.setContent(null, AppContext.getApplication().getString(analysis == 1 ? R.string.authorize_failed_content : R.string.pay_failed_content));
            failureDialog.setButton(null, AppContext.getApplication().getString(R.string.button_confirm));
            // The lambda reads the static field when clicked, so it dismisses whichever failure
            // dialog is current at that moment.
            failureDialog.setOnActionListener(() -> failureDialog.dismiss());
            failureDialog.show();
        }
    }

    /**
     * The message lines come from buildExpireMessages; if no function matches, the dialog still
     * opens, with an empty list and only the OK button.
     */
    public static void showAuthSuccessDialog(final List<FunctionBean> list, int notice) {
        if (null != commonDialog)
            commonDialog.dismiss();

        if (null != listDialog) {
            listDialog.dismiss();
            listDialog = null;
        }

        listDialog = VirtualDialogFactory.createDialog(CommonListDialog.class);
        if (null != listDialog) {
            listDialog.setTitleStr(notice == 1 ? R.string.authorize_success_title : R.string.pay_success_title);
            listDialog.setStringList(buildExpireMessages(list));
            listDialog.setBtnCancelVisible(false);
            listDialog.setBtnRight(R.string.ok);
            listDialog.show();
        }
    }

    public static void showConfirmAgainDialog(String location) {
        if (null != commonDialog)
            commonDialog.dismiss();

        // The phone-side dialog is kept in a local variable, not a field, so no other method here
        // can dismiss it.
        MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (null != dialog) {
            dialog.setTitle(R.string.confrim_again_mapbox_receive_title);
            dialog.setContent(R.string.confrim_again_google_receive_notice);
            dialog.setCancelText(R.string.button_cancel);
            dialog.setEnterText(R.string.confirm);
            dialog.setActionListener(new KeyClickHandler() {
                @Override
                public void onEnterClick() {
                    AuthorizationDevicePresenter.onRetry();
                }
            });
            dialog.show();
        }
    }

    /**
     * Package-private single entry to bindTrialRight, shared by the notice dialog and the confirm
     * dialog.
     */
    static void onRetry() {
        bindTrialRight();
    }

    /**
     * rightsCallback must be non-null. Loading is dismissed in both outcomes even when showLoading
     * was false, and the rights dialog is dismissed before any result is handled.
     */
    public static void checkAuthorizationDevice(final RightsCallback rightsCallback, boolean showLoading){
        L.ps("AuthorizationDevicePresenter","checkAuthorizationDeviceByMoto()  supportStandard:"+ isStandardSupported()
                + "  supportHud():" + isHudSupported() + "  supportBleStandard:" + isBleStandardSupported());
        if(showLoading)
            PayUtils.showLoading();
        HttpApiBase api = new MotoDeviceHttp();
        // buildRequest picks the identifier fields from the saved protocol flags.
        api.setBody(buildRequest("activate"));
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object data, String rawJsonData) {
                L.e("AuthorizationDevicePresenter","checkAuthorizationDeviceByMoto  rawJsonData = "+rawJsonData);
                PayUtils.dismissLoading();
                dismissAllDialogs();
                // Activation succeeding does not decide the outcome; the trial check's binding
                // status does.
                checkTrialRights(rightsCallback);
            }

            @Override
            public void onFailure(Throwable throwable, String rawJsonData) {
                L.e("AuthorizationDevicePresenter","checkAuthorizationDeviceByMoto failed" +" rawJsonData " + rawJsonData);
                PayUtils.dismissLoading();
                dismissAllDialogs();
                if (throwable instanceof HttpApiBase.JsonHttpResponseException ) {
                    HttpApiBase.JsonHttpResponseException exception = (HttpApiBase.JsonHttpResponseException) throwable;
                    int errorCode = exception.getCode();
                    // Server error codes select the follow-up: 1015 asks the caller to retry, 3034
                    // clears the saved producer, and 3035 continues to the trial check as on
                    // success.
                    if (errorCode == 1015) {
                        ThreadUtils.runOnMainThread(() ->{
                            rightsCallback.onRetry();
                        });
                    }else if (errorCode == 3034) {
                        // No callback method is invoked on this branch, so the caller receives no
                        // outcome.
                        MapboxPresenter.saveValidProducer(null);
                    }else if (errorCode == 3035) {
                        checkTrialRights(rightsCallback);
                    }else {
                        ThreadUtils.runOnMainThread(() ->{
                            rightsCallback.onError();
                        });
                    }
                } else {
                    ThreadUtils.runOnMainThread(() ->{
                        rightsCallback.onError();
                    });
                }
            }
        });
        api.post();
    }

    /**
     * Posts a "trial" request for the saved device; success parses the raw JSON and hands it to
     * handleRightsResponse, while failure is only logged and the callback is not invoked.
     */
    public static void checkTrialRights(final RightsCallback rightsCallback){
        L.d("AuthorizationDevicePresenter", "checkCarDevicesTrialRightsList()");
        HttpApiBase api = new MotoDeviceHttp();
        MotoDeviceRequest request = new MotoDeviceRequest();
        request.setAction_name("trial");
        // 设备参数
        MotoDeviceEntity motoDeviceEntity = new MotoDeviceEntity();
        // The hardware id is the channel, a dot and the head-unit id; for example channel "test"
        // and id "A1" give "test.A1".
        if (isStandardSupported()) {
            motoDeviceEntity.setHardware_id(getChannel() + "." + WifiConnectDialog.getHuId());
        } else if (isHudSupported()) {
            motoDeviceEntity.setBluetooth_uuid(AuthorizationDevicePresenter.getHudUuid());
            motoDeviceEntity.setBluetooth_mac(getHudMacAddress());
        } else if (isBleStandardSupported()) {
            motoDeviceEntity.setHardware_id(getChannel() + "." + getUuid());
        }
        request.setData(motoDeviceEntity);
        api.setBody(request);
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object data, String rawJsonData) {
                L.e("AuthorizationDevicePresenter", "checkCarDevicesRightsList  onSuccess  s = "+rawJsonData);
                MotoDeviceRightsResponse rightsResponse = GsonUtils.fromJson(rawJsonData, MotoDeviceRightsResponse.class);
                handleRightsResponse(rightsResponse, rightsCallback);
            }

            @Override
            public void onFailure(Throwable throwable, String rawJsonData) {
                L.e("AuthorizationDevicePresenter", "onFailure   s  = "+rawJsonData);
            }
        });
        api.post();
    }

    /**
     * 绑定vip权益
     */
    private void bindVipRight() {
        // Binds VIP rights by the app's device id alone, without the head-unit identifiers; both
        // outcomes dismiss loading and show a toast, and success also refreshes VipStatus.
        PayUtils.showLoading();
        HttpApiBase<AuthorizationDeviceRequest, AuthorizationDeviceResponse> api = new AuthorizationDeviceHttp();
        AuthorizationDeviceRequest request = new AuthorizationDeviceRequest();
        request.setAction_name("binding_device_right");
        AuthorizationDeviceEntity authorizationDeviceEntity = new AuthorizationDeviceEntity();
        authorizationDeviceEntity.setDevice_id(PayUtils.getDeviceId());
        request.setData(authorizationDeviceEntity);
        api.setBody(request);
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object data, String rawJsonData) {
                PayUtils.dismissLoading();
                PayUtils.showToast(R.string.bind_vip_succ);
                VipStatus.refreshVipStatus();
            }

            @Override
            public void onFailure(Throwable throwable, String rawJsonData) {
                PayUtils.dismissLoading();
                PayUtils.showToast(R.string.bind_vip_fail);
            }
        });

        api.post();
    }

    /**
     * Uses the same identifier priority as buildRequest; success re-queries order info with notice
     * type 1, and failure shows the authorize-failed dialog.
     */
    private static void bindTrialRight() {
        PayUtils.showLoading();
        HttpApiBase api = new MotoDeviceHttp();
        MotoDeviceRequest request = new MotoDeviceRequest();
        request.setAction_name("binding_trial_right");

        MotoDeviceEntity motoDeviceEntity = new MotoDeviceEntity();
        if (isStandardSupported()) {
            motoDeviceEntity.setHardware_id(getChannel() + "." + WifiConnectDialog.getHuId());
        } else if (isHudSupported()) {
            motoDeviceEntity.setBluetooth_uuid(AuthorizationDevicePresenter.getHudUuid());
            motoDeviceEntity.setBluetooth_mac(getHudMacAddress());
        } else if (isBleStandardSupported()) {
            motoDeviceEntity.setHardware_id(getChannel() + "." + getUuid());
        }
        request.setData(motoDeviceEntity);
        api.setBody(request);
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object data, String rawJsonData) {
                L.d("AuthorizationDevicePresenter", "binding_trial_right onSuccess() rawJsonData = " + rawJsonData);
                PayUtils.dismissLoading();
                queryOrderInfoNotify(true, 1);
            }

            @Override
            public void onFailure(Throwable throwable, String rawJsonData) {
                PayUtils.dismissLoading();
                showAuthFailedDialog(1);
            }
        });
        api.post();
    }

    public static List<MotoDeviceRightsResponse.Trial> filterTrialRights(List<MotoDeviceRightsResponse.Trial> originList){
        // Keeps trials with more than zero days in their original order; a null input list throws
        // a NullPointerException.
        List<MotoDeviceRightsResponse.Trial> trialList = new ArrayList<>();
        for (MotoDeviceRightsResponse.Trial trial : originList) {
            if(trial.getTrial_days() > 0){
                trialList.add(trial);
            }
        }
        return trialList;
    }

    /**
     * Builds the shared request body for an action; with the standard flag set and channel "test",
     * head-unit id "A1" gives hardware id "test.A1".
     */
    public static MotoDeviceRequest buildRequest(String actionName) {
        MotoDeviceRequest request = new MotoDeviceRequest();
        request.setAction_name(actionName);
        MotoDeviceEntity motoDeviceEntity = new MotoDeviceEntity();
        if (isStandardSupported()) {
            L.d("AuthorizationDevicePresenter", "supportStandard wifi-connect");
            motoDeviceEntity.setHardware_id(getChannel() + "." + WifiConnectDialog.getHuId());
        } else if (isHudSupported()) {
            L.d("AuthorizationDevicePresenter", "supportHud --> old ble");
            motoDeviceEntity.setBluetooth_uuid(getHudUuid());
            motoDeviceEntity.setBluetooth_mac(getHudMacAddress());
        } else if (isBleStandardSupported()) {
            L.d("AuthorizationDevicePresenter", "supportBleStandard --> new ble");
            motoDeviceEntity.setHardware_id(getChannel() + "." + getUuid());
        }
        request.setData(motoDeviceEntity);
        return request;
    }

    /**
     * Maps function ids 1, 2 and 6 to their expiry strings and skips other ids or empty dates; for
     * input [id 2 with a date, id 3, id 6 without a date] one line results.
     */
    public static List<String> buildExpireMessages(List<FunctionBean> functionList){
        List<String> stringList = new ArrayList<>();
        for (FunctionBean bean : functionList) {
            if (bean.getFunction_id() == 1 && !TextUtils.isEmpty(bean.getExpired_date())) {
                // The raw expiry date is converted by TimeUtils before it is inserted into the
                // localized format.
                String pointsStr = String.format(AppContext.getApplication().getString(R.string.valid_team_expire), TimeUtils.dateFormatConversion(bean.getExpired_date()));
                stringList.add(pointsStr);
            }
            if (bean.getFunction_id() == 2 && !TextUtils.isEmpty(bean.getExpired_date())) {
                String pointsStr = String.format(AppContext.getApplication().getString(R.string.valid_navi_expire), TimeUtils.dateFormatConversion(bean.getExpired_date()));
                stringList.add(pointsStr);
            }
            if (bean.getFunction_id() == 6 && !TextUtils.isEmpty(bean.getExpired_date())) {
                String pointsStr = String.format(AppContext.getApplication().getString(R.string.valid_google_navi_expire), TimeUtils.dateFormatConversion(bean.getExpired_date()));
                stringList.add(pointsStr);
            }
        }
        return stringList;
    }
    /**
     * Only the trial-rights dialog is dismissed and cleared here; commonDialog, listDialog and
     * failureDialog are left as they are.
     */
    public static void dismissAllDialogs(){
        if(null != rightsDialog){
            rightsDialog.dismiss();
            rightsDialog = null;
        }
    }
    /**
     * Produces log text only; unknown types give an empty string.
     */
    private static String typeName(int type) {
        switch (type) {
            case TYPE_STANDARD://图传原协议
                return "TYPE_STANDARD";
            case TYPE_BLE://ble旧协议
                return "TYPE_BLE ble旧协议 mac+uuid";
            case TYPE_BLE_STANDARD://ble新协议
                return "TYPE_BLE_STANDARD ble新协议 单蓝牙 --> 可以收到channel信息 channel+uuid";
            default:
                return "";
        }
    }
    /**
     * Uses "+" as separator while request ids use "."; with no protocol flag set it returns "".
     */
    public static String getDeviceKey() {
        if (isStandardSupported()) {
            return getChannel() + "+" + WifiConnectDialog.getHuId();
        }
        if (isHudSupported()) {
            return getHudUuid() + "+" + getHudMacAddress();
        }
        if (isBleStandardSupported()) {
            return getChannel() + "+" + getUuid();
        }
        return "";
    }
    /**
     * Protocol codes compared in saveAuthorizationDeviceType, typeName and isHudType.
     */
    private static final int TYPE_BLE = 2;
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_BLE_STANDARD = 3;
    /**
     * Gate for showVipBindDialog; only dismissAllDialogsAndReset sets it back to false.
     */
    public static boolean vipBindDialogShown = false;
    /**
     * Current trial-rights dialog, replaced by showTrialRightsDialog and cleared by
     * dismissAllDialogs.
     */
    public static BindCarDeviceRightsDialog rightsDialog;
    /**
     * Reopens the VIP-dialog gate and dismisses three dialogs without clearing their fields.
     */
    public void dismissAllDialogsAndReset() {
        vipBindDialogShown = false;
        if(null != vipBindDialog){
            vipBindDialog.dismiss();
        }
        if(null != mirrorDialog){
            mirrorDialog.dismiss();
        }

        if(null != commonDialog){
            commonDialog.dismiss();
        }
    }
    /**
     * rightsResponse must be non-null. Status 0 calls onPassed directly, not via the main thread,
     * then may show trials; 1 reports bound; 2 reports rejected and clears the producer; any other
     * status does nothing.
     */
    private static void handleRightsResponse(MotoDeviceRightsResponse rightsResponse, RightsCallback rightsCallback){
        int bindingStatus = rightsResponse.getBinding_right_status();
        switch (bindingStatus){
            case 0:
                rightsCallback.onPassed();
                // The trial dialog is only offered when no right is bound yet.
                showTrialRightsDialog(rightsResponse);
                MapboxPresenter.saveValidProducer(rightsResponse);
                break;
            case 1:
                ThreadUtils.runOnMainThread(() ->{
                    rightsCallback.onBound();
                });
                MapboxPresenter.saveValidProducer(rightsResponse);
                dismissAllDialogs();
                break;
            case 2:
                ThreadUtils.runOnMainThread(() ->{
                    rightsCallback.onRejected();
                });
                MapboxPresenter.saveValidProducer(null);
                dismissAllDialogs();
                break;
        }
    }
    public static boolean isHudDeviceBound() {
        // Both values default to null, so a device counts as bound only after saveHudDevice stored
        // a non-empty uuid and MAC.
        String uuid = getHudUuid();
        String macAddress = getHudMacAddress();
        L.d("AuthorizationDevicePresenter", "uuid:" + uuid + ", macAddress:" + macAddress);
        return (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(macAddress));
    }

    public static boolean isHudType() {
        // Reads a separate preference key from the protocol flags; it defaults to 1, so it is true
        // only when 2 was stored.
        int deviceType = SpUtil.getInt(AppContext.getApplication(), "sp_authorization_device_type", 1);
        return deviceType == TYPE_BLE;
    }
    public static void refreshOrderInfo() {
        // Silent refresh: no listener and no dialog, though the success event is still posted.
        queryOrderInfoWithCallback(null, false, 0);
    }

    /**
     * 查询当前设备可绑定的权益
     */
    public void checkDeviceId() {
        // Returns early unless CarConnection.isSpFlavorTwo() is true.
        if(!CarConnection.isSpFlavorTwo())
            return;
        HttpApiBase<AuthorizationDeviceRequest, AuthorizationDeviceResponse> api = new AuthorizationDeviceHttp();
        AuthorizationDeviceRequest request = new AuthorizationDeviceRequest();
        AuthorizationDeviceEntity authorizationDeviceEntity = new AuthorizationDeviceEntity();
        request.setAction_name("check_device_id");
        // Chooses identifiers by isHudType rather than the protocol flags, and sends the bare
        // head-unit id without the channel prefix.
        if(isHudType()){
            authorizationDeviceEntity.setBluetooth_uuid(getHudUuid());
            authorizationDeviceEntity.setBluetooth_mac(getHudMacAddress());
        }else {
            authorizationDeviceEntity.setHardware_id(WifiConnectDialog.getHuId());
        }

        authorizationDeviceEntity.setDevice_id(PayUtils.getDeviceId());
        request.setData(authorizationDeviceEntity);
        api.setBody(request);
        // The listener keeps this instance so it can open the VIP bind dialog on this presenter.
        api.setOnJsonHttpResponseListener(new CheckDeviceResponseListener(this));
        api.post();
    }

}
