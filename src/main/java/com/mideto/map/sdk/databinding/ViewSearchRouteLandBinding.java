/*
 * Declares the view_search_route_land binding API: eleven view references fixed at construction,
 * seven bindable values with getters, abstract setters and two inflate factories. A caller
 * inflates the layout and then calls the setters. ViewSearchRouteLandBindingImpl turns each setter
 * call into a rebind, while the getters here only return what was last stored.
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
 * The binding of layout view_search_route_land (SearchRouteView): the chosen place (its favourite star on the toolbar), the routes to it on a map and in a list, the go button (titleView) and, while the location is simulated, the route mode buttons.
 */
public abstract class ViewSearchRouteLandBinding extends ViewDataBinding {
    /**
     * Views are final and assigned once by the constructor from the values the subclass passes in
     * slot order.
     */
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final com.mapbox.maps.MapView mapView;
    @NonNull
    public final android.widget.LinearLayout details;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.TextView addressView;
    @NonNull
    public final android.widget.LinearLayout panel;
    @NonNull
    public final android.widget.TextView locateButton;
    @NonNull
    public final android.widget.TextView backButton;
    @NonNull
    public final android.widget.TextView routeButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.Button titleView;

    /**
     * Bindable values start null and are written by the setters in ViewSearchRouteLandBindingImpl.
     * The getters return them unchanged, so a caller sees null where executeBindings uses false.
     */
    @Bindable
    protected com.mideto.map.sdk.entity.SearchResultItem item;
    @Bindable
    protected java.lang.Boolean busy;
    @Bindable
    protected java.lang.Boolean showDetails;
    @Bindable
    protected java.lang.Boolean locating;
    @Bindable
    protected java.lang.Boolean offline;
    @Bindable
    protected java.lang.Boolean routeVisible;
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields to track;
     * ViewSearchRouteLandBindingImpl passes 0.
     */
    protected ViewSearchRouteLandBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, com.mapbox.maps.MapView mapView, android.widget.LinearLayout details, android.widget.TextView nameView, android.widget.TextView addressView, android.widget.LinearLayout panel, android.widget.TextView locateButton, android.widget.TextView backButton, android.widget.TextView routeButton, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.Button titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.mapView = mapView;
        this.details = details;
        this.nameView = nameView;
        this.addressView = addressView;
        this.panel = panel;
        this.locateButton = locateButton;
        this.backButton = backButton;
        this.routeButton = routeButton;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    /**
     * Implementations store the value and schedule a rebind, so no view changes until the pending
     * bindings run.
     */
    public abstract void setItem(@Nullable com.mideto.map.sdk.entity.SearchResultItem item);
    public abstract void setBusy(@Nullable java.lang.Boolean busy);
    public abstract void setShowDetails(@Nullable java.lang.Boolean showDetails);
    public abstract void setLocating(@Nullable java.lang.Boolean locating);
    public abstract void setOffline(@Nullable java.lang.Boolean offline);
    public abstract void setRouteVisible(@Nullable java.lang.Boolean routeVisible);
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    @Nullable
    public com.mideto.map.sdk.entity.SearchResultItem getItem() {
        return item;
    }
    @Nullable
    public java.lang.Boolean getBusy() {
        return busy;
    }
    @Nullable
    public java.lang.Boolean getShowDetails() {
        return showDetails;
    }
    @Nullable
    public java.lang.Boolean getLocating() {
        return locating;
    }
    @Nullable
    public java.lang.Boolean getOffline() {
        return offline;
    }
    @Nullable
    public java.lang.Boolean getRouteVisible() {
        return routeVisible;
    }
    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @NonNull
    public static ViewSearchRouteLandBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and must be
        // added to one by the caller.
        return DataBindingUtil.inflate(inflater, R.layout.view_search_route_land, null, false);
    }

    @NonNull
    public static ViewSearchRouteLandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the layout is added to root at once; with false, root only
        // supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.view_search_route_land, root, attachToRoot);
    }

    /** Whether the place is a favourite (busy). */
    @Nullable
    public Boolean getExpanded() {
        // Returns the same field as getBusy, which stays null unless setBusy has stored a non-null
        // value.
        return busy;
    }
}
