/*
 * Binds the way point editing layout. A colour button, an icon, three row layouts with their
 * TextViews and a save button are kept in final fields. State is an isEdit flag and three String
 * properties, written through abstract setters and read through getters. Instances come from the
 * static inflate methods, which ask DataBindingUtil for view_way_point_edit_detail.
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
 * The binding of layout view_way_point_edit_detail (WayPointEditView): the way point's icon and its name (wayPointAddress), latitude (wayPointName) and longitude (wayPointDescription) rows.
 */
public abstract class ViewWayPointEditDetailBinding extends ViewDataBinding {
    /**
     * Declared as a LinearLayout rather than a Button, so Button-specific methods do not apply.
     * Setting an OnClickListener on it also makes it clickable.
     */
    @NonNull
    public final android.widget.LinearLayout colorButton;
    @NonNull
    public final android.widget.ImageView icon;
    /**
     * The row layouts are held apart from their TextViews, so a listener set on a row is a
     * separate target from any listener on nameView, latitudeView or longitudeView.
     */
    @NonNull
    public final android.widget.LinearLayout nameLayout;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.LinearLayout latitudeLayout;
    @NonNull
    public final android.widget.TextView latitudeView;
    @NonNull
    public final android.widget.LinearLayout longitudeLayout;
    @NonNull
    public final android.widget.TextView longitudeView;
    @NonNull
    public final android.widget.Button saveButton;

    /**
     * isEdit is null until set. Unboxing it as a boolean before then throws NullPointerException,
     * so Boolean.TRUE.equals(getIsEdit()) is the null-tolerant test.
     */
    @Bindable
    protected java.lang.Boolean isEdit;
    @Bindable
    protected java.lang.String wayPointAddress;
    @Bindable
    protected java.lang.String wayPointName;
    @Bindable
    protected java.lang.String wayPointDescription;

    /**
     * Nine views arrive in a fixed order: four LinearLayouts, three TextViews, one ImageView and
     * one Button. Same-typed neighbours such as the three row layouts would compile if swapped but
     * would bind the wrong fields.
     */
    protected ViewWayPointEditDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout colorButton, android.widget.ImageView icon, android.widget.LinearLayout nameLayout, android.widget.TextView nameView, android.widget.LinearLayout latitudeLayout, android.widget.TextView latitudeView, android.widget.LinearLayout longitudeLayout, android.widget.TextView longitudeView, android.widget.Button saveButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorButton = colorButton;
        this.icon = icon;
        this.nameLayout = nameLayout;
        this.nameView = nameView;
        this.latitudeLayout = latitudeLayout;
        this.latitudeView = latitudeView;
        this.longitudeLayout = longitudeLayout;
        this.longitudeView = longitudeView;
        this.saveButton = saveButton;
    }

    /**
     * The setters are abstract and accept null. Their effect on the views is left to the
     * implementing subclass.
     */
    public abstract void setIsEdit(@Nullable java.lang.Boolean isEdit);
    public abstract void setWayPointAddress(@Nullable java.lang.String wayPointAddress);
    public abstract void setWayPointName(@Nullable java.lang.String wayPointName);
    public abstract void setWayPointDescription(@Nullable java.lang.String wayPointDescription);

    @Nullable
    public java.lang.Boolean getIsEdit() {
        return isEdit;
    }
    @Nullable
    public java.lang.String getWayPointAddress() {
        return wayPointAddress;
    }
    @Nullable
    public java.lang.String getWayPointName() {
        return wayPointName;
    }
    @Nullable
    public java.lang.String getWayPointDescription() {
        return wayPointDescription;
    }

    /**
     * Uses no parent and does not attach, so the caller must add the returned root view to a
     * container.
     */
    @NonNull
    public static ViewWayPointEditDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_way_point_edit_detail, null, false);
    }

    @NonNull
    public static ViewWayPointEditDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_way_point_edit_detail, root, attachToRoot);
    }
}
