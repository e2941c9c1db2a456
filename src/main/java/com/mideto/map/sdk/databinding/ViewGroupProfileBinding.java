/*
 * Binds view_group_profile, exposing a toolbar, a LinearLayout infoView, a TextView nameView, a
 * RecyclerView and a Button. It carries two bindable values: a name string and a raw
 * RecyclerView.Adapter. The concrete subclass built by the inflate methods implements setName and
 * setAdapter, and the getters return the stored fields.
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
 * The binding of layout view_group_profile (GroupProfileView): the rider's nickname row (infoView) and avatar colours, and the save button (titleView).
 */
public abstract class ViewGroupProfileBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final android.widget.LinearLayout infoView;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;
    @NonNull
    public final android.widget.Button titleView;

    /**
     * Held apart from nameView's text, so text typed or set on the view is not written back into
     * this field by anything here.
     */
    @Bindable
    protected java.lang.String name;
    /**
     * Raw adapter type, accepting any view-holder type without a cast; null until set.
     */
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    /**
     * The three ViewDataBinding arguments come first, then the five views in field order.
     */
    protected ViewGroupProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.LinearLayout infoView, android.widget.TextView nameView, androidx.recyclerview.widget.RecyclerView itemList, android.widget.Button titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.infoView = infoView;
        this.nameView = nameView;
        this.itemList = itemList;
        this.titleView = titleView;
    }

    public abstract void setName(@Nullable java.lang.String name);
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    @Nullable
    public java.lang.String getName() {
        return name;
    }
    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @NonNull
    public static ViewGroupProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_profile, null, false);
    }

    /**
     * With attachToRoot true the view is added to root; with a null root nothing is attached.
     */
    @NonNull
    public static ViewGroupProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_profile, root, attachToRoot);
    }
}
