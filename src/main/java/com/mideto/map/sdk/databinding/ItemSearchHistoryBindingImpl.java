/*
 * Binds one search-history row, filling the name and description texts from a SearchResultItem and
 * hiding the description for history words. setHistoryItem stores the item, sets bit 0x1 and
 * requests a rebind. executeBindings then reads and clears the bits and redraws the affected
 * views. Bit 0x2 marks a full rebind, which also sets the fixed history icon, the divider
 * background and the text colours.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;

import app.binding.ids.IntCodes;

/**
 * Concrete history-row binding built from the inflated layout's tagged views.
 */
public class ItemSearchHistoryBindingImpl extends ItemSearchHistoryBinding  {

    /**
     * Both tables are null, so every view is found through its binding tag.
     */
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
     * by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the container at 0, the icon at 1, the name at 2, the description at 3 and
        // the divider at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemSearchHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mIcon.setTag(null);
        this.mContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mDividerView = (android.view.View) bindings[4];
        this.mDividerView.setTag(null);
        this.mDescriptionText.setTag(null);
        this.mNameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x2 still refreshes the item views, because the item mask 0x3
                // includes this bit.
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
        // Only the item id is accepted; any other id returns false and changes nothing.
        if (IntCodes.ITEM == variableId) {
            setHistoryItem((com.mideto.map.sdk.entity.SearchResultItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHistoryItem(@Nullable com.mideto.map.sdk.entity.SearchResultItem HistoryItem) {
        this.mItem = HistoryItem;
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
            // The bits are copied and cleared under the lock, so changes made during binding
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.entity.SearchResultItem historyItem = mItem;
        java.lang.String descriptionTextHistoryItem = null;
        boolean historyItemHistoryWord = false;
        boolean descriptionVisible = false;
        java.lang.String nameHistoryItem = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null item leaves both strings null and the history-word flag false.
            if (historyItem != null) {
                descriptionTextHistoryItem = historyItem.getDescriptionText();
                nameHistoryItem = historyItem.getName();
                historyItemHistoryWord = historyItem.isHistoryWord();
            }

            // history words have no description line
            descriptionVisible = !historyItemHistoryWord;
        }
        // execute the binding
        if ((dirtyFlags & 0x2L) != 0) {
            // The icon, divider and colours come from fixed resources and are only reapplied on a
            // full rebind.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIcon, AppCompatResources.getDrawable(this.mIcon.getContext(), com.mideto.map.sdk.R.drawable.ic_history));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(mDividerView, androidx.databinding.adapters.Converters.convertColorToDrawable( androidx.databinding.ViewDataBinding.getColorFromResource(mDividerView, com.mideto.map.sdk.R.color.line_bg)));
            mDescriptionText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.mDescriptionText, com.mideto.map.sdk.R.color.text_2_color));
            mNameText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.mNameText, com.mideto.map.sdk.R.color.text_1_color));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mDescriptionText, descriptionTextHistoryItem);
            // The visibility flag goes to a project adapter, and that adapter decides how hidden
            // is shown.
            com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter.setVisible(this.mDescriptionText, descriptionVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mNameText, nameHistoryItem);
        }
    }


}
