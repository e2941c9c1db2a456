/*
 * Receives mirror updates: safe-area changes, position-only changes and new bitmaps.
 * SplitMirrorManager relays all three on the main thread.
 */
package net.fennora.carman.common.base;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface MirrorListener {
    void onMirrorChanged(Rect safeRect, boolean sdkReady, MirrorPosition position, boolean isThumbScreenWidth);

    void onMirrorPositionChanged(boolean sdkReady, MirrorPosition position, boolean isThumbScreenWidth);

    void onBitmapUpdated(Bitmap bitmap);
}
