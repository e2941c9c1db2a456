/*
 * Binds one nearby-category row, setting the title from a string resource id that the item
 * supplies. setNearbyItem stores the item, sets bit 0x1 and requests a rebind. executeBindings
 * clears the bits under the lock and updates the title. Bit 0x2 marks a full rebind, which also
 * applies the divider background and title colour.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.binding.ids.IntCodes;

/**
 * Concrete nearby-row binding built from the inflated layout.
 */
public class ItemSearchNearbyBindingImpl extends ItemSearchNearbyBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The icon has no binding expression, so it is found by its view id and put into slot 3
        // rather than through a binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.mideto.map.sdk.R.id.iv_category_icon, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mContainer;
    @NonNull
    private final android.view.View mDividerView;

    /**
     * Bit 0x1 is item changed and bit 0x2 is full rebind. The initial all-ones value is replaced
     * by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchNearbyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSearchNearbyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon's binding tag is not cleared below, because it is located by id and not by tag.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            );
        this.mContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mDividerView = (android.view.View) bindings[2];
        this.mDividerView.setTag(null);
        this.mTitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x3 item mask includes this bit, so a full rebind also resets the title
                // text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than the item id returns false and changes nothing.
        if (IntCodes.ITEM == variableId) {
            setNearbyItem((com.mideto.map.sdk.entity.SearchNearbyItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNearbyItem(@Nullable com.mideto.map.sdk.entity.SearchNearbyItem NearbyItem) {
        this.mItem = NearbyItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntCodes.ITEM);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so changes made during binding are
            // not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.entity.SearchNearbyItem nearbyItem = mItem;
        int strId = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // The title is an int resource id from the item, and it falls back to 0 when no item
            // is set.
            strId = nearbyItem != null ? nearbyItem.getStrId() : 0;
        }
        // execute the binding
        if ((dirtyFlags & 0x2L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(mDividerView, androidx.databinding.adapters.Converters.convertColorToDrawable( androidx.databinding.ViewDataBinding.getColorFromResource(mDividerView, com.mideto.map.sdk.R.color.line_bg)));
            mTitleText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.mTitleText, com.mideto.map.sdk.R.color.text_1_color));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Uses the int overload of setText, which treats strId as a string resource id.
            this.mTitleText.setText(strId);
        }
    }


}
