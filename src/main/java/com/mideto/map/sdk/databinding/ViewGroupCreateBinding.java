/*
 * Binds the view_group_create layout, exposing six views as final fields and three bindable
 * values, groupName, showPass and passcode, that feed the layout's expressions. Callers inflate it
 * through the static methods, then push values with the abstract setters, which the concrete
 * subclass implements. The getters only read back the protected fields.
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
 * The binding of layout view_group_create (GroupCreateView): the new group's name row, its passcode switch (coverView) and row, and the create button (titleView).
 */
public abstract class ViewGroupCreateBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final android.widget.LinearLayout nameLabel;
    @NonNull
    public final android.widget.TextView nameInputView;
    @NonNull
    public final android.widget.ImageView coverView;
    @NonNull
    public final android.widget.TextView privacyLabel;
    @NonNull
    public final android.widget.Button titleView;

    @Bindable
    protected java.lang.String groupName;
    /**
     * A boxed Boolean that may be null; code reading getShowPass() must check for null before
     * unboxing, or a NullPointerException is thrown.
     */
    @Bindable
    protected java.lang.Boolean showPass;
    @Bindable
    protected java.lang.String passcode;

    /**
     * Views arrive in the same order as the fields are declared, after the three ViewDataBinding
     * arguments.
     */
    protected ViewGroupCreateBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.LinearLayout nameLabel, android.widget.TextView nameInputView, android.widget.ImageView coverView, android.widget.TextView privacyLabel, android.widget.Button titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.nameLabel = nameLabel;
        this.nameInputView = nameInputView;
        this.coverView = coverView;
        this.privacyLabel = privacyLabel;
        this.titleView = titleView;
    }

    /**
     * Each setter accepts null and is implemented by the subclass; the matching protected field is
     * what the getters below return.
     */
    public abstract void setGroupName(@Nullable java.lang.String groupName);
    public abstract void setShowPass(@Nullable java.lang.Boolean showPass);
    public abstract void setPasscode(@Nullable java.lang.String passcode);

    @Nullable
    public java.lang.String getGroupName() {
        return groupName;
    }
    @Nullable
    public java.lang.Boolean getShowPass() {
        return showPass;
    }
    @Nullable
    public java.lang.String getPasscode() {
        return passcode;
    }

    @NonNull
    public static ViewGroupCreateBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so layout params on the XML root are not applied until the view is
        // added somewhere.
        return DataBindingUtil.inflate(inflater, R.layout.view_group_create, null, false);
    }

    @NonNull
    public static ViewGroupCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_create, root, attachToRoot);
    }
}
