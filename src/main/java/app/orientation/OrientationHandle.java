/*
 * Routes orientation codes and command strings to one registered OrientationCallback, and manages
 * the dialog that asks for permission to draw over other apps. Each forwarding method does
 * nothing, or returns false, while no callback is set, so setCallback must come first. The
 * dialog's life is tracked by the overlayDialogShowing flag, which showOverlayDialog sets and
 * OverlayDismissListener clears.
 */
package app.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

public abstract class OrientationHandle {
    private static MirrorStandardDialog overlayDialog;
    /**
     * Set before the dialog is built and cleared by OverlayDismissListener, or when no dialog could
     * be built. It stops repeat
     * calls made during the 100 ms post delay from creating a second dialog.
     */
    static boolean overlayDialogShowing;
    private static OrientationCallback callback;
    /**
     * Last code passed to setOrientation; it is 200 until then, and 200 goes to the default branch
     * of that switch.
     */
    private static int orientation = 200;

    public static boolean canDrawOverlays(Context context) {
        Context targetContext = context == null ? AppContext.getApplication() : context;
        return Settings.canDrawOverlays(targetContext);
    }

    public static void dismissOverlayDialog() {
        if(overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }
    }

    public static int getOrientation() {
        return orientation;
    }

    public static boolean isOverlayDialogShowing() {
        // Checks the dialog object itself, so it is false during the 100 ms before the posted task
        // builds the dialog, even though overlayDialogShowing is already true.
        return overlayDialog != null && overlayDialog.isShowing();
    }

    /**
     * Reports the callback's landscape lock state, or false without a callback.
     */
    public static boolean isSystemLandscape() {
        if(callback != null) {
            return callback.isLandscapeLocked();
        }
        return false;
    }

    public static boolean isSystemPortrait() {
        if(callback != null) {
            return callback.isPortraitLocked();
        }
        return false;
    }

    private static void applyDefaultOrientation(Context context) {
        if(callback != null) {
            callback.setReverseLandscape(context);
        }
    }

    private static void applyOrientation300(Context context) {
        if(callback != null) {
            callback.setPortrait(context);
        }
    }

    private static void applyOrientation100(Context context) {
        if(callback != null) {
            callback.setReversePortrait(context);
        }
    }

    private static void applyOrientation60(Context context) {
        if(callback != null) {
            callback.setSensorPortrait(context);
        }
    }

    private static void applyOrientation50(Context context) {
        if(callback != null) {
            callback.setLandscape(context);
        }
    }

    /**
     * Opens the system overlay-permission screen for this package with request code 10006, which
     * comes back to the Activity's onActivityResult; a failure to start it, such as no Activity to
     * handle it, is only logged.
     */
    public static void requestOverlayPermission(Activity activity) {
        if(activity != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse(("package:" + activity.getPackageName())));
                intent.putExtra("name", "name");
                activity.startActivityForResult(intent, 10006);
            } catch (Exception e) {
                L.e("ChangeOrientationHandle", e);
            }
        }
    }

    public static void setCallback(OrientationCallback callback) {
        OrientationHandle.callback = callback;
    }

    /**
     * The code is stored even when direct mirroring is usable and the switch is skipped, so
     * getOrientation reports the request, not what was applied. Example: 100 calls
     * setReversePortrait, 300 setPortrait, 50 setLandscape, 60 setSensorPortrait, and any other
     * code, such as 200, setReverseLandscape.
     */
    public static void setOrientation(int orientation, Context context) {
        L.v("ChangeOrientationHandle", "orientation:" + orientation);
        OrientationHandle.orientation = orientation;
        if (MediaProjectService.getInstance().canUseDirectMirror()) {
            L.v("ChangeOrientationHandle", "system virtual display show, skip change orientation");
        } else {
            switch (orientation) {
                case 100: {
                    applyOrientation100(context);
                    break;
                }
                case 300: {
                    applyOrientation300(context);
                    break;
                }
                case 50: {
                    applyOrientation50(context);
                    break;
                }
                case 60: {
                    applyOrientation60(context);
                    break;
                }
                default: {
                    applyDefaultOrientation(context);
                }
            }
        }
    }

    /**
     * Does nothing while an earlier request is pending or showing, or while the existing dialog is
     * visible. A network value of 6 selects the phone dialog factory, and any other value selects
     * the standard one.
     */
    public static void showOverlayDialog(final KeyClickHandler clickHandler, final int network, final Runnable dismissAction) {
        if(overlayDialogShowing) {
            L.d("ChangeOrientationHandle", "skip mDrawOverlayDialog is showing");
        } else {
            if (overlayDialog == null || !overlayDialog.isShowing()) {
                overlayDialogShowing = true;
                ThreadUtils.postOnMainThread(() -> {
                    if (network == 6) {
                        overlayDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                    } else {
                        overlayDialog = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
                    }
                    if (overlayDialog != null) {
                        overlayDialog.setContent(R.string.open_draw_overlays_permission);
                        overlayDialog.setEnterText(R.string.tosetting);
                        overlayDialog.setCancelText(R.string.ec_usb_cancel);
                        overlayDialog.setActionListener(clickHandler);
                        overlayDialog.setCanceledOnTouchOutside(false);
                        overlayDialog.setDismissClickButton(false);
                        overlayDialog.show();
                        // The dismiss listener is attached after show(); it clears the flag and
                        // runs dismissAction, and clearing the flag is what lets later calls show
                        // the dialog again.
                        overlayDialog.setOnDismissListener(new OverlayDismissListener(dismissAction));
                    } else {
                        overlayDialogShowing = false;
                    }
                }, 100L);
            }

        }
    }

    /**
     * Passes the command text on unchanged, and drops it without a callback.
     */
    public static void sendCommand(String command) {
        if(callback != null) {
            callback.sendCommand(command);
        }
    }
}
