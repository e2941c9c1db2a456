/*
 * Binds one landscape nearby-category row, which has no divider, setting its title from the item's
 * string resource id. setNearbyItem stores the item, sets bit 0x1 and requests a rebind.
 * executeBindings clears the bits under the lock and applies the title. Bit 0x2 marks a full
 * rebind, which also applies the title colour.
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
 * Concrete landscape row binding with three mapped views: the container, the title and the icon.
 */
public class ItemSearchNearbyLandBindingImpl extends ItemSearchNearbyLandBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The icon is found by view id and put into slot 2, because it has no binding expression.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.mideto.map.sdk.R.id.iv_category_icon, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mContainer;

    /**
     * Bit 0x1 is item changed and bit 0x2 is full rebind. The initial all-ones value is replaced
     * by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchNearbyLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSearchNearbyLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mTitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // The bits are copied and cleared under the lock, so later setter calls schedule a
            // fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.entity.SearchNearbyItem nearbyItem = mItem;
        int strId = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // The title comes from a resource id taken from the item, and it is 0 when no item is
            // set.
            strId = nearbyItem != null ? nearbyItem.getStrId() : 0;
        }
        // execute the binding
        if ((dirtyFlags & 0x3L) != 0) {
            this.mTitleText.setText(strId);
        }
        // The colour is a fixed resource, so it is only applied on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            mTitleText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.mTitleText, com.mideto.map.sdk.R.color.text_1_color));
        }
    }


}
