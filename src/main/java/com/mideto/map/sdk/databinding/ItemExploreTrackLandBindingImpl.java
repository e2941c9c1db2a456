/*
 * Shows an ExploreItem in layout item_explore_track_land. The constructor maps seven id-tagged
 * views, avatar_view through rate_bar, into an eight-slot array and marks every bit dirty.
 * setExploreItem stores the item, sets bit 0x1 and requests a rebind. executeBindings then writes
 * name, description, distance, duration and time strings into five text views, leaving avatarView
 * and rateBar unbound.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout item_explore_track_land: maps its views by their ids and shows its values in them.
 */
public class ItemExploreTrackLandBindingImpl extends ItemExploreTrackLandBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.avatar_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.description_view, 3);
        sViewsWithIds.put(R.id.distance_view, 4);
        sViewsWithIds.put(R.id.duration_view, 5);
        sViewsWithIds.put(R.id.date_view, 6);
        sViewsWithIds.put(R.id.rate_bar, 7);
    }
    /**
     * -1 marks every pending change at once; 0 means the views match the stored item.
     */
    private long mDirtyFlags = -1L;

    public ItemExploreTrackLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    /**
     * Receives the array filled by mapBindings. The casts at slots 1 to 7 must fit the views with
     * the mapped ids, or construction fails with ClassCastException.
     */
    private ItemExploreTrackLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.mideto.map.sdk.ui.view.common.RatingBar) bindings[7]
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

    /**
     * Returns false for every id, so the generic setter path sets nothing here; setExploreItem is
     * the way in.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setExploreItem(@Nullable com.mideto.map.sdk.entity.ExploreItem exploreItem) {
        this.exploreItem = exploreItem;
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
        // Copies, then zeroes, the flags under the lock. A setExploreItem call from another thread
        // during the pass sets bit 0x1 again and asks for another pass rather than being lost.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.entity.ExploreItem exploreItemValue = this.exploreItem;
        // Worked case: a fresh binding with no item has dirty -1, so (-1 & 0x1) is 1 and all five
        // text views receive null.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, exploreItemValue != null ? exploreItemValue.getName() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(descriptionView, exploreItemValue != null ? exploreItemValue.getDescription() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(distanceView, exploreItemValue != null ? exploreItemValue.getDistanceStr() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(durationView, exploreItemValue != null ? exploreItemValue.getDurationStr() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(dateView, exploreItemValue != null ? exploreItemValue.getTimeStr() : null); }
    }
}
