/*
 * Ties the layout resource view_common_input to four typed views and one bindable title. Both
 * inflate methods go through DataBindingUtil, which creates the concrete binding registered for
 * that layout and casts it to this type. The title can only be changed through the abstract
 * setTitle; getTitle returns the stored field.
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
 * The binding of layout view_common_input: its views and the values that it shows.
 */
public abstract class ViewCommonInputBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ClearEditTextView edtInput;
    @NonNull
    public final android.widget.Button btnSave;

    @Bindable
    protected java.lang.String title;

    protected ViewCommonInputBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.TextView titleView, com.mideto.map.sdk.ui.view.common.ClearEditTextView edtInput, android.widget.Button btnSave) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.edtInput = edtInput;
        this.btnSave = btnSave;
    }

    public abstract void setTitle(@Nullable java.lang.String title);

    @Nullable
    public java.lang.String getTitle() {
        return title;
    }

    @NonNull
    public static ViewCommonInputBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null root, layout params from the XML root are not resolved against a parent. Use
        // the three-argument form when the view will go into a container.
        return DataBindingUtil.inflate(inflater, R.layout.view_common_input, null, false);
    }

    @NonNull
    public static ViewCommonInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated tree is added to root at once, and root must then
        // be non-null, or LayoutInflater throws.
        return DataBindingUtil.inflate(inflater, R.layout.view_common_input, root, attachToRoot);
    }
}
