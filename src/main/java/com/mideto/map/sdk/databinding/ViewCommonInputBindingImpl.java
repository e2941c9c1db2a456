/*
 * Binds the view_common_input layout: a toolbar, a title TextView, a ClearEditTextView input and a
 * save Button. mapBindings collects these four views after the root, and the constructor passes
 * them to the parent in that order. Only the title carries data: setTitle stores it, raises bit
 * 0x1 and requests a rebind, and executeBindings writes it into the title view. The toolbar, input
 * and button are exposed through the parent without any bound value.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_common_input: maps its views by their ids and shows its values in them.
 */
public class ViewCommonInputBindingImpl extends ViewCommonInputBinding {
    /**
     * The order must match the constructor casts: 1 ToolbarView, 2 TextView, 3 ClearEditTextView,
     * 4 Button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.edt_input, 3);
        sViewsWithIds.put(R.id.btn_save, 4);
    }
    private long mDirtyFlags = -1L;

    public ViewCommonInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 5 is the root plus four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ViewCommonInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.mideto.map.sdk.ui.view.common.ClearEditTextView) bindings[3]
            , (android.widget.Button) bindings[4]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Raises all bits so the first pass writes the title, which is null until setTitle is
        // called.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setTitle(@Nullable java.lang.String title) {
        // Only the flag change is locked; executeBindings reads the field after taking the flags.
        this.title = title;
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
            // Clearing here lets hasPendingBindings report false until the next setTitle or
            // invalidateAll.
            mDirtyFlags = 0;
        }
        java.lang.String titleValue = this.title;
        // A null title empties the view, and setting the same string again leaves the text alone
        // because the adapter skips equal text.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, titleValue); }
    }
}
