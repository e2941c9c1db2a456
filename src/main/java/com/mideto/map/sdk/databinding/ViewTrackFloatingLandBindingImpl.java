/*
 * Drives a landscape tracking control with a start button, a menu panel, an info bar with duration
 * and distance, an expand button, a compact stop button and an expanded track panel. Each setter
 * stores its value, sets one bit in mDirtyFlags under the lock and requests a rebind.
 * executeBindings takes and clears the bits, and views that combine several flags use masks
 * covering each flag they read. While tracking, the expanded flag chooses between the full track
 * panel and the compact stop button.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_track_floating_land: maps its views by their ids and shows its values in them.
 */
public class ViewTrackFloatingLandBindingImpl extends ViewTrackFloatingLandBinding {
    /**
     * Slot 0 is the root; the thirteen ids fill slots 1 to 13.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.start_track_button, 1);
        sViewsWithIds.put(R.id.menu_panel, 2);
        sViewsWithIds.put(R.id.way_point_button, 3);
        sViewsWithIds.put(R.id.saved_data_button, 4);
        sViewsWithIds.put(R.id.explore_button, 5);
        sViewsWithIds.put(R.id.track_info_bar, 6);
        sViewsWithIds.put(R.id.duration_view, 7);
        sViewsWithIds.put(R.id.distance_view, 8);
        sViewsWithIds.put(R.id.expand_button, 9);
        sViewsWithIds.put(R.id.land_stop_button, 10);
        sViewsWithIds.put(R.id.track_panel, 11);
        sViewsWithIds.put(R.id.pause_button, 12);
        sViewsWithIds.put(R.id.stop_button, 13);
    }
    /**
     * Bits: 0x1 tracking, 0x2 paused, 0x4 menu visible, 0x8 duration, 0x10 distance, 0x20
     * expanded, 0x40 track finished.
     */
    private long mDirtyFlags = -1L;

    public ViewTrackFloatingLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root plus the thirteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private ViewTrackFloatingLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageButton) bindings[13]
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
        // Returns false for every id; values arrive through the typed setters.
        return false;
    }

    @Override
    public void setTracking(@Nullable java.lang.Boolean tracking) {
        this.tracking = tracking;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setPaused(@Nullable java.lang.Boolean paused) {
        this.paused = paused;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setMenuVisible(@Nullable java.lang.Boolean menuVisible) {
        this.menuVisible = menuVisible;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setDurationText(@Nullable java.lang.String durationText) {
        this.durationText = durationText;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setDistanceText(@Nullable java.lang.String distanceText) {
        this.distanceText = distanceText;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setExpanded(@Nullable java.lang.Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setTrackFinished(@Nullable java.lang.Boolean trackFinished) {
        this.trackFinished = trackFinished;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Reading and zeroing the bits under the lock means a setter racing with this pass
            // leaves its bit for the next rebind.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // safeUnbox maps null to false, so every flag left unset acts as false below.
        boolean trackingValue = safeUnbox(this.tracking);
        boolean pausedValue = safeUnbox(this.paused);
        boolean menuVisibleValue = safeUnbox(this.menuVisible);
        java.lang.String durationTextValue = this.durationText;
        java.lang.String distanceTextValue = this.distanceText;
        boolean expandedValue = safeUnbox(this.expanded);
        boolean trackFinishedValue = safeUnbox(this.trackFinished);
        if ((dirty & 0x1L) != 0) { startTrackButton.setVisibility((!trackingValue) ? View.VISIBLE : View.GONE); }
        // Mask 0x41 covers tracking and finished. Example: tracking true and finished true hide
        // the bar; tracking true and finished null show it, since null counts as false.
        if ((dirty & 0x41L) != 0) { trackInfoBar.setVisibility((trackingValue && !trackFinishedValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x21L) != 0) { trackPanel.setVisibility((trackingValue && expandedValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x21L) != 0) { landStopButton.setVisibility((trackingValue && !expandedValue) ? View.VISIBLE : View.GONE); }
        // The expand button's selected state follows the expanded flag alone and is updated even
        // when not tracking.
        if ((dirty & 0x20L) != 0) { expandButton.setSelected(expandedValue); }
        if ((dirty & 0x4L) != 0) { menuPanel.setVisibility((menuVisibleValue) ? View.VISIBLE : View.GONE); }
        // Paused sets the pause button's selected state, not its visibility.
        if ((dirty & 0x2L) != 0) { pauseButton.setSelected(pausedValue); }
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(durationView, durationTextValue); }
        if ((dirty & 0x10L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(distanceView, distanceTextValue); }
    }
}
