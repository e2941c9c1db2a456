/*
 * Maps the four views of the radio setting layout for its superclass. It declares no variables, so
 * executeBindings only clears the dirty flags and never changes a view.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_radio_setting: maps its views by their ids and shows its values in them.
 */
public class ViewGroupRadioSettingBindingImpl extends ViewGroupRadioSettingBinding {
    /**
     * Slots 1 to 4 follow the root at slot 0, which is why mapBindings gets a size of 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.second_input_view, 2);
        sViewsWithIds.put(R.id.input_view, 3);
        sViewsWithIds.put(R.id.title_view, 4);
    }
    private long mDirtyFlags = -1L;

    public ViewGroupRadioSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ViewGroupRadioSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (com.mideto.map.sdk.ui.view.common.ClearEditTextView) bindings[2]
            , (com.mideto.map.sdk.ui.view.common.ClearEditTextView) bindings[3]
            , (android.widget.Button) bindings[4]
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
            // Returns true only between construction or invalidateAll and the next
            // executeBindings, since nothing else sets a bit.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is refused.
        return false;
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
            // Resetting the flags to 0 is the whole pass, because there are no values to push into
            // the views.
            mDirtyFlags = 0;
        }

    }
}
