/*
 * Connects the item_icon_picker layout to its label TextView and keeps an iconName value for it.
 * mapBindings fills a two-slot array from the root view, and slot 1 is handed to the parent as the
 * label. setIconName stores the name, raises bit 0x1 and requests a rebind. executeBindings later
 * takes and clears the flags under the instance lock.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout item_icon_picker: maps its views by their ids and shows its values in them.
 */
public class ItemIconPickerBindingImpl extends ItemIconPickerBinding {
    /**
     * Maps the label's view id to slot 1 of the bindings array; slot 0 is the root, which
     * mapBindings fills itself.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon_label, 1);
    }
    /**
     * Starts with every bit set, so the first executeBindings treats every value as changed.
     */
    private long mDirtyFlags = -1L;

    public ItemIconPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemIconPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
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
            // Stays true from construction, or after any setter, until executeBindings resets the
            // flags to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setIconName(@Nullable java.lang.String iconName) {
        this.iconName = iconName;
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
            // The flags are copied and cleared in one locked step, so a setter that runs during
            // binding raises a fresh bit and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String iconNameValue = this.iconName;

    }
}
