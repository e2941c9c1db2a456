/*
 * Reuses all of AppBackgroundRequest's display-size and overlay parameter building but sends under
 * command id 131104. The shorter constructor passes mode -1, which means the live screen rotation
 * is used.
 */
package app.message;

import android.content.Context;

public class ScreenOverlayRequest extends AppBackgroundRequest {
    public ScreenOverlayRequest(Context context, boolean enableAccessibility, boolean enableAoaHid, AppBackgroundRequest.OverlayPosition overlayPosition) {
        this(context, enableAccessibility, enableAoaHid, overlayPosition, -1);
    }

    @Override // app.message.AppBackgroundRequest, net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 131104;
    }

    public ScreenOverlayRequest(Context context, boolean enableAccessibility, boolean enableAoaHid, AppBackgroundRequest.OverlayPosition overlayPosition, int mode) {
        super(context, enableAccessibility, enableAoaHid, overlayPosition, mode);
    }
}
