/*
 * Binds a SearchSuggestItem to a suggestion row made of an icon, a name text, a detail text and a
 * divider. setItem stores the item, sets bit 0x1 and requests a rebind. executeBindings then
 * clears the bits and applies the work they mark. Bit 0x2 marks the fixed icon and colours, set
 * after construction and after invalidateAll, and item changes update only the name text.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mideto.map.sdk.R;
import com.mideto.map.sdk.entity.SearchSuggestItem;

import app.binding.ids.IntCodes;

public class ItemSuggestSearchBindingImpl extends ItemSuggestSearchBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.view.View divider;

    public ItemSuggestSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root, 1 the icon, 2 the name, 3 the detail text and 4 the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemSuggestSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (android.view.View) bindings[4];
        this.divider.setTag(null);
        this.detailText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // Schedules the first full pass (bit 0x2), which also sets the name because the mask 0x3
        // includes that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value 0x2 is enough for a full refresh because both masks in executeBindings
                // (0x3 and 0x2) contain it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (IntCodes.item == variableId) {
            setItem((com.mideto.map.sdk.entity.SearchSuggestItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(SearchSuggestItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 triggers only the name update, not the fixed icon and colours.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntCodes.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together under the lock, so changes made during binding
        // are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchSuggestItem item = mItem;
        String itemName = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null item leaves the name null, and that null is passed on to the text view.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The icon and the colours never depend on the item, so they are reapplied only when
            // bit 0x2 is set.
            ImageViewBindingAdapter.setImageDrawable(this.icon, AppCompatResources.getDrawable(icon.getContext(), R.drawable.ic_location));
            ViewBindingAdapter.setBackground(this.divider, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(divider, R.color.line_bg)));
            this.detailText.setTextColor(ViewDataBinding.getColorFromResource(detailText, R.color.text_2_color));
            this.nameText.setTextColor(ViewDataBinding.getColorFromResource(nameText, R.color.text_1_color));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs on an item change or on a full pass.
            TextViewBindingAdapter.setText(this.nameText, itemName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): static bindings
    flag mapping end*/
}
