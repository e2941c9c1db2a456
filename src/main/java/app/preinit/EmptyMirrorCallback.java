/*
 * Base MirrorController with inert defaults: not ready, screen off, no virtual display, pause and
 * brightness ignored, so subclasses override only what they use.
 */
package app.preinit;

import android.view.Display;
import android.view.Surface;

import net.fennora.carman.common.base.MirrorController;

public abstract class EmptyMirrorCallback implements MirrorController {

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public Display createVirtualDisplay(int width, int height, int density, int flags, Surface surface) {
        return null;
    }

    @Override
    public boolean isScreenOn() {
        return false;
    }

    @Override
    public void setBrightness(int brightness) {

    }
}
