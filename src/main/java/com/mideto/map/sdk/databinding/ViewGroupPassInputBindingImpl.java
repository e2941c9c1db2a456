/*
 * Binds a text-entry layout: a hint and an after-text callback for edtInput, and the visibility
 * and enabled state of btnSave. Each setter stores its value, marks one bit of mDirtyFlags and
 * requests a rebind. executeBindings then applies only the marked values.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_pass_input: maps its views by their ids and shows its values in them.
 */
public class ViewGroupPassInputBindingImpl extends ViewGroupPassInputBinding {
    /**
     * toolbar, edt_input and btn_save take slots 1 to 3 after the root at slot 0, which is why the
     * size below is 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.edt_input, 2);
        sViewsWithIds.put(R.id.btn_save, 3);
    }
    /**
     * Bits: 0x1 is hint, 0x2 is visible, 0x4 is textWatcher and 0x8 is enabled. The starting value
     * -1 applies all four on the first pass.
     */
    private long mDirtyFlags = -1L;

    public ViewGroupPassInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ViewGroupPassInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.Button) bindings[3]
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
        return false;
    }

    @Override
    public void setHint(@Nullable java.lang.String hint) {
        this.hint = hint;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setVisible(@Nullable java.lang.Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setTextWatcher(@Nullable androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcher) {
        this.textWatcher = textWatcher;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setEnabled(@Nullable java.lang.Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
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
            mDirtyFlags = 0;
        }
        java.lang.String hintValue = this.hint;
        // Null Booleans become false, so setVisible(null) shows btnSave and setEnabled(null)
        // disables it.
        boolean visibleValue = safeUnbox(this.visible);
        androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcherValue = this.textWatcher;
        boolean enabledValue = safeUnbox(this.enabled);
        if ((dirty & 0x1L) != 0) { edtInput.setHint(hintValue); }
        // btnSave is shown when visible is false and set to GONE when visible is true.
        if ((dirty & 0x2L) != 0) { btnSave.setVisibility((!visibleValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x8L) != 0) { btnSave.setEnabled(enabledValue); }
        // Only the after-text-changed callback is supplied; the before and on-changed callbacks
        // and the inverse-binding listener are null. The library swaps out the watcher it added on
        // an earlier pass, so a null textWatcher removes the previous callback.
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(edtInput, null, null, textWatcherValue, null); }
    }
}
