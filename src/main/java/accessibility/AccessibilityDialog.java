/*
 * Decides whether the user should be asked to turn on this app's accessibility service, and shows
 * that request as a dialog. canShowDialog and showDialog each guard against showing it twice.
 * canShowDialog uses a process-wide flag that is never cleared. showDialog checks whether its last
 * dialog is still on screen. isAccessibilityServiceEnabled reads the system's secure settings, and
 * also requires the service instance to exist. registerAccessibilityListener only logs state
 * changes.
 */
package accessibility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.accessibility.AccessibilityManager;

import app.common.ForegroundApp;

import net.fennora.carman.accessibility.AccessibilityResultService;
import net.fennora.carman.common.R;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverSeaHelper;

/**
 * 无障碍处理
 **/
public abstract class AccessibilityDialog {

    private static final String TAG = "a";
    /**
     * Set by the first call to canShowDialog that passes every other check, and never reset here,
     * so canShowDialog returns true at most once per process.
     */
    private static boolean dialogShown = false;
    /**
     * Holds the last dialog built by showDialog, so a second call while it is still showing does
     * nothing.
     */
    private static CommonDialog dialog;

    static String getTag() {
        return TAG;
    }


    /**
     * The listener only logs the new state, and notes whether the main screen is in front. It is
     * not removed anywhere here, so each call adds another listener.
     */
    public static void registerAccessibilityListener(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(new AccessibilityManager.AccessibilityStateChangeListener() {
            @Override
            public void onAccessibilityStateChanged(boolean enabled) {
                L.d(getTag(), "onAccessibilityStateChanged:" + enabled);

                if (ForegroundApp.isMainScreenActive()) {
                    L.i(getTag(), "app is on the top");
                }
            }
        });
    }

    /**
     * The checks run in order, and each can end the call with false. The API level must be above
     * 28, the list check must pass, and the service must not already be enabled. Only then is the
     * one-shot flag tested and set.
     */
    public static boolean canShowDialog(Context context) {
        if (Build.VERSION.SDK_INT > 28) {
            if (OverSeaHelper.getInstance().noWhiteAndBlack(context)) {
                L.i(TAG, "no white and black list");
                return false;
            }
            if (AccessibilityDialog.isAccessibilityServiceEnabled(context)) {
                L.i(TAG, "accessibility state is enable");
                return false;
            }
            if (dialogShown) {
                L.i(TAG, "accessibility dialog is already show");
                return false;
            } else {
                dialogShown = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Counts as enabled only when three things hold. The global accessibility switch reads 1, and
     * a missing setting leaves it at 0. The colon-separated list of enabled services holds
     * "package/canonical class name", matched ignoring case. The service instance is non-null.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String settingValue;
        String serviceId = context.getPackageName() + "/" + AccessibilityResultService.class.getCanonicalName();

        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            //ignore
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String componentName = mStringColonSplitter.next();
                    if (componentName.equalsIgnoreCase(serviceId)) {
                        // listed in the settings, but only counts once the service is running
                        return AccessibilityResultService.getInstance() != null;
                    }
                }
            }
        } else {
            L.v(TAG, "accessibility is disabled.");
        }

        return false;
    }

    public static void showDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            L.d(TAG, "accessibility dialog is already show");
            return;
        }
        dialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (dialog != null) {
            dialog.setButton(context.getString(R.string.auto_dialog_cancel),
                    context.getString(R.string.auto_dialog_ok));
            String desc = context.getString(R.string.accessibility_desc);
            // The offset is taken from the unformatted template. It still matches the formatted
            // text only while no other format specifier comes before "%s". For example, in "Allow
            // %s now" with app name "Kit", the offset is 6 and the coloured span is 6 to 9.
            int startIndex = desc.indexOf("%s");
            String appName = context.getString(R.string.app_name_icon);
            Spannable result = new SpannableStringBuilder(String.format(desc, appName));
            result.setSpan(new ForegroundColorSpan(context.getColor(net.fennora.carman.theme.dark.R.color.c_navy)), startIndex, startIndex + appName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog.setContent(result, null);
            // The user cannot close the dialog by tapping outside it, and it is closed when the
            // connection reported to CommonDialog drops.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setDismissOnPxcDisconnect(true);
            dialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm() {
                }
            });
            dialog.show();
        }
    }

}
