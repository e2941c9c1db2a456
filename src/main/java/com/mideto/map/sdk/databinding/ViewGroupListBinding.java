/*
 * Binds view_group_list, exposing a toolbar, a RecyclerView, a TextView named emptyView and two
 * Buttons as final fields. It also carries two bindable values, a raw RecyclerView.Adapter and a
 * Boolean empty. The layout reads those values once the concrete subclass's setAdapter and
 * setEmpty receive them. The getters here only return the stored fields.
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
 * The binding of layout view_group_list (GroupListView): the joined and recent groups, the create (titleView) and join-by-number (subtitleView) buttons; the toolbar's right button opens the rider's profile.
 */
public abstract class ViewGroupListBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;
    @NonNull
    public final android.widget.TextView emptyView;
    @NonNull
    public final android.widget.Button titleView;
    @NonNull
    public final android.widget.Button subtitleView;

    /**
     * Raw type, so any adapter fits without a cast.
     */
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    /**
     * A boxed Boolean that nothing here derives from the adapter's item count, so the caller
     * updates it separately; null until set.
     */
    @Bindable
    protected java.lang.Boolean empty;

    /**
     * The two Buttons, titleView then subtitleView, come last; swapping them would compile but
     * bind each to the other's view.
     */
    protected ViewGroupListBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, androidx.recyclerview.widget.RecyclerView itemList, android.widget.TextView emptyView, android.widget.Button titleView, android.widget.Button subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.itemList = itemList;
        this.emptyView = emptyView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);
    public abstract void setEmpty(@Nullable java.lang.Boolean empty);

    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }
    @Nullable
    public java.lang.Boolean getEmpty() {
        return empty;
    }

    /**
     * Inflates detached and without a parent.
     */
    @NonNull
    public static ViewGroupListBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_list, null, false);
    }

    @NonNull
    public static ViewGroupListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_list, root, attachToRoot);
    }
}
