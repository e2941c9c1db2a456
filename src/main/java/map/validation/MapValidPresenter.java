/*
 * Gathers the map feature's checks and prompts: it builds the device serial string shown to the
 * user, tests login and navigation or team subscription state, and opens login, payment, error and
 * share dialogs. The two serial builders pick their parts from the current connection type and
 * Bluetooth state and differ only in the separator. The subscription checks read user-type codes
 * from MapboxPresenter, where 1 passes, -1 selects the expired wording and any other value the
 * not-purchased wording, and then show the matching pay dialog. Instance methods use the Context
 * given at construction, while the static methods take their own.
 */
package map.validation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.mideto.map.sdk.enums.ShowTrackMode;

import java.io.File;

import net.fennora.carman.bridge.BleStatusCacheer;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.AppLogger;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

import authorization.PayUtils;
import authorization.AuthorizationDevicePresenter;
import authorization.LoginPresenter;
import authorization.MapboxPresenter;
import app.binding.ids.MapManager;
import app.debug.DebugManager;
import app.debug.EnvironmentType;

public class MapValidPresenter {
    private static final String TAG = "MidetoMapValidPresenter";
    /**
     * Used for strings, dialogs, account lookups and starting activities; showLoginDialog casts it
     * to Activity when the login action runs.
     */
    private Context context;

    public MapValidPresenter(Context context) {
        this.context = context;
    }

    /**
     * Joins two parts with "+". Types 4, 2, 7 and every type other than 1 use channel plus the
     * stored car HUID. Type 1 uses channel plus HUID while PxcManager's car connector is
     * connecting, the HUD UUID plus HUD MAC address when neither the new BLE protocol nor the BLE
     * standard is in use, and channel plus UUID otherwise.
     */
    public static String getDisplaySerialNumber(Context context) {
        String formattedSn;
        // connectType is read from the shared ConnectJumpManager at each call, so the result
        // follows the current connection rather than a cached one.
        int currentConnectType = ConnectJumpManager.getInstance(context).connectType;
        AppLogger.debug(TAG, "getDisplaySerialNumber: currentConnectType=" + currentConnectType);
        if (currentConnectType == 4
                || currentConnectType == 2
                || currentConnectType == 7
        ) {
            formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
            AppLogger.debug(TAG, "getDisplaySerialNumber:     formattedSn= " + formattedSn);
        }else if (currentConnectType == 1) {
            boolean isBleStandard = AuthorizationDevicePresenter.isBleStandardSupported();
            boolean isNewBleProtocol = BleStatusCacheer.getInstance().isNewBleProtocol();
            // The connector check comes first, so while it is connecting type 1 gives the same
            // channel+HUID form as the other types whatever the BLE flags say.
            if (PxcManager.getInstance(context).getCarConnector().isConnecting()) {
                formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
                AppLogger.debug(TAG, "type is bt but pxc is connecting");
            } else if (!isNewBleProtocol && !isBleStandard) {
                formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getHudUuid(), AuthorizationDevicePresenter.getHudMacAddress());
            } else {
                formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), AuthorizationDevicePresenter.getUuid());
            }

            AppLogger.debug(TAG, "getDisplaySerialNumber: " + "isNewBleProtocol=" + isNewBleProtocol + "    formattedSn= " + formattedSn );
        } else {
            formattedSn = String.format("%s+%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
        }

        // An empty part leaves the separator at an edge; for example an empty channel with HUID
        // "A1" gives "+A1", which is rejected here and an empty string is returned. A part that
        // itself starts or ends with "+" is rejected the same way.
        if (TextUtils.equals("+", formattedSn) || formattedSn.startsWith("+") || formattedSn.endsWith("+")){
            AppLogger.error(TAG, "formattedSn is invanlid");
            return "";
        }
        return formattedSn;

    }

    /**
     * Same selection as getDisplaySerialNumber but joined with ".", so channel "ch" and HUID "A1"
     * give "ch.A1"; the log lines reuse the same text as the "+" version.
     */
    public static String getDisplaySerialNumberWithDot(Context context) {
        String formattedSn;
        int currentConnectType = ConnectJumpManager.getInstance(context).connectType;
        AppLogger.debug(TAG, "getDisplaySerialNumber: currentConnectType=" + currentConnectType);
        if (currentConnectType == 4
                || currentConnectType == 2
                || currentConnectType == 7
        ) {
            formattedSn = String.format("%s.%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
            AppLogger.debug(TAG, "getDisplaySerialNumber:     formattedSn= " + formattedSn);
        }else if (currentConnectType == 1) {
            boolean isBleStandard = AuthorizationDevicePresenter.isBleStandardSupported();
            boolean isNewBleProtocol = BleStatusCacheer.getInstance().isNewBleProtocol();
            if (PxcManager.getInstance(context).getCarConnector().isConnecting()) {
                formattedSn = String.format("%s.%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
                AppLogger.debug(TAG, "type is bt but pxc is connecting");
            } else if (!isNewBleProtocol && !isBleStandard) {
                formattedSn = String.format("%s.%s", AuthorizationDevicePresenter.getHudUuid(), AuthorizationDevicePresenter.getHudMacAddress());
            } else {
                formattedSn = String.format("%s.%s", AuthorizationDevicePresenter.getChannel(), AuthorizationDevicePresenter.getUuid());
            }

            AppLogger.debug(TAG, "getDisplaySerialNumber: " + "isNewBleProtocol=" + isNewBleProtocol + "    formattedSn= " + formattedSn );
        } else {
            formattedSn = String.format("%s.%s", AuthorizationDevicePresenter.getChannel(), SpUtil.getCarHuid(context));
        }

        // Same edge check as above with the dot separator, so an empty channel with HUID "A1"
        // gives ".A1" and the method returns "".
        if (TextUtils.equals(".", formattedSn) || formattedSn.startsWith(".") || formattedSn.endsWith(".")){
            AppLogger.error(TAG, "formattedSn is invanlid");
            return "";
        }
        return formattedSn;

    }


    /**
     * Opens a phone-side mirror dialog with a single close button. message is used as a
     * String.format pattern that producerName fills, so a message without a placeholder shows no
     * name. If the factory returns null, nothing is shown.
     */
    public static void showInvalidProducerDialog(String title, String message, String producerName) {
        Log.d(TAG, "showInvalidProducerDialog: args=" + producerName);
        MirrorStandardDialog cannotEnterDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (cannotEnterDialog != null) {
            cannotEnterDialog.setTitle(title);
            message = String.format(message, producerName);
            cannotEnterDialog.setContent(message);
            cannotEnterDialog.setCenterEnterText(R.string.close);
            cannotEnterDialog.show();
        }
    }

    public boolean isLogin() {
        return Accounts.isLogin(context);
    }

    /**
     * Returns true only for navigation user type 1; for any other value it shows the navigation
     * pay dialog and returns false.
     */
    public boolean checkNaviValid2() {
        int naviValid = MapboxPresenter.getNaviUserType();
        AppLogger.debug(TAG, "checkNaviValid() " + "naviValid = " + naviValid);
        if (naviValid == 1) {
            //付费用户
            return true;
        } else {
            // Only -1 counts as expired; 0 or any other non-1 value gets the not-purchased
            // wording.
            final boolean isExpired = naviValid == -1;
            showNaviPayDialog(isExpired);
            return false;
        }
    }


    /**
     * Team counterpart of checkNaviValid2. Before showing the team pay dialog it reports the
     * FTOCGT action with value "all", but only in the ONLINE environment, so other environments
     * log the check without sending the event.
     */
    public boolean checkTeamValid() {

        int teamValid = MapboxPresenter.getTeamUserType();
        if (teamValid == 1) {
            //付费用户
            return true;
        } else {
            final boolean isExpired = teamValid == -1;
            EnvironmentType environmentType = DebugManager.getInstance().getEnvironmentType();
            AppLogger.debug(TAG, "umeng FTOCGT ->:  all    environmentType " + " isOnLine:" + (environmentType == EnvironmentType.ONLINE));
            if (environmentType == EnvironmentType.ONLINE) {
                AnalyticsTracker.onAction(NewMotion.FTOCGT.value,"all");
            }
            showTeamPayDialog(isExpired);
            return false;
        }
    }

    /**
     * Passes the account identity to EcManager. With the stored "sp_mapbox_test_mode" flag set, a
     * logged-out user is reported as the fixed identity "001"/"test" with an empty avatar. Without
     * the flag, a logged-out user causes no call at all.
     */
    public void reportUserInfo() {
        if (SpUtil.getBoolean(context, "sp_mapbox_test_mode", false)) {
            if (Accounts.isLogin(context)){
                EcManager.getInstance().setLoginUserInfo(Accounts.getUserId(context), Accounts.getUserName(context), Accounts.getUserAvatar(context));
            } else {
                EcManager.getInstance().setLoginUserInfo("001", "test", "");
            }
        } else {
            if (Accounts.isLogin(context)) {
                EcManager.getInstance().setLoginUserInfo(Accounts.getUserId(context), Accounts.getUserName(context), Accounts.getUserAvatar(context));
            }
        }
    }

    /**
     * Both calls change the shared MapManager singleton, so the new visibility and track mode are
     * seen by every other user of it.
     */
    public void setTrackModeOnline() {
        MapManager.INSTANCE.setMapVisible(true);
        MapManager.INSTANCE.setShowTrackMode(ShowTrackMode.ONLINE);
    }

    /**
     * Shares the file as an image through the system chooser. The content URI comes from the
     * FileProvider whose authority is the package name plus ".fileprovider", and getUriForFile
     * throws if the file lies outside that provider's configured paths.
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the URI.
     */
    public void shareFile(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", file);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("image/*");

        Intent shareIntent = Intent.createChooser(share, "分享");
        context.startActivity(shareIntent);
    }


    /**
     * Passes null as the first button label and the Google-login text as the second. The action
     * listener starts Google sign-in with the stored context cast to Activity. If the factory
     * returns null, nothing is shown.
     */
    public void showLoginDialog() {
        CommonDialog loginDialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (loginDialog != null) {
            loginDialog.setTitle(context.getString(net.fennora.carman.common.R.string.login_title));
            loginDialog.setButton(null, context.getString(net.fennora.carman.common.R.string.login_by_google));
            loginDialog.setOnActionListener(() -> LoginPresenter.loginByGoogle2(((Activity) context)));
            loginDialog.show();
        }
    }


    /**
     * Chooses title and body from isExpired, labels the buttons cancel and pay, and wires confirm
     * to fetch products with code 1. Nothing is shown if the factory returns null.
     */
    public void showNaviPayDialog(boolean isExpired) {
        CommonDialog payDialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (payDialog != null) {
            if (isExpired) {
                payDialog.setTitle(context.getString(net.fennora.carman.common.R.string.pay_dialog_title_expired));
                payDialog.setContent(context.getString(net.fennora.carman.common.R.string.pay_navi_dialog_content_1), null);
            } else {
                payDialog.setTitle(context.getString(net.fennora.carman.common.R.string.pay_dialog_title_non));
                payDialog.setContent(context.getString(net.fennora.carman.common.R.string.pay_dialog_navi_content_1), null);
            }
            payDialog.setButton(context.getString(net.fennora.carman.common.R.string.button_cancel),
                    context.getString(net.fennora.carman.common.R.string.dialog_pay_button));
            payDialog.setOnActionListener(new CommonDialog.CommonDialogListener() {

                @Override
                public void onConfirm() {
                    PayUtils.fetchMotoProducts(context, 1);
                }
            });
            payDialog.show();
        }
    }

    /**
     * Same layout as showNaviPayDialog with the team strings; confirm fetches products with code 2
     * instead of 1.
     */
    public void showTeamPayDialog(boolean isExpired) {
        CommonDialog payDialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (payDialog != null) {
            if (isExpired) {
                payDialog.setTitle(context.getString(net.fennora.carman.common.R.string.pay_dialog_title_expired));
                payDialog.setContent(context.getString(net.fennora.carman.common.R.string.pay_team_dialog_content_1), null);
            } else {
                payDialog.setTitle(context.getString(net.fennora.carman.common.R.string.pay_dialog_title_non));
                payDialog.setContent(context.getString(net.fennora.carman.common.R.string.pay_dialog_team_content_1), null);
            }
            payDialog.setButton(context.getString(net.fennora.carman.common.R.string.button_cancel),
                    context.getString(net.fennora.carman.common.R.string.dialog_pay_button));
            payDialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    PayUtils.fetchMotoProducts(context, 2);
                }
            });
            payDialog.show();
        }
    }

    /**
     * True for any type other than 0, expired -1 included, so an expired user still counts here
     * even though checkNaviValid2 rejects them; no dialog is shown.
     */
    public boolean hasNaviValidity() {
        return MapboxPresenter.getNaviUserType() != 0;
    }

    /**
     * Same rule as hasNaviValidity applied to the team type: any nonzero value, -1 included,
     * returns true. It only logs and shows nothing.
     */
    public boolean isUserBroughtTeam() {
        int teamValid = MapboxPresenter.getTeamUserType();
        AppLogger.debug(TAG, "userBroughtTeam " + " teamValid = " + teamValid);
        return teamValid != 0;
    }
}
