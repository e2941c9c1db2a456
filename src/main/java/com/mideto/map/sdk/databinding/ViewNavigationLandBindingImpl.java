/*
 * Binds a landscape navigation overlay: the maneuver panel, the trip panel's time and distance
 * text, and the compass, zoom, group and recenter buttons, with no home or mirror button. Setters
 * store their input, mark one dirty bit each and request a rebind. executeBindings reads and
 * clears the mask under the instance lock, then updates only the views whose bits were set.
 * Boolean inputs choose VISIBLE or GONE, null meaning false, and time and distance text each join
 * a value with its unit.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_navigation_land: maps its views by their ids and shows its values in them.
 */
public class ViewNavigationLandBindingImpl extends ViewNavigationLandBinding {
    /**
     * Each id's slot is the index the private constructor reads from bindings; slot 0 stays the
     * root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.maneuver_view, 1);
        sViewsWithIds.put(R.id.hud_layout, 2);
        sViewsWithIds.put(R.id.hud_info_container, 3);
        sViewsWithIds.put(R.id.btn_compass, 4);
        sViewsWithIds.put(R.id.btn_compass_top, 5);
        sViewsWithIds.put(R.id.btn_zoom_up, 6);
        sViewsWithIds.put(R.id.btn_zoom_down, 7);
        sViewsWithIds.put(R.id.btn_group, 8);
        sViewsWithIds.put(R.id.btn_recenter, 9);
        sViewsWithIds.put(R.id.trip_panel, 10);
        sViewsWithIds.put(R.id.iv_zoom, 11);
        sViewsWithIds.put(R.id.remaining_time_view, 12);
        sViewsWithIds.put(R.id.remaining_distance_view, 13);
        sViewsWithIds.put(R.id.arrive_time_view, 14);
        sViewsWithIds.put(R.id.iv_home, 15);
        sViewsWithIds.put(R.id.iv_setting, 16);
    }
    /**
     * Bits run from 0x1 for showTopCross to 0x800 for distanceUnit; the initial all-ones value
     * forces every view update on the first pass.
     */
    private long mDirtyFlags = -1L;

    public ViewNavigationLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root plus the 16 ids above; the count and the id map must change together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private ViewNavigationLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow slot order; a view of another type at a mapped id makes construction
        // throw ClassCastException.
        super(bindingComponent, root, 0
            , (com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
        );
        ((View) bindings[0]).setTag(null);
        // Attaches this binding to the root view, then invalidateAll schedules the first pass over
        // every input.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every bit set means executeBindings will rewrite all bound views.
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending work.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is accepted by id; callers must use the typed setters.
        return false;
    }

    @Override
    public void setShowTopCross(@Nullable java.lang.Boolean showTopCross) {
        this.showTopCross = showTopCross;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    /**
     * The stored flag is inverted at bind time, so true removes the trip panel.
     */
    @Override
    public void setInoperable(@Nullable java.lang.Boolean inoperable) {
        this.inoperable = inoperable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    /**
     * Bit 0x4 together with the pressed bit 0x8 forms mask 0xc for the recenter image.
     */
    @Override
    public void setNoTrackingNormal(@Nullable android.graphics.drawable.Drawable noTrackingNormal) {
        this.noTrackingNormal = noTrackingNormal;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setNoTrackingPressed(@Nullable android.graphics.drawable.Drawable noTrackingPressed) {
        this.noTrackingPressed = noTrackingPressed;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    /**
     * Only visibility depends on this flag; the image comes from the drawable setters.
     */
    @Override
    public void setShowRecenter(@Nullable java.lang.Boolean showRecenter) {
        this.showRecenter = showRecenter;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setShowManeuver(@Nullable java.lang.Boolean showManeuver) {
        this.showManeuver = showManeuver;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setShowGroup(@Nullable java.lang.Boolean showGroup) {
        this.showGroup = showGroup;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }
    @Override
    public void setArriveTime(@Nullable java.lang.String arriveTime) {
        this.arriveTime = arriveTime;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        requestRebind();
    }
    /**
     * Bits 0x100 and 0x200 share one text, so a new unit alone still rewrites the time text.
     */
    @Override
    public void setRemainingTime(@Nullable java.lang.String remainingTime) {
        this.remainingTime = remainingTime;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        requestRebind();
    }
    @Override
    public void setRemainingTimeUnit(@Nullable java.lang.String remainingTimeUnit) {
        this.remainingTimeUnit = remainingTimeUnit;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        requestRebind();
    }
    /**
     * Bits 0x400 and 0x800 share the distance text in the same way.
     */
    @Override
    public void setRemainingDistance(@Nullable java.lang.String remainingDistance) {
        this.remainingDistance = remainingDistance;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        requestRebind();
    }
    @Override
    public void setDistanceUnit(@Nullable java.lang.String distanceUnit) {
        this.distanceUnit = distanceUnit;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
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
            // The mask is read and zeroed inside the lock, so a setter running during this pass
            // marks its bit again for the next one.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null Boolean unboxes to false, which hides the tied view.
        boolean showTopCrossValue = safeUnbox(this.showTopCross);
        boolean inoperableValue = safeUnbox(this.inoperable);
        android.graphics.drawable.Drawable noTrackingNormalValue = this.noTrackingNormal;
        android.graphics.drawable.Drawable noTrackingPressedValue = this.noTrackingPressed;
        boolean showRecenterValue = safeUnbox(this.showRecenter);
        boolean showManeuverValue = safeUnbox(this.showManeuver);
        boolean showGroupValue = safeUnbox(this.showGroup);
        java.lang.String arriveTimeValue = this.arriveTime;
        java.lang.String remainingTimeValue = this.remainingTime;
        java.lang.String remainingTimeUnitValue = this.remainingTimeUnit;
        java.lang.String remainingDistanceValue = this.remainingDistance;
        java.lang.String distanceUnitValue = this.distanceUnit;
        // Skipped when the normal drawable is null, which leaves the current image. Pressed comes
        // first since a StateListDrawable takes the first entry whose states match, and the empty
        // set matches all.
        if ((dirty & 0xcL) != 0) { if (noTrackingNormalValue != null) { android.graphics.drawable.StateListDrawable icon = new android.graphics.drawable.StateListDrawable(); if (noTrackingPressedValue != null) icon.addState(new int[] {android.R.attr.state_pressed}, noTrackingPressedValue); icon.addState(new int[0], noTrackingNormalValue); btnRecenter.setImageDrawable(icon); } }
        if ((dirty & 0x10L) != 0) { btnRecenter.setVisibility((showRecenterValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x20L) != 0) { maneuverView.setVisibility((showManeuverValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x40L) != 0) { btnGroup.setVisibility((showGroupValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x1L) != 0) { btnCompassTop.setVisibility((showTopCrossValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x80L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(arriveTimeView, arriveTimeValue); }
        // Value "3" with unit "km" gives "3km"; either null part drops out as "".
        if ((dirty & 0x300L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(remainingTimeView, (remainingTimeValue != null ? remainingTimeValue : "") + (remainingTimeUnitValue != null ? remainingTimeUnitValue : "")); }
        if ((dirty & 0xc00L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(remainingDistanceView, (remainingDistanceValue != null ? remainingDistanceValue : "") + (distanceUnitValue != null ? distanceUnitValue : "")); }
        // With inoperable null or false the trip panel is shown.
        if ((dirty & 0x2L) != 0) { tripPanel.setVisibility((!inoperableValue) ? View.VISIBLE : View.GONE); }
    }
}
