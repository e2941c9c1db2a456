/*
 * Writes five text fields of a track detail card from one track entity. setTrackEntity stores the
 * entity, sets bit 0x1 under the lock and requests a rebind; executeBindings takes and clears the
 * bits and, when bit 0x1 is set, rewrites all five texts from the entity's getters.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_track_detail: maps its views by their ids and shows its values in them.
 */
public class ViewTrackDetailBindingImpl extends ViewTrackDetailBinding {
    /**
     * Slot 0 is the root; the five ids fill slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.text_view1, 1);
        sViewsWithIds.put(R.id.text_view2, 2);
        sViewsWithIds.put(R.id.text_view3, 3);
        sViewsWithIds.put(R.id.text_view4, 4);
        sViewsWithIds.put(R.id.text_view5, 5);
    }
    /**
     * Only bit 0x1 (track entity) is used; -1L makes the first pass fill the texts.
     */
    private long mDirtyFlags = -1L;

    public ViewTrackDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ViewTrackDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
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
        // Accepts no id, so the entity is set only through setTrackEntity.
        return false;
    }

    @Override
    public void setTrackEntity(@Nullable com.mideto.map.sdk.db.entity.TrackEntity trackEntity) {
        this.trackEntity = trackEntity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
            // Reading and clearing the bits under the lock keeps an entity set during the update
            // from being dropped.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.db.entity.TrackEntity trackEntityValue = this.trackEntity;
        // All five lines share bit 0x1, so any new entity refreshes every text together. A null
        // entity clears all five rather than leaving the previous track's values.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView1, trackEntityValue != null ? trackEntityValue.getName() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView2, trackEntityValue != null ? trackEntityValue.getDistanceStr() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView3, trackEntityValue != null ? trackEntityValue.getDurationStr() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView4, trackEntityValue != null ? trackEntityValue.getTimeStr() : null); }
        // The fifth text shows the nickname; the texts before it show the entity's name, distance,
        // duration and time strings in that order.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView5, trackEntityValue != null ? trackEntityValue.getNickname() : null); }
    }
}
