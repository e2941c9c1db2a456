/*
 * Binds a SearchRouteItem and two Boolean flags to a row of three text views and a divider. Each
 * setter stores its value, sets that value's bit in mDirtyFlags, notifies listeners and requests a
 * rebind. executeBindings later takes and clears the bits under the lock and updates only the
 * views whose inputs changed. Bit 0x8 covers the fixed colours, which are applied after
 * construction and after each invalidateAll. The item supplies distance, time and a one-based
 * index; collected and selected feed the state adapters.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mideto.base.ui.binding_adapter.TextViewBindingAdapter2;
import com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter;
import com.mideto.map.sdk.R;
import com.mideto.map.sdk.entity.SearchRouteItem;

import app.binding.ids.IntCodes;

public class ItemSearchRouteBindingImpl extends ItemSearchRouteBinding {

    /**
     * There are no included layouts and no id-only views, so mapBindings fills every slot from the
     * layout's binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.view.View divider;

    public ItemSearchRouteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root ConstraintLayout, 1 to 3 are the index, time and distance
        // texts, and 4 is the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemSearchRouteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing observable is watched, which is why
        // onFieldChange always returns false. The slots are passed in the order the superclass
        // constructor expects: distance [3], index [1], time [2].
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tags that mapBindings used to find each view, so they are not left on
        // the views.
        this.distanceText.setTag(null);
        this.indexText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (android.view.View) bindings[4];
        this.divider.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; until it runs, hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. Bit 0x8 alone is enough because every mask tested in
                // executeBindings (0x9, 0xa, 0xc, 0x8) contains it, so a full pass refreshes every
                // view.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (IntCodes.item == variableId) {
            setRouteItem((com.mideto.map.sdk.entity.SearchRouteItem) variable);
        }
        else if (IntCodes.collected == variableId) {
            setCollected((java.lang.Boolean) variable);
        }
        else if (IntCodes.selected == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRouteItem(SearchRouteItem RouteItem) {
        this.mItem = RouteItem;
        synchronized(this) {
            // Bit 0x1 drives the item-dependent texts (mask 0x9) and nothing else.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntCodes.item);
        super.requestRebind();
    }
    @Override
    public void setCollected(java.lang.Boolean Collected) {
        this.mCollected = Collected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(IntCodes.collected);
        super.requestRebind();
    }
    @Override
    public void setSelected(java.lang.Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(IntCodes.selected);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the bits and clears them under the lock, so a setter that runs
        // during this pass marks work for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchRouteItem item = mItem;
        Boolean collected = mCollected;
        Boolean selected = mSelected;
        String kotlinStringValueOfItemIndex = null;
        String itemDistance = null;
        boolean booleanBoxSafeUnboxCollected = false;
        String itemTime = null;
        int itemIndex1 = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxSelected = false;

        if ((dirtyFlags & 0x9L) != 0) {
                // With a null item the distance and time stay null and the index stays 0, so the
                // index view shows "1".
                if (item != null) {
                    // read item.time
                    itemTime = item.getTime();
                    // read item.index
                    itemIndex1 = item.getIndex();
                    // read item.distance
                    itemDistance = item.getDistance();
                }

                // shown index is one-based
                itemIndex1 = (itemIndex1) + (1);

            kotlinStringValueOfItemIndex = String.valueOf(itemIndex1);
        }
        if ((dirtyFlags & 0xaL) != 0) {
                // safeUnbox turns a null Boolean into false, so an unset flag acts as false.
                booleanBoxSafeUnboxCollected = ViewDataBinding.safeUnbox(collected);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                androidxDatabindingViewDataBindingSafeUnboxSelected = ViewDataBinding.safeUnbox(selected);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Colours are read from resources only on the full pass (bit 0x8), not on every item
            // change.
            ViewBindingAdapter.setBackground(this.divider, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(divider, R.color.line_bg)));
            // Passes the normal colour first and the route_line_select colour last, with the five
            // states in between left null.
            TextViewBindingAdapter2.bindTextColorStates(this.distanceText, ViewDataBinding.getColorFromResource(distanceText, R.color.text_2_color), null, null, null, null, null, ViewDataBinding.getColorFromResource(distanceText, R.color.route_line_select));
            TextViewBindingAdapter2.bindTextColorStates(this.indexText, ViewDataBinding.getColorFromResource(indexText, R.color.text_1_color), null, null, null, null, null, ViewDataBinding.getColorFromResource(indexText, R.color.route_line_select));
            TextViewBindingAdapter2.bindTextColorStates(this.timeText, ViewDataBinding.getColorFromResource(timeText, R.color.text_1_color), null, null, null, null, null, ViewDataBinding.getColorFromResource(timeText, R.color.route_line_select));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Runs when selected changes or on a full pass, using false when selected is null.
            ViewMarginBindingAdapter.setInvisible(this.divider, androidxDatabindingViewDataBindingSafeUnboxSelected);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Null text values are passed through as they are.
            TextViewBindingAdapter.setText(this.distanceText, itemDistance);
            TextViewBindingAdapter.setText(this.indexText, kotlinStringValueOfItemIndex);
            TextViewBindingAdapter.setText(this.timeText, itemTime);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // All three texts take the same collected state.
            ViewMarginBindingAdapter.setSelectedState(this.distanceText, booleanBoxSafeUnboxCollected);
            ViewMarginBindingAdapter.setSelectedState(this.indexText, booleanBoxSafeUnboxCollected);
            ViewMarginBindingAdapter.setSelectedState(this.timeText, booleanBoxSafeUnboxCollected);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): collected
        flag 2 (0x4L): selected
        flag 3 (0x8L): static bindings
    flag mapping end*/
}
