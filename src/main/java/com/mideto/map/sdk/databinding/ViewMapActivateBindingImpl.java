/*
 * Shows a map activation status: a title string chosen by an integer state, and an icon that is
 * visible only while that state is 1. The two typed setters and the observer on the state each set
 * a bit in mDirtyFlags and call requestRebind. executeBindings then takes and clears that mask and
 * redoes only the work tied to the set bits. The ObservableInt is watched through a callback that
 * moves to each new instance when it gets bound.
 */
package com.mideto.map.sdk.databinding;

import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_map_activate: maps its views by their ids and shows its values in them.
 */
public class ViewMapActivateBindingImpl extends ViewMapActivateBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, so
     * the title is slot 1 and the icon slot 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.icon_view, 2);
    }
    /**
     * Bit 0x1 marks the message and bit 0x2 the active state; starting at all ones makes the first
     * pass apply both, even if neither setter ran.
     */
    private long mDirtyFlags = -1L;

    public ViewMapActivateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ViewMapActivateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (AppCompatImageView) bindings[2]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setMessage(@Nullable java.lang.String message) {
        this.message = message;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setActiveState(@Nullable ObservableInt activeState) {
        this.activeState = activeState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private androidx.databinding.ObservableInt mObservedState;
    /**
     * Fires when the watched ObservableInt changes its value and sets the state bit, so the label
     * and icon are redone on the next pass without a setter call.
     */
    private final androidx.databinding.Observable.OnPropertyChangedCallback mStateCallback =
            new androidx.databinding.Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
            synchronized (ViewMapActivateBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Copying and clearing the mask under the lock means a setter that runs during this
            // pass sets a fresh bit and schedules another pass instead of being lost.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageValue = this.message;
        ObservableInt activeStateValue = this.activeState;
        // The callback is re-registered only when a different instance is bound: the old one is
        // detached first so it stops triggering rebinds, and a null state leaves nothing watched.
        if ((dirty & 0x2L) != 0) { if (mObservedState != this.activeState) { if (mObservedState != null) mObservedState.removeOnPropertyChangedCallback(mStateCallback); mObservedState = this.activeState; if (mObservedState != null) mObservedState.addOnPropertyChangedCallback(mStateCallback); } }
        // Mask 0x3 covers both inputs because the failure text embeds the message. For example,
        // state 3 with message "E1" formats map_activate_failed with "E1". A null state reads as 0
        // and gives an empty title. INVISIBLE keeps the icon's space in the layout.
        if ((dirty & 0x3L) != 0) { int state = this.activeState != null ? this.activeState.get() : 0; android.content.res.Resources res = getRoot().getResources(); String label = state == 1 ? res.getString(com.mideto.map.sdk.R.string.map_activating) : state == 3 ? res.getString(com.mideto.map.sdk.R.string.map_activate_failed, messageValue) : state == 4 ? res.getString(com.mideto.map.sdk.R.string.map_activate_retry) : state == 5 ? res.getString(com.mideto.map.sdk.R.string.map_rights_expired) : ""; titleView.setText(label); iconView.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE); }
    }
}
