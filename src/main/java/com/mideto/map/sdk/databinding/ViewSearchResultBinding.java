/*
 * Declares the typed fields for the five views of the view_search_result layout and three bindable
 * values: the title, whether the empty view shows, and the list adapter. The constructor assigns
 * each view once. The setters are abstract; the implementing class stores each value and applies
 * it on its binding pass. The getters return the last stored value, or null if none was set, and
 * the static inflate methods create the binding through DataBindingUtil.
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
 * The binding of layout view_search_result (SearchResultView): the results on a map and in a list.
 */
public abstract class ViewSearchResultBinding extends ViewDataBinding {
    /**
     * The implementing class fills this field from the view with id toolbar, not from an id named
     * header.
     */
    @NonNull
    public final android.widget.LinearLayout header;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final com.mapbox.maps.MapView mapView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView emptyView;

    /**
     * The bindable values are only stored in these fields; the views change when the implementing
     * class runs its bindings.
     */
    @Bindable
    protected java.lang.String title;
    /**
     * A null value is treated as false when bound, which hides emptyView.
     */
    @Bindable
    protected java.lang.Boolean emptyVisible;
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    protected ViewSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout header, android.widget.TextView titleView, com.mapbox.maps.MapView mapView, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView emptyView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.titleView = titleView;
        this.mapView = mapView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    /**
     * Each setter implementation marks its own dirty bit and requests a rebind, so several setters
     * called together are applied in one pass.
     */
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setEmptyVisible(@Nullable java.lang.Boolean emptyVisible);
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    @Nullable
    public java.lang.String getTitle() {
        return title;
    }
    @Nullable
    public java.lang.Boolean getEmptyVisible() {
        return emptyVisible;
    }
    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Inflates without a parent and unattached; the caller adds the root view to a container.
     */
    @NonNull
    public static ViewSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_search_result, null, false);
    }

    /**
     * The parent, when given, supplies layout params, and attachToRoot decides whether the root is
     * added to it at once.
     */
    @NonNull
    public static ViewSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_search_result, root, attachToRoot);
    }
}
