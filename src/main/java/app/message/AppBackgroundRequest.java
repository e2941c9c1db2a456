/*
 * Builds a JSON command that describes the phone's display when the app goes to the background:
 * rotation, width and height, the accessibility and AOA HID flags, and an optional overlay
 * rectangle. The constructor reads the real screen size and rotation once, stores the short and
 * long sides, and fills params. setMode can then add a mode and, for mode 2, force a portrait
 * layout. preRequest serializes params into the request body, and getCMD supplies the command id.
 * The static lastLandscape flag is shared by all instances and is updated only when no explicit
 * mode is given and the screen is on.
 */
package app.message;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ScreenBrightnessUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBackgroundRequest extends SendCmdProcessor {
    public static final String TAG = "ECP_P2C_APPSTATUS_BACKGROUND";
    /**
     * Shared across instances: the orientation last seen with the screen on, reused when a later
     * request is built while the screen is off or locked.
     */
    private static boolean lastLandscape;
    private int longSide;
    private final JSONObject params;
    private int shortSide;

    /**
     * Rectangle that serializes to x, y, width and height, with an optional nested uncoveredArea
     * rectangle serialized recursively under that key.
     */
    public static class OverlayPosition {
        int height;
        OverlayPosition uncoveredArea;
        int width;
        int x;
        int y;

        public OverlayPosition(int x, int y, int width, int height) {
            this(x, y, width, height, null);
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("x", this.x);
                json.put("y", this.y);
                json.put("width", this.width);
                json.put("height", this.height);
                OverlayPosition overlayPosition = this.uncoveredArea;
                if (overlayPosition != null) {
                    json.put("uncoveredArea", overlayPosition.toJson());
                }
            } catch (JSONException e) {
                // A JSONException is only logged, and the partly filled object is still returned.
                L.e(AppBackgroundRequest.TAG, e);
            }
            return json;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }

        public OverlayPosition(int x, int y, int width, int height, OverlayPosition overlayPosition) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.uncoveredArea = overlayPosition;
        }
    }

    public AppBackgroundRequest(Context context, boolean enableAccessibility, boolean enableAoaHid, OverlayPosition overlayPosition) {
        this(context, enableAccessibility, enableAoaHid, overlayPosition, -1);
    }

    /**
     * Mode 2 resets displayRotation to 0 and rewrites the size as portrait, with the short side as
     * width and the long side as height, replacing what the constructor stored; any other mode
     * only adds the mode key. Example: on a 2400x1080 screen, mode 2 gives width 1080 and height
     * 2400.
     */
    public void setMode(int mode) {
        try {
            this.params.put("mode", mode);
            if (mode == 2) {
                this.params.put("displayRotation", 0);
                this.params.put("width", this.shortSide);
                this.params.put("height", this.longSide);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 131120;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    protected int preRequest() {
        // The body is the params JSON text in the platform default charset, so any setMode call
        // made before this point is included.
        this.mCmdBaseReq.setBody(this.params.toString().getBytes());
        return 0;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public String toString() {
        return super.toString() + " " + this.params;
    }

    /**
     * An explicit mode other than -1 is sent as displayRotation and counts as rotated for 1 or 3.
     * With mode -1 the live rotation is used, except when the screen is off or locked and the last
     * screen-on state was landscape; in that case it reports rotation 1 with a landscape size.
     */
    public AppBackgroundRequest(Context context, boolean enableAccessibility, boolean enableAoaHid, OverlayPosition overlayPosition, int mode) {
        super(context);
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        int rotation = defaultDisplay.getRotation();
        this.shortSide = Math.min(point.x, point.y);
        this.longSide = Math.max(point.x, point.y);
        // Rotation values 1 and 3 are the 90 and 270 degree Surface constants, meaning the device
        // is held sideways.
        boolean landscape = (rotation == 1 || rotation == 3);
        // Starts true so the screen-off landscape branch keeps a landscape size without consulting
        // the current rotation.
        boolean rotated = true;
        int displayRotation = mode;
        if (mode != -1) {
            rotated = (mode == 1 || mode == 3);
        } else if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            // while the screen is off or locked, reuse the last landscape state
            if (lastLandscape) {
                displayRotation = 1;
            } else {
                displayRotation = rotation;
                rotated = landscape;
            }
        } else {
            // Only this branch writes the shared flag, so screen-off requests reuse the
            // orientation from the last screen-on request.
            lastLandscape = landscape;
            displayRotation = rotation;
            rotated = landscape;
        }
        this.params = new JSONObject();
        try {
            this.params.put("displayRotation", displayRotation);
            // Example: a 1080x2400 screen gives width 2400 and height 1080 when rotated, and 1080
            // and 2400 otherwise.
            this.params.put("width", rotated ? this.longSide : this.shortSide);
            this.params.put("height", rotated ? this.shortSide : this.longSide);
            this.params.put("enableAccessibility", enableAccessibility);
            this.params.put("enableAOAHid", enableAoaHid);
            if (overlayPosition != null) {
                this.params.put("mirrorOverlayPos", overlayPosition.toJson());
            }
        } catch (JSONException e) {
            // On a JSONException the error is only logged, leaving params partly filled.
            L.e(TAG, e);
        }
    }
}
