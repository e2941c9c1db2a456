/*
 * Resizes the owner's root layout once it has been laid out. It reacts only to the first layout
 * pass, and if the root still has zero width or height it retries the resize once after 500 ms.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.view.ViewTreeObserver;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "VirtualScreenRootMirrorPermission";

    final VirtualScreenRootMirrorPermission owner;

    LayoutSizeListener(VirtualScreenRootMirrorPermission owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        Context context = AppContext.getApplication();
        // Removed before any resize, so layout passes caused by the new layout params do not call
        // back into this listener.
        owner.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int modifyHeight = owner.rootLayout.getHeight();
        int modifyWidth = owner.rootLayout.getWidth();
        if (modifyHeight == 0 || modifyWidth == 0) {
            L.d(TAG, "modifyHeight == 0 || modifyWidth == 0");
            ThreadUtils.postOnMainThread(() -> owner.resizeToDevice(context), 500);
        } else {
            owner.resizeToDevice(context);
        }
    }
}
