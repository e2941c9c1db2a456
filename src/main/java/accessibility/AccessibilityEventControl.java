/*
 * Entry point that decides whether to show the accessibility dialog. It is skipped entirely for
 * two build flavours. Otherwise the decision rests on the connected car client's transport type,
 * the API level and whether the service is already enabled. It calls showDialog directly, not
 * through canShowDialog, so that method's one-shot flag does not apply here. Only showDialog's own
 * still-showing check prevents a repeat.
 */
package accessibility;

import android.content.Context;
import android.os.Build;

import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverSeaHelper;

public abstract class AccessibilityEventControl {

    public static void showIfNeeded(Context context) {
        if (Config.isMotoSeries()) {
            L.d("AccessibilityEventControl", "motofun not show accessibility dialog");
            return;
        }
        if (Config.isStandard()) {
            L.d("AccessibilityEventControl", "standard app skip show accessibility dialog");
            return;
        }
        if (context == null) return;
        if (shouldShow(context)) {
            AccessibilityDialog.showDialog(context);
        }
    }

    /**
     * Permission is needed only when the service is not enabled. Transport 2 or 6 needs it at any
     * API level. Transport 0 needs it only above API 28. Any other transport needs it only above
     * API 28, and only when the list check passes. For example, transport 6 on API 28 with the
     * service off gives true, while transport 0 on API 28 gives false.
     */
    private static boolean shouldShow(Context context) {
        if (context == null) return false;
        final ECP_C2P_CLIENT_INFO cl = PxcManager.getInstance(context).getCarConnector().getClientInfo();
        // With no client info yet, no dialog is shown.
        if (cl == null) return false;
        boolean needPermission = false;
        boolean isEnable = AccessibilityDialog.isAccessibilityServiceEnabled(context);
        if (cl.getTransportType() == 2 || cl.getTransportType() == 6) {
            if (!isEnable) {
                needPermission = true;
            }
        } else {
            if (Build.VERSION.SDK_INT > 28 && cl.getTransportType() == 0) {
                if (!isEnable) {
                    needPermission = true;
                }
            } else if (Build.VERSION.SDK_INT > 28) {
                if (!OverSeaHelper.getInstance().noWhiteAndBlack(context)) {
                    if (!isEnable) {
                        needPermission = true;
                    }
                }
            }
        }
        return needPermission;
    }
}
