/*
 * Binds one search-result row, showing a one-based position, the name and the description of a
 * SearchResultItem. setResultItem stores the item, sets bit 0x1 and requests a rebind.
 * executeBindings clears the bits under the lock and recomputes the three strings. Bit 0x2 marks a
 * full rebind, which also applies the divider background and the fixed text colours.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.binding.ids.IntCodes;

/**
 * Concrete result-row binding built from five tagged views in the inflated layout.
 */
public class ItemSearchResultBindingImpl extends ItemSearchResultBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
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

    public ItemSearchResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemSearchResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the description, slot 1 the index and slot 2 the name; the container is slot 0
        // and the divider slot 4.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mDividerView = (android.view.View) bindings[4];
        this.mDividerView.setTag(null);
        this.mDescriptionText.setTag(null);
        this.mIndexText.setTag(null);
        this.mNameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The item mask 0x3 includes this bit, so a full rebind also refreshes all three
                // texts.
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
            setResultItem((com.mideto.map.sdk.entity.SearchResultItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResultItem(@Nullable com.mideto.map.sdk.entity.SearchResultItem ResultItem) {
        this.mItem = ResultItem;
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
            // The bits are copied and cleared under the lock, so changes made during binding queue
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.entity.SearchResultItem resultItem = mItem;
        java.lang.String mDescriptionTextResultItemDescriptionText = null;
        java.lang.String mIndexTextStringIncrementResultItemIndex = null;
        java.lang.String nameResultItem = null;
        int resultItemIndex = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item the name and description stay null and the index stays 0.
            if (resultItem != null) {
                mDescriptionTextResultItemDescriptionText = resultItem.getDescriptionText();
                nameResultItem = resultItem.getName();
                resultItemIndex = resultItem.getIndex();
            }

            // the index is shown one-based
            resultItemIndex = resultItemIndex + 1;
            // Worked case: an item index of 4 shows "5", and a null item shows "1".
            mIndexTextStringIncrementResultItemIndex = java.lang.String.valueOf(resultItemIndex);
        }
        // execute the binding
        if ((dirtyFlags & 0x2L) != 0) {
            // The divider and text colours are fixed resources, so they are reapplied only on a
            // full rebind.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(mDividerView, androidx.databinding.adapters.Converters.convertColorToDrawable( androidx.databinding.ViewDataBinding.getColorFromResource(mDividerView, com.mideto.map.sdk.R.color.line_bg)));
            mDescriptionText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.mDescriptionText, com.mideto.map.sdk.R.color.text_2_color));
            mIndexText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.mIndexText, com.mideto.map.sdk.R.color.text_1_color));
            mNameText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.mNameText, com.mideto.map.sdk.R.color.text_1_color));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mDescriptionText, mDescriptionTextResultItemDescriptionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mIndexText, mIndexTextStringIncrementResultItemIndex);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mNameText, nameResultItem);
        }
    }


}
