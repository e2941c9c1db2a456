/*
 * Abstract data-binding class for the layout item_group_head_view. It holds direct references to
 * an end button, three divider views and a frame container, plus two nullable Boolean variables,
 * recording and sharing, whose setters a concrete subclass must implement. Callers get an instance
 * through inflate, which delegates to inflateWithComponent, and then push values with the setters;
 * the getters only return the last stored values.
 */
package com.mideto.map.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.R;

public abstract class ItemGroupHeadViewBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton endButton;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View middleDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final FrameLayout container;

    /**
     * Nullable and starts null. The subclass setter writes it before scheduling a rebind, so
     * getRecording returns whatever was last set, including null.
     */
    protected Boolean recording;

    protected Boolean sharing;

    protected ItemGroupHeadViewBinding(Object o, View root, int localFieldCount, ImageButton endButton, View topDivider, View middleDivider, View bottomDivider, FrameLayout container) {
        super(o, root, localFieldCount);
        this.endButton = endButton;
        this.topDivider = topDivider;
        this.middleDivider = middleDivider;
        this.bottomDivider = bottomDivider;
        this.container = container;
    }

    @NonNull
    public static ItemGroupHeadViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setRecording(@Nullable Boolean recording);

    @NonNull
    public static ItemGroupHeadViewBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object dataBinderComponent) {
        // Inflates with no parent and attachToRoot false, so the returned binding's root view is
        // detached and the caller must add it to a hierarchy. The cast relies on this layout
        // producing this binding type.
        return (ItemGroupHeadViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_group_head_view, null,
                false, dataBinderComponent);
    }

    public abstract void setSharing(@Nullable Boolean sharing);

    @androidx.annotation.Nullable
    public Boolean getRecording() {
        return recording;
    }

    @androidx.annotation.Nullable
    public Boolean getSharing() {
        return sharing;
    }
}
