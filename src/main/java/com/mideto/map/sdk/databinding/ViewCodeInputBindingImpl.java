/*
 * Maps the four EditTexts of the view_code_input layout into the parent binding and binds no
 * values to them. mapBindings fills five slots, the root plus four inputs, which the private
 * constructor casts in order. With no setters and no observed fields, the only state is
 * mDirtyFlags. invalidateAll raises it, and executeBindings clears it without touching any view.
 */
package com.mideto.map.sdk.databinding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_code_input: maps its views by their ids and shows its values in them.
 */
public class ViewCodeInputBindingImpl extends ViewCodeInputBinding {
    /**
     * Slots 1 to 4 follow the input order, edt_input1 to edt_input4, which is also the order the
     * constructor passes them to the parent.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.edt_input1, 1);
        sViewsWithIds.put(R.id.edt_input2, 2);
        sViewsWithIds.put(R.id.edt_input3, 3);
        sViewsWithIds.put(R.id.edt_input4, 4);
    }
    private long mDirtyFlags = -1L;

    public ViewCodeInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 5 is the root plus four inputs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ViewCodeInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted, so this returns false for any input.
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields to watch, so no change ever triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // Resetting to 0 is the only effect of a pass; after the first frame,
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }

    }
}
