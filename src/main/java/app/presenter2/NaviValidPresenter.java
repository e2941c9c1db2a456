/*
 * Decides whether navigation may be used, builds a device serial string, and shows login and pay
 * dialogs. Both check methods read the user type from MapboxPresenter: 1 passes, and any other
 * value opens the pay dialog, with -1 choosing the expired wording. getDisplaySerialNumber picks
 * its two parts by the current connection type and blanks a result that has an empty side. Dialogs
 * come from VirtualDialogFactory and are skipped when it returns null.
 */
package app.presenter2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.fennora.carman.bridge.MotoBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import authorization.AuthorizationDevicePresenter;
import authorization.LoginPresenter;
import authorization.MapboxPresenter;
import authorization.PayUtils;

public class NaviValidPresenter {
    private static NaviValidPresenter instance;
    /**
     * Creates the shared instance on the first call, and every later call returns that same
     * object. The method lock stops two threads from each building one.
     */
    public static synchronized NaviValidPresenter getInstance() {
        if (instance == null) {
            synchronized (NaviValidPresenter.class) {
                instance = new NaviValidPresenter();
            }
        }
        return instance;
    }

    /**
     * Returns true only for user type 1. For any other value it shows the pay dialog on the
     * application context and returns false, so a caller that is refused here needs no dialog of
     * its own.
     */
    public boolean checkNaviValid3(){
        int naviValid = MapboxPresenter.getGoogleNaviUserType();
        L.d("GoogleMapsValidPresenter", "checkNaviValid() naviValid = " + naviValid);
        if (naviValid == 1) {
            return true;
        }
        showPayDialog(naviValid == -1,AppContext.getApplication());
        return false;
    }

    /**
     * Same steps and result as checkNaviValid3.
     */
    public boolean checkNaviValidAlt(){
        int naviValid = MapboxPresenter.getGoogleNaviUserType();
        L.d("GoogleMapsValidPresenter", "checkNaviValid() naviValid = " + naviValid);
        if (naviValid == 1) {
            return true;
        }
        showPayDialog(naviValid == -1,AppContext.getApplication());
        return false;
    }

    public String getDisplaySerialNumber(Context context) {
        int currentConnectType = MotoBridge.getImpl().currentConnectType();
        L.d("GoogleMapsValidPresenter", "getDisplaySerialNumber: currentConnectType=" + currentConnectType);
        String formattedSn = "";
        // Types 4, 2 and 7 use the channel-plus-HUID form, and so does any type other than 1
        // through the final else branch.
        if (currentConnectType == 4 || currentConnectType == 2 || currentConnectType == 7) {
            formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
            L.d("GoogleMapsValidPresenter", "getDisplaySerialNumber:     formattedSn= " + formattedSn);
        } else if (currentConnectType == 1) {
            boolean isBleStandardSupported = AuthorizationDevicePresenter.isBleStandardSupported();
            boolean isNewBleProtocol = MotoBridge.getImpl().isNewBleProtocol();
            // While the car connector is still connecting, the channel-plus-HUID form is used
            // instead of the Bluetooth identifiers.
            if (PxcManager.getInstance(context).getCarConnector().isConnecting()) {
                formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
                L.d("GoogleMapsValidPresenter", "type is bt but pxc is connecting");
            } else {
                // Bluetooth with the new protocol or standard support pairs the channel with the
                // UUID. Otherwise the HUD UUID is paired with the HUD MAC address.
                formattedSn = isNewBleProtocol || isBleStandardSupported ?
                        String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), AuthorizationDevicePresenter.getUuid())
                        : String.format("%s+%s", AuthorizationDevicePresenter.getHudUuid(), AuthorizationDevicePresenter.getHudMacAddress());
            }
            L.d("GoogleMapsValidPresenter", "getDisplaySerialNumber: isNewBleProtocol=" + isNewBleProtocol +
                    "    formattedSn= " + formattedSn);
        } else {
            formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
        }
        // A missing part leaves a leading or trailing plus, and the result is then reset to empty.
        // For example, a channel of abc with an empty HUID gives abc+, so the method returns an
        // empty string.
        if (TextUtils.equals("+", formattedSn) || formattedSn.startsWith("+") || formattedSn.endsWith("+")) {
            formattedSn = "";
            L.e("GoogleMapsValidPresenter", "formattedSn is invanlid");
        }
        return formattedSn;
    }
    /**
     * The listener casts context to Activity, so the context passed in must be an Activity, or the
     * Google login action throws ClassCastException.
     */
    public void showLoginDialog(Context context){
        CommonDialog commonDialog = (CommonDialog) VirtualDialogFactory.createDialog(CommonDialog.class);
        if (commonDialog != null) {
            commonDialog.setTitle(context.getString(R.string.login_title));
             commonDialog.setButton(null,context.getString(R.string.login_by_google));
            commonDialog.setOnActionListener(() -> {
                LoginPresenter.loginByGoogle2((Activity) context);
            });
            commonDialog.show();
        }
    }

    /**
     * Non-expired users get the non title and expired users get the expired title. The body
     * depends on whether ConnectHelper reports the Mapbox oversize map type, and the expired
     * non-Mapbox body joins two strings with a newline.
     */
    public void showPayDialog(boolean expired, Context context) {
        CommonDialog commonDialog = (CommonDialog)VirtualDialogFactory.createDialog(CommonDialog.class);
        if (commonDialog != null) {
            if (!expired) {
                commonDialog.setTitle(context.getString(R.string.pay_dialog_title_non));
                commonDialog.setContent(context.getString(ConnectHelper.get().isMapboxOversizeMapType() ? R.string.pay_dialog_navi_content_1 : R.string.pay_dialog_navi_content_google_1), null);
            } else {
                commonDialog.setTitle(context.getString(R.string.pay_dialog_title_expired));
                 if (ConnectHelper.get().isMapboxOversizeMapType()) {
                     commonDialog.setContent(context.getString(R.string.pay_navi_dialog_content_1), null);
                 } else {
                     commonDialog.setContent(context.getString(R.string.pay_navi_dialog_content_google_1)+"\n"+context.getString( R.string.pay_navi_dialog_content_google_2), null);
                 }
            }

            commonDialog.setButton(context.getString(R.string.button_cancel),context.getString(R.string.dialog_pay_button));
            commonDialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    PayUtils.fetchMotoProducts(context, 6);
                }
            });
            commonDialog.show();
        }

    }

    /**
     * Returns true for any non-zero user type, so -1 counts as valid here although checkNaviValid3
     * rejects it.
     */
    public boolean isNaviValid(){
       return  MapboxPresenter.getGoogleNaviUserType() != 0;
    }
}
