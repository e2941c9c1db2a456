/*
 * Callback that receives a MediaProjection with an int code; onReset does nothing unless
 * overridden.
 */
package net.fennora.carman.common.base;

import android.media.projection.MediaProjection;

public interface MediaProjectionCallback {
    void onResult(MediaProjection mp, int code);

    default void onReset() {
    }
}
