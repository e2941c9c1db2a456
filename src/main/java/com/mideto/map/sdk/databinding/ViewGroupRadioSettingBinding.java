/*
 * Gives typed access to the four views of view_group_radio_setting: a ToolbarView, two
 * ClearEditTextView inputs and a Button. It declares no bindable values and no setters, so callers
 * fill and read the inputs through the view fields themselves.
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
 * The binding of layout view_group_radio_setting (GroupRadioSettingView): the group radio's frequency (secondInputView) and colour code (inputView), and the save button (titleView).
 */
public abstract class ViewGroupRadioSettingBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    /**
     * secondInputView precedes inputView in both the fields and the constructor; both share a
     * type, so swapping them in a call would compile yet bind the wrong inputs.
     */
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ClearEditTextView secondInputView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ClearEditTextView inputView;
    @NonNull
    public final android.widget.Button titleView;


    protected ViewGroupRadioSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, com.mideto.map.sdk.ui.view.common.ClearEditTextView secondInputView, com.mideto.map.sdk.ui.view.common.ClearEditTextView inputView, android.widget.Button titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.secondInputView = secondInputView;
        this.inputView = inputView;
        this.titleView = titleView;
    }



    /**
     * Builds the binding with no parent; add getRoot() to a container to show it.
     */
    @NonNull
    public static ViewGroupRadioSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_radio_setting, null, false);
    }

    /**
     * Inflates with root's layout params and adds the view to root only when attachToRoot is true.
     */
    @NonNull
    public static ViewGroupRadioSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_radio_setting, root, attachToRoot);
    }
}
