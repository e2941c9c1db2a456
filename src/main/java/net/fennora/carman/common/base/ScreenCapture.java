/*
 * A screen-capture source that also receives ImageReader frames, with a permission request whose
 * state is read back, density, resolution and dpi settings, and a release call.
 */
package net.fennora.carman.common.base;

import android.graphics.Point;
import android.media.ImageReader;

public interface ScreenCapture extends ImageReader.OnImageAvailableListener {

    enum PermissionState {
        CANCEL,
        GRANT,
        WAITING
    }
    PermissionState getPermissionState();

    void requestPermission();

    int getDensity();

    void setResolution(Point resolution);

    void setDpi(Integer density);

    void release();
}
