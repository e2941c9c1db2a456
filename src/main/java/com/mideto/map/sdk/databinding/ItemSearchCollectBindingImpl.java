/*
 * Binds one search-collect list row, showing an item's description text and two icons whose
 * drawables depend on a selected flag and a count. The setters for item, selected and count each
 * store the value, set their own bit in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the lock and updates only the views that depend on them. Bit
 * 0x8 marks a full rebind, which also applies the fixed divider background and text colours.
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

import com.mideto.base.ui.binding_adapter.ImageViewBindingAdapter2;

import app.binding.ids.IntCodes;

/**
 * Concrete row binding: it takes its views from the inflated layout and turns the three variables
 * into drawables and text.
 */
public class ItemSearchCollectBindingImpl extends ItemSearchCollectBinding  {

    /**
     * Both tables are null, so mapBindings finds every view through its binding tag rather than by
     * view id.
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
     * Pending-change bits: 0x1 item, 0x2 selected, 0x4 count, 0x8 full rebind. It starts as all
     * ones, and the constructor's invalidateAll then replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchCollectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root container, slots 1 to 4 are the icons and texts passed to the
        // superclass, and slot 5 is the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemSearchCollectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.icon.setTag(null);
        this.checkIcon.setTag(null);
        this.mContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mDividerView = (android.view.View) bindings[5];
        this.mDividerView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        // The root's tag is set last, only after every view's binding tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 rather than OR-ing is enough, because every mask tested in
                // executeBindings (0x9, 0xa, 0xc, 0x8) includes 0x8.
                mDirtyFlags = 0x8L;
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
        // Casts the object to the variable's type, so a value of the wrong type throws
        // ClassCastException; an unknown id returns false without changing anything.
        if (IntCodes.ITEM == variableId) {
            setItem((com.mideto.map.sdk.entity.SearchResultItem) variable);
        }
        else if (IntCodes.SELECTED == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else if (IntCodes.COUNT == variableId) {
            setCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.mideto.map.sdk.entity.SearchResultItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntCodes.ITEM);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(IntCodes.SELECTED);
        super.requestRebind();
    }
    @Override
    public void setCount(@Nullable java.lang.Integer Count) {
        this.mCount = Count;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(IntCodes.COUNT);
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
            // The bits are copied and cleared under the lock, so a setter that runs during this
            // pass queues a new rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // flag bits: 0x1 item, 0x2 selected, 0x4 count, 0x8 full rebind
        com.mideto.map.sdk.entity.SearchResultItem item = mItem;
        java.lang.Boolean selected = mSelected;
        java.lang.Integer count = mCount;
        java.lang.String descriptionTextItem = null;
        android.graphics.drawable.Drawable iconNormalDrawable = null;
        android.graphics.drawable.Drawable iconPressedDrawable = null;
        int safeUnboxCount = 0;
        boolean countIsZero = false;
        android.graphics.drawable.Drawable homeOrCompanyDrawable = null;
        android.graphics.drawable.Drawable checkIconDrawable = null;

        // The title text is recomputed when the item changes or on a full rebind; a null item
        // leaves the text null.
        if ((dirtyFlags & 0x9L) != 0) {
            if (item != null) {
                descriptionTextItem = item.getDescriptionText();
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // safeUnbox turns a null Boolean into false, so a missing selected value chooses the
            // delete drawables.
            boolean safeUnboxSelected = androidx.databinding.ViewDataBinding.safeUnbox(selected);
            if ((dirtyFlags & 0xaL) != 0) {
                if (safeUnboxSelected) {
                        dirtyFlags |= 0xa0L;
                }
                else {
                        dirtyFlags |= 0x50L;
                }
            }
            // Selected true picks the add normal/pressed pair, and false picks the delete pair;
            // both come from the icon's context.
            iconNormalDrawable = AppCompatResources.getDrawable(icon.getContext(), safeUnboxSelected ? com.mideto.map.sdk.R.drawable.ic_search_collect_add_normal : com.mideto.map.sdk.R.drawable.ic_search_collect_delete_normal);
            iconPressedDrawable = AppCompatResources.getDrawable(icon.getContext(), safeUnboxSelected ? com.mideto.map.sdk.R.drawable.ic_search_collect_add_pressed : com.mideto.map.sdk.R.drawable.ic_search_collect_delete_pressed);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // A null count unboxes to 0.
            safeUnboxCount = androidx.databinding.ViewDataBinding.safeUnbox(count);
            countIsZero = safeUnboxCount == 0;
            if ((dirtyFlags & 0xcL) != 0) {
                if (countIsZero) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Bit 0x100 is only set just above when the count is non-zero, so the home/company lookup
        // is skipped for a zero count.
        if ((dirtyFlags & 0x100L) != 0) {
            boolean countIsOne = safeUnboxCount == 1;
            if ((dirtyFlags & 0x100L) != 0) {
                if (countIsOne) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // A count of 1 gives the home drawable, and any other non-zero count gives the company
            // drawable.
            homeOrCompanyDrawable = AppCompatResources.getDrawable(checkIcon.getContext(), countIsOne ? com.mideto.map.sdk.R.drawable.theme_ivi_ic_location_home : com.mideto.map.sdk.R.drawable.theme_ivi_ic_location_company);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Worked cases: count 0 or null gives the plain location drawable, count 1 gives home,
            // count 3 gives company.
            checkIconDrawable = countIsZero ? AppCompatResources.getDrawable(checkIcon.getContext(), com.mideto.map.sdk.R.drawable.theme_ivi_ic_location) : homeOrCompanyDrawable;
        }
        // execute the binding
        if ((dirtyFlags & 0xaL) != 0) {
            // Only the pressed and normal drawable slots of the adapter are filled for the action
            // icon.
            ImageViewBindingAdapter2.bindImageDrawables(this.icon, null, null,  null, null, iconPressedDrawable, null, iconNormalDrawable, null, null);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ImageViewBindingAdapter2.bindImageDrawables(this.checkIcon, null, null,  null, null, null, null, checkIconDrawable, null, null);
        }
        // These colours are fixed resources, so they are applied only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(mDividerView, androidx.databinding.adapters.Converters.convertColorToDrawable( androidx.databinding.ViewDataBinding.getColorFromResource(mDividerView, com.mideto.map.sdk.R.color.line_bg)));
            titleText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.titleText, com.mideto.map.sdk.R.color.text_2_color));
            subtitleText.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.subtitleText, com.mideto.map.sdk.R.color.text_1_color));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, descriptionTextItem);
        }
    }


}
