/*
 * Declares the view fields, five bindable string values and the inflate helpers that this layout's
 * binding implementation builds on. The view references are fixed once, in the constructor. The
 * values live in protected fields that are changed through the abstract setters, and the getters
 * return them unchanged. Both inflate methods go through DataBindingUtil with
 * R.layout.view_hud_info.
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
 * The binding of layout view_hud_info: the HUD's panel in navigation: the maneuver icon, the distance to it (topLabel, its unit hint), the road (value), the remaining time (subValue) and distance (unit).
 */
public abstract class ViewHudInfoBinding extends ViewDataBinding {
    /**
     * Non-null references to the six views. They are assigned in the constructor and never
     * reassigned.
     */
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.TextView topLabelView;
    @NonNull
    public final android.widget.TextView hintView;
    @NonNull
    public final android.widget.TextView valueView;
    @NonNull
    public final android.widget.TextView subValueView;
    @NonNull
    public final android.widget.TextView unitView;

    /**
     * Backing values for the setters. Each one is null until its setter is called, and its getter
     * returns whatever was last stored.
     */
    @Bindable
    protected java.lang.String topLabel;
    @Bindable
    protected java.lang.String hint;
    @Bindable
    protected java.lang.String value;
    @Bindable
    protected java.lang.String subValue;
    @Bindable
    protected java.lang.String unit;

    /**
     * _localFieldCount is passed straight to ViewDataBinding, and the view arguments arrive in the
     * same order as the fields above.
     */
    protected ViewHudInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivIcon, android.widget.TextView topLabelView, android.widget.TextView hintView, android.widget.TextView valueView, android.widget.TextView subValueView, android.widget.TextView unitView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.topLabelView = topLabelView;
        this.hintView = hintView;
        this.valueView = valueView;
        this.subValueView = subValueView;
        this.unitView = unitView;
    }

    public abstract void setTopLabel(@Nullable java.lang.String topLabel);
    public abstract void setHint(@Nullable java.lang.String hint);
    public abstract void setValue(@Nullable java.lang.String value);
    public abstract void setSubValue(@Nullable java.lang.String subValue);
    public abstract void setUnit(@Nullable java.lang.String unit);

    @Nullable
    public java.lang.String getTopLabel() {
        return topLabel;
    }
    @Nullable
    public java.lang.String getHint() {
        return hint;
    }
    @Nullable
    public java.lang.String getValue() {
        return value;
    }
    @Nullable
    public java.lang.String getSubValue() {
        return subValue;
    }
    @Nullable
    public java.lang.String getUnit() {
        return unit;
    }

    @NonNull
    public static ViewHudInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root view's layout params are not resolved against a container, and
        // the root is not attached to anything.
        return DataBindingUtil.inflate(inflater, R.layout.view_hud_info, null, false);
    }

    @NonNull
    public static ViewHudInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When a parent is passed, the root's layout params are resolved against it, and
        // attachToRoot set to true also adds the root to that parent.
        return DataBindingUtil.inflate(inflater, R.layout.view_hud_info, root, attachToRoot);
    }
}
