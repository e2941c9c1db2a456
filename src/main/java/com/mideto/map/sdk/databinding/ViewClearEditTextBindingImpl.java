/*
 * Binds the view_clear_edit_text layout, an EditText and a clear ImageView, to four values: a text
 * watcher, a hint, an input text and a clear-button visibility. Each setter stores its value,
 * raises its own bit and requests a rebind: 0x1 for the watcher, 0x2 for the hint, 0x4 for the
 * text and 0x8 for visibility. executeBindings reads all four fields but applies only the ones
 * whose bits are set. For example, calling setHint and then setClearVisible before the next frame
 * leaves dirty at 0xA, so only the hint and the button visibility are touched.
 */
package com.mideto.map.sdk.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_clear_edit_text: maps its views by their ids and shows its values in them.
 */
public class ViewClearEditTextBindingImpl extends ViewClearEditTextBinding {
    /**
     * edt_input fills slot 1 (EditText) and clear_button fills slot 2 (ImageView), matching the
     * constructor's casts.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.edt_input, 1);
        sViewsWithIds.put(R.id.clear_button, 2);
    }
    private long mDirtyFlags = -1L;

    public ViewClearEditTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 3 is the root plus two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ViewClearEditTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // All bits start set, so the first pass installs the watcher, hint, text and visibility
        // together.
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
    public void setTextWatcher(@Nullable androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcher) {
        this.textWatcher = textWatcher;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setHint(@Nullable java.lang.String hint) {
        this.hint = hint;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setInputText(@Nullable java.lang.String inputText) {
        this.inputText = inputText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setClearVisible(@Nullable java.lang.Boolean clearVisible) {
        // Null is accepted here; executeBindings turns it into false.
        this.clearVisible = clearVisible;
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
            // Clearing the flags inside the lock means setters that run after this point raise new
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcherValue = this.textWatcher;
        java.lang.String hintValue = this.hint;
        java.lang.String inputTextValue = this.inputText;
        // safeUnbox turns a null Boolean into false, so the clear button is GONE until true is
        // set.
        boolean clearVisibleValue = safeUnbox(this.clearVisible);
        // Only the after-text-changed callback is supplied; the before and on-change slots are
        // null. A null textWatcher installs no after callback.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(edtInput, null, null, textWatcherValue, null); }
        // The hint is set directly on the EditText rather than through an adapter; null removes
        // it.
        if ((dirty & 0x2L) != 0) { edtInput.setHint(hintValue); }
        // TextViewBindingAdapter.setText returns early when the new text equals the current text,
        // so rebinding the same string does not reset the field.
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(edtInput, inputTextValue); }
        // false hides the button with GONE, not INVISIBLE, so it takes no space in the layout.
        if ((dirty & 0x8L) != 0) { clearButton.setVisibility((clearVisibleValue) ? View.VISIBLE : View.GONE); }
    }
}
