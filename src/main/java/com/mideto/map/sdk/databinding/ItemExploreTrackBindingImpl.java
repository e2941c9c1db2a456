/*
 * Shows an ExploreItem in layout item_explore_track. The constructor maps seven id-tagged views
 * into an eight-slot array and marks every bit dirty. setItem stores the item and sets bit 0x1. On
 * the next executeBindings, the name, description, distance, duration and time strings fill five
 * text views. The icon and rating views get no bound value.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout item_explore_track: maps its views by their ids and shows its values in them.
 */
public class ItemExploreTrackBindingImpl extends ItemExploreTrackBinding {
    /**
     * Slots 1 to 7 follow the argument order of the superclass constructor; slot 0 is the one view
     * not listed here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.description_view, 3);
        sViewsWithIds.put(R.id.distance_view, 4);
        sViewsWithIds.put(R.id.duration_view, 5);
        sViewsWithIds.put(R.id.date_view, 6);
        sViewsWithIds.put(R.id.rating_view, 7);
    }
    private long mDirtyFlags = -1L;

    public ItemExploreTrackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the seven mapped views plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ItemExploreTrackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Sets only the stored reference and the dirty bit. The views change on the later
     * executeBindings that requestRebind schedules, not inside this call.
     */
    @Override
    public void setItem(@Nullable com.mideto.map.sdk.entity.ExploreItem item) {
        this.item = item;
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
        // Example: after setItem(null) on a bound row, dirty is 0x1, so all five views receive
        // null text.
        com.mideto.map.sdk.entity.ExploreItem itemValue = this.item;
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, itemValue != null ? itemValue.getName() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(descriptionView, itemValue != null ? itemValue.getDescription() : null); }
        // Distance here comes from getDistanceStr, while the point bindings use getLocationStr;
        // dateView shows getTimeStr.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(distanceView, itemValue != null ? itemValue.getDistanceStr() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(durationView, itemValue != null ? itemValue.getDurationStr() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(dateView, itemValue != null ? itemValue.getTimeStr() : null); }
    }
}
