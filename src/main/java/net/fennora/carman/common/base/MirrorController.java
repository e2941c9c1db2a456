/*
 * Contract between the mirroring core and the host that owns the screen: lifecycle calls, state
 * queries, touch and key input, display and encoder settings, and error and state reports. Methods
 * with default bodies are optional hooks. They do nothing or return neutral values (scale 1.0, no
 * codec parameters, no title, not full screen, no audio), so a host must implement only the
 * abstract methods.
 */
package net.fennora.carman.common.base;

import android.accessibilityservice.AccessibilityService;
import android.media.MediaCodecInfo;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import java.util.Map;

public interface MirrorController {

     default String getForegroundPackageName() {
          return "";
     }

     AccessibilityService getAccessibilityService();

     void onStart();

     boolean isConnected();

     void onResume();

     void onPause();

     boolean isReady();

     boolean isPlaying();

     boolean isScreenOn();

     default void lightScreenAndDarkLater() {
     }

     boolean isLocked();

     /**
      * Returns false unless overridden, so by default the host asks for no audio.
      */
     default boolean needsAudio() {
          return false;
     }

     void dispatchTouchEvent(MotionEvent event, int displayId);

     /**
      * Returns 1.0 whatever the video size, unless overridden.
      */
     default float getScale(int videoW, int videoH) {
          return 1.0f;
     }

     default void setOrientation(int orientation) {
     }

     default boolean isFullScreen() {
          return false;
     }


     void setAutoLock(boolean autoLock);

     void onScreenOff(int display);

     default void onRotate(int rotate) {
     }

     void setFps(int fps);

     default void setMuted(boolean muted) {
     }

     void setBrightness(int level);

     default void onPrepare() {
     }

     void startMirror();

     default String getCurrentTitle() {
          return null;
     }

     void stopCapture();

     void resetState();

     void setBitrate(int bitrate);

     void setDisplayMode(DisplayMode displayMode, int displayId);

     /**
      * The host creates the display from the given size, dpi and flags and renders it into the
      * surface passed in.
      */
     Display createVirtualDisplay(int w, int h, int dpi, int flag, Surface surface);

     default int getSplitWidth(){return 0;}

     /**
      * Returns null for every codec unless overridden.
      */
     default Map getCodecParams(MediaCodecInfo codecInfo) {
          return null;
     }

     void onError(ConnectionError error);

     View getView(int layout);

     /**
      * State changes are reported by handing over a MediaProjectionCallback, not a state value.
      */
     void onStateChanged(MediaProjectionCallback callback);

    void onVirtualDisplayCreated(Display display, int width, int height);

    boolean isSupportedKey(int keyode);

    boolean isTouchEnabled();

    /**
     * The projection could not be started: the host stops waiting for it.
     */
    default void onProjectFailed() {
    }

    /**
     * 0 by default, meaning the host supplies no density of its own.
     */
    default int getDensity() {
        return 0;
    }

    /**
     * 0 by default, meaning the host asks for no frame rate of its own.
     */
    default int getOutFps() {
        return 0;
    }
}
