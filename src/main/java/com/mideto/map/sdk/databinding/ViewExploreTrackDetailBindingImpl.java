/*
 * Shows one ExploreItem in the view_explore_track_detail layout. setItem stores the item, sets the
 * only dirty bit, 0x1, and requests a rebind. executeBindings then copies the item's name,
 * category, description, user, time, like count, distance and duration strings into text views,
 * and maps two integer flags to selected states. Because all ten updates share one bit, each
 * setItem call refreshes every view at once.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_explore_track_detail: maps its views by their ids and shows its values in them.
 */
public class ViewExploreTrackDetailBindingImpl extends ViewExploreTrackDetailBinding {
    /**
     * Twelve ids take slots 1 to 12, with the root at slot 0, so mapBindings is asked for 13
     * entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.name_view, 2);
        sViewsWithIds.put(R.id.category_view, 3);
        sViewsWithIds.put(R.id.user_view, 4);
        sViewsWithIds.put(R.id.time_view, 5);
        sViewsWithIds.put(R.id.distance_view, 6);
        sViewsWithIds.put(R.id.duration_view, 7);
        sViewsWithIds.put(R.id.description_view, 8);
        sViewsWithIds.put(R.id.rating_bar, 9);
        sViewsWithIds.put(R.id.root_layout, 10);
        sViewsWithIds.put(R.id.title_view, 11);
        sViewsWithIds.put(R.id.subtitle_view, 12);
    }
    /**
     * Only bit 0x1 (item) is used. The initial -1 makes the first pass run with a null item, which
     * writes null to every text and false to both selected states.
     */
    private long mDirtyFlags = -1L;

    public ViewExploreTrackDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private ViewExploreTrackDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot order in sViewsWithIds. Slot 7 is durationView, so ids added
        // later must keep the two lists aligned.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.mideto.map.sdk.ui.view.common.RatingBar) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks every bit dirty and requests the first pass after the views are stored.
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
        // No variable is accepted by id, so data must come through setItem.
        return false;
    }

    @Override
    public void setItem(@Nullable com.mideto.map.sdk.entity.ExploreItem item) {
        this.item = item;
        synchronized (this) {
            // Calling setItem with the same item still sets 0x1, so the whole item is read again
            // on the next pass.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ExploreItem fields are not observed, so in-place edits reach the screen only after
        // another setItem call.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // The flags are taken and cleared under the lock, so a setItem that runs during this
            // pass is picked up by the following pass.
            mDirtyFlags = 0;
        }
        // Read once, so one pass never mixes fields from two different items.
        com.mideto.map.sdk.entity.ExploreItem itemValue = this.item;
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, itemValue != null ? itemValue.getName() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(categoryView, itemValue != null ? itemValue.getCategory() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(descriptionView, itemValue != null ? itemValue.getDescription() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(userView, itemValue != null ? itemValue.getUserName() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(timeView, itemValue != null ? itemValue.getTimeStr() : null); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, itemValue != null ? itemValue.getLikeNumStr() : null); }
        // titleView is selected only when getILike() is exactly 1. For example, 0 or 2 both leave
        // it unselected.
        if ((dirty & 0x1L) != 0) { titleView.setSelected(itemValue != null && itemValue.getILike() == 1); }
        // rootLayout is selected only when getIRate() is exactly 1.
        if ((dirty & 0x1L) != 0) { rootLayout.setSelected(itemValue != null && itemValue.getIRate() == 1); }
        // distanceView shows the item's distance string.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(distanceView, itemValue != null ? itemValue.getDistanceStr() : null); }
        // durationView shows the item's duration string, null when there is no item.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(durationView, itemValue != null ? itemValue.getDurationStr() : null); }
    }
}
