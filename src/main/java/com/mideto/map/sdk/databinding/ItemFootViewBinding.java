/*
 * Holds the single TextView of layout item_foot_view and inflates that layout through
 * DataBindingUtil. It declares no bindable variables, and the subclass binds nothing.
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
 * The binding of layout item_foot_view: the search history's footer that clears it.
 */
public abstract class ItemFootViewBinding extends ViewDataBinding {
    /**
     * Filled from the view with id clear_history_view, held in slot 1 of the subclass's binding
     * array.
     */
    @NonNull
    public final android.widget.TextView clearHistoryView;


    protected ItemFootViewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView clearHistoryView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearHistoryView = clearHistoryView;
    }



    /**
     * Passes a null parent and false, so the inflated root is not attached to any view group.
     */
    @NonNull
    public static ItemFootViewBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_foot_view, null, false);
    }

    @NonNull
    public static ItemFootViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_foot_view, root, attachToRoot);
    }
}
