/*
 * Name, info and time texts of a preview card are filled from either a track or a waypoint entity.
 * The constructor collects three text views and three frames by id for the base class. Each of the
 * two setters stores its entity, sets one bit and asks for a rebind. executeBindings takes a
 * snapshot of the bits and recomputes only the texts and the visibility that depend on the changed
 * entity. The track takes precedence over the waypoint wherever both could supply a value.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_preview_detail: maps its views by their ids and shows its values in them.
 */
public class ViewPreviewDetailBindingImpl extends ViewPreviewDetailBinding {
    /**
     * These six ids fill slots 1 to 6 of the mapped array, with the root in slot 0, so 7 is passed
     * to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.name_view, 1);
        sViewsWithIds.put(R.id.info_view, 2);
        sViewsWithIds.put(R.id.time_view, 3);
        sViewsWithIds.put(R.id.frame_one, 4);
        sViewsWithIds.put(R.id.frame_two, 5);
        sViewsWithIds.put(R.id.frame_three, 6);
    }
    /**
     * All bits start set, so the first pass fills every text even if no entity has been set.
     */
    private long mDirtyFlags = -1L;

    public ViewPreviewDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ViewPreviewDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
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
        // Entities must be set through the typed setters; the generic id-based path accepts
        // nothing.
        return false;
    }

    @Override
    public void setTrackEntity(@Nullable com.mideto.map.sdk.db.entity.TrackEntity trackEntity) {
        this.trackEntity = trackEntity;
        synchronized (this) {
            // The track uses bit 0x1 and the waypoint uses bit 0x2.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setWayPointEntity(@Nullable com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity) {
        this.wayPointEntity = wayPointEntity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes inside an entity object do not trigger a rebind; the setter must be called
        // again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // The snapshot and the clear happen under the same lock, so a concurrent setter's bit
            // survives for the next pass.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.db.entity.TrackEntity trackEntityValue = this.trackEntity;
        com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntityValue = this.wayPointEntity;
        // The mask 0x3 is used because the name can come from either entity: the track's name if a
        // track is set, otherwise the waypoint's name, otherwise null.
        if ((dirty & 0x3L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, trackEntityValue != null ? trackEntityValue.getName() : wayPointEntityValue != null ? wayPointEntityValue.getName() : null); }
        // For a track, the info is its distance and duration strings separated by two spaces. For
        // a waypoint, it is latitude and longitude to five decimals. Locale.ROOT keeps a dot as
        // the decimal mark, so latitude 1.5 and longitude 2.25 give "1.50000, 2.25000".
        if ((dirty & 0x3L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(infoView, trackEntityValue != null ? trackEntityValue.getDistanceStr() + "  " + trackEntityValue.getDurationStr() : wayPointEntityValue != null ? String.format(java.util.Locale.ROOT, "%.5f, %.5f", wayPointEntityValue.getPoint().latitude(), wayPointEntityValue.getPoint().longitude()) : null); }
        // Only a track supplies a time, so this line and the next depend on bit 0x1 alone. A
        // waypoint leaves the time text empty.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(timeView, trackEntityValue != null ? trackEntityValue.getTimeStr() : null); }
        // frameTwo is shown exactly when a track is set and is GONE otherwise.
        if ((dirty & 0x1L) != 0) { frameTwo.setVisibility((trackEntityValue != null) ? View.VISIBLE : View.GONE); }
    }
}
