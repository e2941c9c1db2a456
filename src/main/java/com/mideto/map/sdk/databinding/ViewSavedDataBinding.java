/*
 * Gives typed access to a toolbar, two text views and a RecyclerView of the view_saved_data
 * layout, and carries three bindable values: a list adapter and two Boolean switches. The values
 * go in through abstract setters that the concrete binding implements, and the getters return the
 * stored fields, null until assigned. Instances come from the two inflate methods.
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
 * The binding of layout view_saved_data (SavedDataView): the saved tracks and way points, filtered by the logs and plans switches.
 */
public abstract class ViewSavedDataBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbarView;
    /**
     * textOne and textTwo are plain TextViews, so click handling on them is attached by the code
     * holding the binding.
     */
    @NonNull
    public final android.widget.TextView textOne;
    @NonNull
    public final android.widget.TextView textTwo;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * A raw RecyclerView.Adapter, so any adapter type is accepted with no compile-time check of
     * its view holder type.
     */
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    /**
     * The two switches are boxed Booleans and can be null; unboxing without a check throws
     * NullPointerException.
     */
    @Bindable
    protected java.lang.Boolean logSwitch;
    @Bindable
    protected java.lang.Boolean planSwitch;

    /**
     * Passes the binding component, the root view and the count of observed fields to the
     * ViewDataBinding base, then copies the four views, in order, into the fields of the same
     * name.
     */
    protected ViewSavedDataBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbarView, android.widget.TextView textOne, android.widget.TextView textTwo, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarView = toolbarView;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.recyclerView = recyclerView;
    }

    /**
     * Abstract: the concrete binding implements these setters, and the adapter reaches
     * recyclerView only through the layout's expressions.
     */
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);
    public abstract void setLogSwitch(@Nullable java.lang.Boolean logSwitch);
    public abstract void setPlanSwitch(@Nullable java.lang.Boolean planSwitch);

    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }
    @Nullable
    public java.lang.Boolean getLogSwitch() {
        return logSwitch;
    }
    @Nullable
    public java.lang.Boolean getPlanSwitch() {
        return planSwitch;
    }

    /**
     * Inflates view_saved_data with no parent and without attaching it; the caller adds getRoot()
     * to a container.
     */
    @NonNull
    public static ViewSavedDataBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_saved_data, null, false);
    }

    /**
     * With a non-null root, the root view's layout parameters come from it, and attachToRoot true
     * also adds the view; with root null, attachToRoot is ignored.
     */
    @NonNull
    public static ViewSavedDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_saved_data, root, attachToRoot);
    }
}
