/*
 * Abstract binding for the layout item_icon_picker, with one label view and one nullable String
 * variable, iconName. The variable is set through an abstract setter and read back unchanged by
 * the getter. Instances come from DataBindingUtil.inflate for this layout, either detached or
 * under a given parent.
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
 * The binding of layout item_icon_picker: its views and the values that it shows.
 */
public abstract class ItemIconPickerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView iconLabel;

    /**
     * Bindable, so changes can be announced under its generated id. It stays null until
     * setIconName runs.
     */
    @Bindable
    protected java.lang.String iconName;

    protected ItemIconPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView iconLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconLabel = iconLabel;
    }

    public abstract void setIconName(@Nullable java.lang.String iconName);

    @Nullable
    public java.lang.String getIconName() {
        return iconName;
    }

    @NonNull
    public static ItemIconPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_icon_picker, null, false);
    }

    @NonNull
    public static ItemIconPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated root is added to root immediately or only
        // takes its layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_icon_picker, root, attachToRoot);
    }
}
