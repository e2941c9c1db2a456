/*
 * Abstract binding for the layout item_saved_point. It has an icon, a name text and a coordinate
 * text view, bound to one nullable WayPointEntity held in point. A subclass implements setPoint,
 * and getPoint returns the stored entity as is. Both inflate overloads delegate to
 * DataBindingUtil.inflate with this layout.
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
 * The binding of layout item_saved_point: its views and the values that it shows.
 */
public abstract class ItemSavedPointBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView coordText;

    /**
     * Nullable and starts null. The getter returns exactly the last value passed to setPoint.
     */
    @Bindable
    protected com.mideto.map.sdk.db.entity.WayPointEntity point;

    protected ItemSavedPointBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView icon, android.widget.TextView nameText, android.widget.TextView coordText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.nameText = nameText;
        this.coordText = coordText;
    }

    public abstract void setPoint(@Nullable com.mideto.map.sdk.db.entity.WayPointEntity point);

    @Nullable
    public com.mideto.map.sdk.db.entity.WayPointEntity getPoint() {
        return point;
    }

    @NonNull
    public static ItemSavedPointBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: no parent and attachToRoot false, so the caller must attach the
        // root.
        return DataBindingUtil.inflate(inflater, R.layout.item_saved_point, null, false);
    }

    @NonNull
    public static ItemSavedPointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same layout under a parent. With attachToRoot false, the parent only provides layout
        // parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_saved_point, root, attachToRoot);
    }
}
