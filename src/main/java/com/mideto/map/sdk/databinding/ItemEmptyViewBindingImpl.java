/*
 * Implements the item_empty_view binding with a bit mask of pending changes: bit 1 marks a new
 * text and bit 2 a full refresh. setText and invalidateAll set bits under the object lock and
 * request a rebind. executeBindings later takes and clears the mask in one locked step and writes
 * only what the bits call for.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;

public class ItemEmptyViewBindingImpl extends ItemEmptyViewBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public ItemEmptyViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings scans the root for two views: slot 0 is the root ConstraintLayout and slot 1
        // is the message TextView passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemEmptyViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops a pending 1; no text update is lost because
            // mask 3 in executeBindings also rewrites the text on a full refresh.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // com.mideto.map.sdk.databinding.ItemEmptyViewBinding
    public void setText(String Text) {
        this.mText = Text;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(IntCodes.text);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (IntCodes.text == variableId) {
            setText((String) variable);
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String number = this.mText;
        // Example: right after construction the mask is 2, so 2 & 3 is nonzero and both the text
        // and the color are set; a later setText leaves 1, so only the text is rewritten.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.messageView, number);
        }
        // The text color comes from a resource and does not depend on mText, so it is applied only
        // on a full refresh.
        if ((dirtyFlags & 2) != 0) {
            TextView textView = this.messageView;
            textView.setTextColor(getColorFromResource(textView, R.color.text_2_color));
        }
    }
}
