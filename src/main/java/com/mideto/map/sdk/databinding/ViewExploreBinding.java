/*
 * Binds the layout view_explore to eleven views and five bindable values: refreshEnabled,
 * emptyVisible, loadMoreEnabled, subtitle and the list adapter. The values change only through the
 * abstract setters and are read back through the getters. Three further getters, getLoadMore,
 * getRefreshing and getEmpty, return the same fields as getRefreshEnabled, getEmptyVisible and
 * getLoadMoreEnabled under other names. Instances come from the two inflate methods, which look
 * the layout up through DataBindingUtil.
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
 * The binding of layout view_explore (ExploreView): the shared tracks and points, the tracks and points switches (errorView, retryView), the sort filter (titleView shows it, its three choices open under it) and the list that loads more as it scrolls.
 */
public abstract class ViewExploreBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final android.widget.TextView errorView;
    @NonNull
    public final android.widget.TextView retryView;
    @NonNull
    public final android.widget.TextView actionView;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.LinearLayout filterMenu;
    @NonNull
    public final android.widget.TextView headerView;
    @NonNull
    public final android.widget.TextView footerView;
    @NonNull
    public final android.widget.TextView emptyView;
    /**
     * The pull-to-refresh container from the SmartRefreshLayout library.
     */
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listView;

    /**
     * The three flags are boxed Booleans, so null means unset and is not the same as false; code
     * that reads them must allow for null.
     */
    @Bindable
    protected java.lang.Boolean refreshEnabled;
    @Bindable
    protected java.lang.Boolean emptyVisible;
    @Bindable
    protected java.lang.Boolean loadMoreEnabled;
    @Bindable
    protected java.lang.String subtitle;
    /**
     * Raw RecyclerView.Adapter type, so any adapter is accepted with no item-type check.
     */
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    /**
     * Stores the eleven views in parameter order after the parent constructor; the parent receives
     * the local field count unchanged.
     */
    protected ViewExploreBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.TextView errorView, android.widget.TextView retryView, android.widget.TextView actionView, android.widget.TextView titleView, android.widget.LinearLayout filterMenu, android.widget.TextView headerView, android.widget.TextView footerView, android.widget.TextView emptyView, com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.errorView = errorView;
        this.retryView = retryView;
        this.actionView = actionView;
        this.titleView = titleView;
        this.filterMenu = filterMenu;
        this.headerView = headerView;
        this.footerView = footerView;
        this.emptyView = emptyView;
        this.refreshLayout = refreshLayout;
        this.listView = listView;
    }

    /**
     * Abstract, so the concrete binding decides how a new value is stored and applied to the
     * views.
     */
    public abstract void setRefreshEnabled(@Nullable java.lang.Boolean refreshEnabled);
    public abstract void setEmptyVisible(@Nullable java.lang.Boolean emptyVisible);
    public abstract void setLoadMoreEnabled(@Nullable java.lang.Boolean loadMoreEnabled);
    public abstract void setSubtitle(@Nullable java.lang.String subtitle);
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    @Nullable
    public java.lang.Boolean getRefreshEnabled() {
        return refreshEnabled;
    }
    @Nullable
    public java.lang.Boolean getEmptyVisible() {
        return emptyVisible;
    }
    @Nullable
    public java.lang.Boolean getLoadMoreEnabled() {
        return loadMoreEnabled;
    }
    @Nullable
    public java.lang.String getSubtitle() {
        return subtitle;
    }
    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @NonNull
    public static ViewExploreBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add binding.getRoot() to a
        // container itself.
        return DataBindingUtil.inflate(inflater, R.layout.view_explore, null, false);
    }

    @NonNull
    public static ViewExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null only when attachToRoot is false; with a non-null root, the XML layout
        // params are resolved against it.
        return DataBindingUtil.inflate(inflater, R.layout.view_explore, root, attachToRoot);
    }

    /** Whether the sort choices are open (refreshEnabled). */
    @Nullable
    public Boolean getLoadMore() {
        // Reads refreshEnabled, the same field getRefreshEnabled returns; this getter has no field
        // of its own.
        return refreshEnabled;
    }

    /** Whether the tracks switch is on (emptyVisible). */
    @Nullable
    public Boolean getRefreshing() {
        // Reads emptyVisible, the same value getEmptyVisible returns.
        return emptyVisible;
    }

    /** Whether the points switch is on (loadMoreEnabled). */
    @Nullable
    public Boolean getEmpty() {
        // Reads loadMoreEnabled, the same value getLoadMoreEnabled returns.
        return loadMoreEnabled;
    }
}
