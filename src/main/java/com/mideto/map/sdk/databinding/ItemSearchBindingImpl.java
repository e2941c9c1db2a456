/*
 * Concrete binding for a search-result row. setItem stores the item, sets dirty bit 0 under the
 * lock and requests a rebind. executeBindings copies and clears the flags, then writes the item's
 * name and, on a full invalidation, the fixed icon, divider background and text colors. Bit 1
 * marks the static resources and is part of the item mask, so invalidateAll, called from the
 * constructor, binds everything once.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mideto.map.sdk.R;
import com.mideto.map.sdk.entity.SearchResultItem;

import app.binding.ids.IntCodes;

public class ItemSearchBindingImpl extends ItemSearchBinding {
    @Override
    public void setItem(@Nullable SearchResultItem item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x01L;
        }
        notifyPropertyChanged(IntCodes.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // bit 0: item, bit 1: static resources
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        SearchResultItem item = this.item;
        long itemDirty = 3L & dirtyFlags;
        // The name is null when the item is null or not dirty. It is used only when itemDirty is
        // nonzero, so the not-dirty case never reaches a view.
        String name = itemDirty != 0L && item != null ? item.getName() : null;
        // Bit 1 is set only by invalidateAll, so these lookups do not repeat on each setItem.
        if ((dirtyFlags & 2L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(icon,
                    AppCompatResources.getDrawable(icon.getContext(), R.drawable.ic_history));
            ViewBindingAdapter.setBackground(divider,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(divider, R.color.line_bg)));
            titleText.setTextColor(ViewDataBinding.getColorFromResource(titleText, R.color.text_2_color));
            subtitleText.setTextColor(ViewDataBinding.getColorFromResource(subtitleText, R.color.text_1_color));
        }
        if (itemDirty != 0L) {
            // The item's name goes to subtitleText. A null item or null name clears the text.
            TextViewBindingAdapter.setText(subtitleText, name);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 1 alone is enough because the item mask 3 includes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (IntCodes.item == variableId) {
            setItem((com.mideto.map.sdk.entity.SearchResultItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so this never asks for a rebind.
        return false;
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.view.View divider;

    // Main binding constructor
    public ItemSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 root, 1 icon, 2 subtitle text, 3 title text, 4 divider. sViewsWithIds is
        // null, so every view is found by its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // Narrows the all-ones initial flags to bit 1, which yields one full first bind.
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
