/*
 * Base for toasts; it builds the view in the layer's context and keeps the layer for subclasses.
 */
package net.fennora.carman.common.dialog;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A toast drawn in a VirtualToastLayer.
 */
public abstract class VirtualBaseToast extends FrameLayout {

    protected final VirtualToastLayer mToastLayer;

    public VirtualBaseToast(@NonNull VirtualToastLayer layer) {
        super(layer.getContext());
        mToastLayer = layer;
    }
}
