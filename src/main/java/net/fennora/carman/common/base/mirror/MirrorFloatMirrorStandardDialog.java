/*
 * Standard mirror dialog that inflates the float layout and sizes its width from the phone's
 * aspect ratio. The constructor compares the capture's device width/height ratio with the phone's
 * short/long side ratio. A capture at least as wide as the phone sets modifyWidth to the parent
 * height times the phone ratio; a narrower one, or a missing or zero-sized capture, uses the
 * parent width. When the phone size has a zero side, the constructor returns early and modifyWidth
 * stays 0.
 */
package net.fennora.carman.common.base.mirror;

import android.graphics.Point;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.DisplayMetricsUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Protocol;

public class MirrorFloatMirrorStandardDialog extends MirrorStandardDialog {
    private static final String TAG = "MirrorFloatMirrorStandardDialog";
    private int modifyWidth;
    public MirrorFloatMirrorStandardDialog(@NonNull DialogContainer parent) {
        super(parent);
        Point phoneSize = DisplayMetricsUtil.getPhoneDisplaySize(AppContext.getApplication());
        if (phoneSize.x == 0 || phoneSize.y == 0){
            L.d(TAG,"phoneSize.x == 0 || phoneSize.y == 0" );
            return;
        }
        Protocol.ReqConfigCapture capture = MediaProjectService.getInstance().getDefaultReqConfigCapture();
        float phoneRatio = Math.min(phoneSize.x, phoneSize.y) * 1.0f / Math.max(phoneSize.x, phoneSize.y);
        if (capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0){
            L.d(TAG,"capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0" );
            modifyWidth = parent.getWidth();
            return;
        }
        int type;
        float mirrorRatio = capture.getDeviceWidth() * 1.0f / capture.getDeviceHeight();
        // E.g. a 1080x2400 phone gives 0.45 and a 1920x1080 capture gives 1.78, so type is 1 and a
        // parent 600 px high yields modifyWidth 270.
        if (mirrorRatio < phoneRatio) {
            type = 0; // 窄
        } else {
            type = 1; // 宽
        }
        int h = parent.getHeight();

        modifyWidth = parent.getWidth();
        if (type == 1){
            modifyWidth = (int)(h * phoneRatio);
        }
        modifyWidth = parent.getWidth();
        if (type == 1){
            modifyWidth = (int)(h * phoneRatio);
        }
        L.d(TAG,"modifyWidth = " + modifyWidth + "  modifyHeight = " + h );
    }

    @Override
    public int getDialogLayoutId() {
        return net.fennora.carman.common.R.layout.dialog_mirror_standard_float;
    }

    @Override
    public int getClipRect() {
        return R.dimen.r_5;
    }


    @Override
    public int getDialogWidth() {
        // Leaves a 24 dp margin; e.g. modifyWidth 270 at density 2 gives 270 - 48 = 222 px.
        return (int)(modifyWidth - DimenUtil.dp2Pixel(getContext(),24f));
    }
}
