/*
 * Declares the typed list field and the bindable adapter of the view_search_history layout, plus
 * static inflate methods that create the binding through DataBindingUtil. The constructor sets
 * recyclerView once. The adapter setter is left to the implementing class, which stores the value
 * and later applies it to the list when bindings run.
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
 * The binding of layout view_search_history (SearchHistoryView): the searches and places looked up before.
 */
public abstract class ViewSearchHistoryBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    protected ViewSearchHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    /**
     * Storing the adapter does not touch the list at once; the value reaches recyclerView only on
     * the next binding pass.
     */
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * to a container itself.
     */
    @NonNull
    public static ViewSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_search_history, null, false);
    }

    /**
     * With attachToRoot true, the root view is added to the given parent during inflation; with
     * false, the parent only supplies layout params.
     */
    @NonNull
    public static ViewSearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_search_history, root, attachToRoot);
    }
}
