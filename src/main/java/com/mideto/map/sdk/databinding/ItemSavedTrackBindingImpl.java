/*
 * Displays a TrackEntity in the item_saved_track layout, with four TextViews for its name,
 * distance, duration and time. mapBindings yields six slots: the root, an ImageView and the four
 * texts. setTrack stores the entity, raises bit 0x1 and requests a rebind. executeBindings reads
 * the entity's ready-made strings and writes all four texts in one pass; the ImageView gets no
 * value from this class.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout item_saved_track: maps its views by their ids and shows its values in them.
 */
public class ItemSavedTrackBindingImpl extends ItemSavedTrackBinding {
    /**
     * Slot 1 is cast to ImageView and slots 2 to 5 to TextView in the private constructor, so the
     * numbers here and those casts must stay in step.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.distance_text, 3);
        sViewsWithIds.put(R.id.duration_text, 4);
        sViewsWithIds.put(R.id.date_text, 5);
    }
    private long mDirtyFlags = -1L;

    public ItemSavedTrackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 6 is the root plus five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemSavedTrackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Setting all bits here makes the first executeBindings write every text, so that a new
        // row shows no leftover layout text.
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
    public void setTrack(@Nullable com.mideto.map.sdk.db.entity.TrackEntity track) {
        // There is a single variable and a single bit, so there is no finer tracking of which part
        // of the track changed.
        this.track = track;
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
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.db.entity.TrackEntity trackValue = this.track;
        // A null track passes null to each of the four texts, so all of them end up empty.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleText, trackValue != null ? trackValue.getName() : null); }
        // The distance text is taken as returned by getDistanceStr; no formatting happens here.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(distanceText, trackValue != null ? trackValue.getDistanceStr() : null); }
        // The duration comes from getDurationStr unchanged.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(durationText, trackValue != null ? trackValue.getDurationStr() : null); }
        // The date view is filled from getTimeStr.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(dateText, trackValue != null ? trackValue.getTimeStr() : null); }
    }
}
