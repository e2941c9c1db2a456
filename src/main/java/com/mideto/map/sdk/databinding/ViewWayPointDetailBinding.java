/*
 * Holds a pin image and three text views for a way point detail layout, plus three String
 * properties that are written through abstract setters. An instance is made by either static
 * inflate, which asks DataBindingUtil for view_way_point_detail. The getters return whatever
 * string was last stored, or null before any set.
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
 * The binding of layout view_way_point_detail (WayPointDetailView): the way point's pin, name (wayPointAddress), latitude (wayPointName) and longitude (wayPointDescription).
 */
public abstract class ViewWayPointDetailBinding extends ViewDataBinding {
    /**
     * No property here carries the pin image, so any change to it is made on this ImageView
     * directly.
     */
    @NonNull
    public final android.widget.ImageView mapPushpin;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.TextView latitudeView;
    @NonNull
    public final android.widget.TextView longitudeView;

    /**
     * This class does not pair the three properties with nameView, latitudeView or longitudeView.
     * It only stores the strings, and the setter implementations decide where each one appears.
     */
    @Bindable
    protected java.lang.String wayPointAddress;
    @Bindable
    protected java.lang.String wayPointName;
    @Bindable
    protected java.lang.String wayPointDescription;

    /**
     * The three TextViews are adjacent parameters of one type, so swapping two of them would
     * compile and bind the wrong fields.
     */
    protected ViewWayPointDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView mapPushpin, android.widget.TextView nameView, android.widget.TextView latitudeView, android.widget.TextView longitudeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapPushpin = mapPushpin;
        this.nameView = nameView;
        this.latitudeView = latitudeView;
        this.longitudeView = longitudeView;
    }

    /**
     * The setters accept null. Numbers must be turned into text before they are passed in, because
     * every property is a String.
     */
    public abstract void setWayPointAddress(@Nullable java.lang.String wayPointAddress);
    public abstract void setWayPointName(@Nullable java.lang.String wayPointName);
    public abstract void setWayPointDescription(@Nullable java.lang.String wayPointDescription);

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
     * Uses no parent and does not attach, so the caller must add the root view to a container.
     */
    @NonNull
    public static ViewWayPointDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_way_point_detail, null, false);
    }

    /**
     * When attachToRoot is true the views are added to root immediately. When it is false, root
     * only supplies layout parameters.
     */
    @NonNull
    public static ViewWayPointDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_way_point_detail, root, attachToRoot);
    }
}
