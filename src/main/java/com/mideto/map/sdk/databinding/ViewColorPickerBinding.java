/*
 * Binds a screen with a title, a search field, two RecyclerViews and a toolbar. The view fields
 * are final and set once in the constructor. searchVisible and the two adapters are written
 * through abstract setters and read through getters. The adapter fields use the raw
 * RecyclerView.Adapter type, so an adapter of any item type is accepted with no type check.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ViewColorPickerBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ClearEditTextView searchInput;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView primaryList;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView secondaryList;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    // variables
    protected java.lang.Boolean searchVisible;
    protected androidx.recyclerview.widget.RecyclerView.Adapter primaryAdapter;
    protected androidx.recyclerview.widget.RecyclerView.Adapter secondaryAdapter;


    /**
     * The views arrive in the order the fields are declared, and each is stored as given.
     */
    protected ViewColorPickerBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView TitleView
        , com.mideto.map.sdk.ui.view.common.ClearEditTextView SearchInput
        , androidx.recyclerview.widget.RecyclerView PrimaryList
        , androidx.recyclerview.widget.RecyclerView SecondaryList
        , com.mideto.map.sdk.ui.view.common.ToolbarView Toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = TitleView;
        this.searchInput = SearchInput;
        this.primaryList = PrimaryList;
        this.secondaryList = SecondaryList;
        this.toolbar = Toolbar;
    }




    /**
     * Abstract, so the concrete binding decides whether a new adapter is stored in the field and
     * applied to a list.
     */
    public abstract void setPrimaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter PrimaryAdapter);
    public abstract void setSecondaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter SecondaryAdapter);
    public abstract void setSearchVisible(@Nullable java.lang.Boolean SearchVisible);

    @Nullable
    public java.lang.Boolean getSearchVisible() {
        return searchVisible;
    }

    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getPrimaryAdapter() {
        return primaryAdapter;
    }

    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getSecondaryAdapter() {
        return secondaryAdapter;
    }
}
