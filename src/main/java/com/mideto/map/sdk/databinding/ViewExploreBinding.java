package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a refreshable list screen. Its text views are title, action, empty, footer, header,
 * retry and error.
 */
public abstract class ViewExploreBinding extends ViewDataBinding {

    // views
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView actionView;
    @NonNull
    public final android.widget.TextView emptyView;
    @NonNull
    public final android.widget.TextView footerView;
    @NonNull
    public final android.widget.TextView headerView;
    @NonNull
    public final android.widget.TextView retryView;
    @NonNull
    public final android.widget.TextView errorView;
    // variables
    protected java.lang.Boolean refreshing;
    /**
     * These stored flags start as null and stay null until a setter assigns them.
     */
    protected java.lang.Boolean empty;
    protected java.lang.String subtitle;
    protected java.lang.Boolean loadMore;
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;


    /**
     * The views are stored in the order of these parameters. A subclass must pass them in exactly
     * this order.
     */
    protected ViewExploreBinding(Object bindingComponent, View root, int localFieldCount
        , com.scwang.smartrefresh.layout.SmartRefreshLayout RefreshLayout
        , androidx.recyclerview.widget.RecyclerView ListView
        , com.mideto.map.sdk.ui.view.common.ToolbarView Toolbar
        , android.widget.TextView TitleView
        , android.widget.TextView ActionView
        , android.widget.TextView EmptyView
        , android.widget.TextView FooterView
        , android.widget.TextView HeaderView
        , android.widget.TextView RetryView
        , android.widget.TextView ErrorView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.refreshLayout = RefreshLayout;
        this.listView = ListView;
        this.toolbar = Toolbar;
        this.titleView = TitleView;
        this.actionView = ActionView;
        this.emptyView = EmptyView;
        this.footerView = FooterView;
        this.headerView = HeaderView;
        this.retryView = RetryView;
        this.errorView = ErrorView;
    }




    /**
     * Setter names differ from the field names (empty, loadMore, refreshing). Which field each
     * setter writes is left to the subclass.
     */
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter Adapter);
    public abstract void setSubtitle(@Nullable java.lang.String Subtitle);
    public abstract void setLoadMoreEnabled(@Nullable java.lang.Boolean LoadMoreEnabled);
    public abstract void setRefreshEnabled(@Nullable java.lang.Boolean RefreshEnabled);
    public abstract void setEmptyVisible(@Nullable java.lang.Boolean EmptyVisible);

    /**
     * Returns the stored value, which can be null before any setter has run.
     */
    public java.lang.Boolean getEmpty() {
        return empty;
    }
    public java.lang.Boolean getLoadMore() {
        return loadMore;
    }
    public java.lang.Boolean getRefreshing() {
        return refreshing;
    }
}
