/*
 * Declares the single text view and the bindable style name of the map-style item layout, and
 * offers two ways to inflate that layout through DataBindingUtil.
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
 * The binding of layout item_setting_map_style: its views and the values that it shows.
 */
public abstract class ItemSettingMapStyleBinding extends ViewDataBinding {
    /**
     * The layout's only bound view; the concrete binding passes it in from the mapped views.
     */
    @NonNull
    public final android.widget.TextView styleText;

    /**
     * Read through getStyleName; changed only through the abstract setter, which the concrete
     * binding implements.
     */
    @Bindable
    protected java.lang.String styleName;

    protected ItemSettingMapStyleBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView styleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.styleText = styleText;
    }

    public abstract void setStyleName(@Nullable java.lang.String styleName);

    @Nullable
    public java.lang.String getStyleName() {
        return styleName;
    }

    /**
     * Inflates without a parent, so layout params from a container are not applied and nothing is
     * attached.
     */
    @NonNull
    public static ItemSettingMapStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_setting_map_style, null, false);
    }

    /**
     * When attachToRoot is true the inflated view is added to root; root may be null only when
     * attachToRoot is false.
     */
    @NonNull
    public static ItemSettingMapStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_setting_map_style, root, attachToRoot);
    }
}
