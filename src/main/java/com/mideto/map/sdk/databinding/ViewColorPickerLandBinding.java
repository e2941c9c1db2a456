/*
 * Has the same shape as ViewColorPickerBinding, but without the title and search views, and with a
 * selectable flag where that class has searchVisible. The three views are final and assigned once.
 * The variables change only through the abstract setters and are read back through the getters.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ViewColorPickerLandBinding extends ViewDataBinding {

    // views
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView primaryList;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView secondaryList;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    // variables
    protected java.lang.Boolean selectable;
    protected androidx.recyclerview.widget.RecyclerView.Adapter primaryAdapter;
    protected androidx.recyclerview.widget.RecyclerView.Adapter secondaryAdapter;


    /**
     * Takes only the two lists and the toolbar, in declaration order, after the parent constructor
     * has run.
     */
    protected ViewColorPickerLandBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView PrimaryList
        , androidx.recyclerview.widget.RecyclerView SecondaryList
        , com.mideto.map.sdk.ui.view.common.ToolbarView Toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryList = PrimaryList;
        this.secondaryList = SecondaryList;
        this.toolbar = Toolbar;
    }




    /**
     * The raw Adapter type means the compiler checks no item type on what is passed here.
     */
    public abstract void setPrimaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter PrimaryAdapter);
    public abstract void setSecondaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter SecondaryAdapter);
    public abstract void setSelectable(@Nullable java.lang.Boolean Selectable);

    @Nullable
    public java.lang.Boolean getSelectable() {
        return selectable;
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
