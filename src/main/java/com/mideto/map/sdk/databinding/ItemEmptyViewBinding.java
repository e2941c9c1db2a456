/*
 * Declares the binding for the item_empty_view layout: one TextView reference and a String that
 * the concrete subclass stores and shows through setText.
 */
package com.mideto.map.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.R;

public abstract class ItemEmptyViewBinding extends ViewDataBinding {
    public final TextView messageView;

    /**
     * Read by getText, and by executeBindings in ItemEmptyViewBindingImpl, which copies it into
     * messageView.
     */
    protected String mText;

    public abstract void setText(String str);

    protected ItemEmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView messageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageView = messageView;
    }

    /**
     * Fetches the process-wide default binding component, then inflates with no parent and without
     * attaching.
     */
    public static ItemEmptyViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEmptyViewBinding inflate(LayoutInflater inflater, Object component) {
        return (ItemEmptyViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_empty_view, null, false, component);
    }

    @androidx.annotation.Nullable
    public String getText() {
        return mText;
    }
}
