/*
 * Binds view_group_pass_input, exposing a toolbar, an EditText and a Button. It also carries four
 * bindable values: the hint string, the Booleans visible and enabled, and a textWatcher callback.
 * Callers set these through the abstract setters, which the concrete subclass implements. They
 * read them back through getters that return the protected fields unchanged.
 */
package com.mideto.map.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.R;

/**
 * The binding of layout view_group_pass_input (GroupPassInputView): the four-character passcode field and, unless joining, its save button.
 */
public abstract class ViewGroupPassInputBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    /**
     * Reading the entered text means calling getText() on this EditText, since no bindable value
     * here holds the text.
     */
    @NonNull
    public final android.widget.EditText edtInput;
    @NonNull
    public final android.widget.Button btnSave;

    @Bindable
    protected java.lang.String hint;
    @Bindable
    protected java.lang.Boolean visible;
    /**
     * Typed as TextViewBindingAdapter.AfterTextChanged, the data binding library's single-method
     * callback whose afterTextChanged receives the Editable after a change; null means no callback
     * is stored.
     */
    @Bindable
    protected androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcher;
    /**
     * Boxed Boolean, null until set; unbox it only after a null check.
     */
    @Bindable
    protected java.lang.Boolean enabled;

    protected ViewGroupPassInputBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.EditText edtInput, android.widget.Button btnSave) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.edtInput = edtInput;
        this.btnSave = btnSave;
    }

    public abstract void setHint(@Nullable java.lang.String hint);
    public abstract void setVisible(@Nullable java.lang.Boolean visible);
    /**
     * A lambda taking the Editable fits, as AfterTextChanged has one method.
     */
    public abstract void setTextWatcher(@Nullable androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcher);
    public abstract void setEnabled(@Nullable java.lang.Boolean enabled);

    @Nullable
    public java.lang.String getHint() {
        return hint;
    }
    @Nullable
    public java.lang.Boolean getVisible() {
        return visible;
    }
    @Nullable
    public androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged getTextWatcher() {
        return textWatcher;
    }
    @Nullable
    public java.lang.Boolean getEnabled() {
        return enabled;
    }

    @NonNull
    public static ViewGroupPassInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent.
        return DataBindingUtil.inflate(inflater, R.layout.view_group_pass_input, null, false);
    }

    @NonNull
    public static ViewGroupPassInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_pass_input, root, attachToRoot);
    }
}
