package net.fennora.carman.common.base;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Protocol;

/**
 * The car's touches on the mirrored screen: each point of the car's video is mapped onto the
 * display that the phone mirrors, and the touch goes to the mirror host as a MotionEvent.
 */
class MirrorEventInput {
    private static final String TAG = "MirrorEventInput";
    private final MediaProjectService service;
    private long downTime;
    private int topInset;

    MirrorEventInput(MediaProjectService service) {
        this.service = service;
    }

    /**
     * Maps (x, y) of the car's video (deviceWidth x deviceHeight) onto the display; returns the
     * scale, 0 when either size is unknown.
     */
    static float mapTouchPoint(int rotation, int x, int y, int deviceWidth, int deviceHeight,
                               int displayWidth, int displayHeight, PointF out, String tag, StringBuilder log) {
        if (deviceWidth <= 0 || deviceHeight <= 0 || displayWidth <= 0 || displayHeight <= 0) {
            log.append(tag).append(" no size");
            return 0;
        }
        float scale = (float) displayWidth / deviceWidth;
        out.set(x * scale, y * (float) displayHeight / deviceHeight);
        log.append(tag).append(" rotation:").append(rotation).append(" (").append(x).append(',').append(y)
                .append(")->(").append(out.x).append(',').append(out.y).append(')');
        return scale;
    }

    void injectTouch(int source, int action, int metaState, long when, float x, float y, float pressure, int displayId) {
        MirrorController host = service.mMirrorHost;
        if (host == null) {
            L.e(TAG, "no mirror host for touch " + action);
            return;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = when;
        }
        MotionEvent event = MotionEvent.obtain(downTime, when, action, x, y, pressure, 1f, metaState, 1f, 1f, 0, 0);
        event.setSource(source);
        host.dispatchTouchEvent(event, displayId);
        event.recycle();
    }

    private void inject(Protocol.ReqConfigCapture config, Protocol.ReqScreenEvent event, Point displaySize, int rotation, int top) {
        Point video = config.getDeviceVideoSize();
        if (video == null || displaySize == null) {
            return;
        }
        PointF pt = new PointF();
        StringBuilder log = new StringBuilder();
        if (mapTouchPoint(rotation, event.pointX, event.pointY, video.x, video.y, displaySize.x, displaySize.y - top, pt, "car", log) != 0) {
            L.v(TAG, log.toString());
            injectTouch(InputDevice.SOURCE_TOUCHSCREEN, event.action, 0, SystemClock.uptimeMillis(), pt.x, pt.y + top, 1f, config.getDisplayId());
        }
    }

    void processInput(Protocol.ReqConfigCapture config, Protocol.ReqScreenEvent event, Point displaySize,
                      int defaultButton, boolean enableTouch, int screenDir) {
        if (!enableTouch) {
            L.d(TAG, "touch disabled, drop " + event);
            return;
        }
        inject(config, event, displaySize, screenDir, topInset);
    }

    void dispatchTouchEvent(Protocol.ReqConfigCapture config, Protocol.ReqScreenEvent event, Point displaySize, int defaultButton) {
        inject(config, event, displaySize, defaultButton, 0);
    }

    void dispatchOtherEvent(Protocol.ReqConfigCapture config, Protocol.ReqScreenEvent event, Point displaySize, int defaultButton) {
        inject(config, event, displaySize, defaultButton, 0);
    }

    /**
     * A started or ended projection drops a touch in progress.
     */
    void onProjectionChanged() {
        downTime = 0;
    }

    /**
     * The phone's screen shows the mirrored content below its cutout, or below the status bar
     * when the app is not full screen.
     */
    void updateScreenInsets(int cutoutHeight, int statusHeight, int navigationBarHeight, boolean fullScreen) {
        topInset = fullScreen ? cutoutHeight : Math.max(cutoutHeight, statusHeight);
    }
}
