/*
 * Holds the views and bound values of a text field with a clear button. edtInput and clearButton
 * are fixed at construction. The four variables are written through abstract setters, which a
 * concrete subclass must supply, and read back through plain getters that return the protected
 * fields.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public abstract class ViewClearEditTextBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.EditText edtInput;
    @NonNull
    public final android.widget.ImageView clearButton;
    // variables
    protected TextViewBindingAdapter.AfterTextChanged textWatcher;
    protected java.lang.String hint;
    protected java.lang.String inputText;
    /**
     * Boxed, so null means no value has been given, which is distinct from false; unbox it only
     * after a null check.
     */
    protected java.lang.Boolean clearVisible;


    /**
     * localFieldCount is passed straight to ViewDataBinding, which sizes its list of observed
     * fields from it.
     */
    protected ViewClearEditTextBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText EditText
        , android.widget.ImageView ClearButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.edtInput = EditText;
        this.clearButton = ClearButton;
    }




    public abstract void setTextWatcher(@Nullable TextViewBindingAdapter.AfterTextChanged TextWatcher);
    public abstract void setHint(@Nullable java.lang.String Hint);
    public abstract void setClearVisible(@Nullable java.lang.Boolean ClearVisible);
    public abstract void setInputText(@Nullable java.lang.String InputText);

    @Nullable
    public androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged getTextWatcher() {
        return textWatcher;
    }

    @Nullable
    public java.lang.String getHint() {
        return hint;
    }

    @Nullable
    public java.lang.String getInputText() {
        return inputText;
    }

    @Nullable
    public java.lang.Boolean getClearVisible() {
        return clearVisible;
    }
}
