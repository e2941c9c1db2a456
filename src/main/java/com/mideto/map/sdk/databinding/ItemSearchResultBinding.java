/*
 * Declares the views and item slot for a search-result row binding. A subclass fills the item
 * through setResultItem.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.SearchResultItem;

/**
 * Holds the description, index and name text views passed in by a subclass constructor.
 */
public abstract class ItemSearchResultBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView mDescriptionText;

    @NonNull
    public final android.widget.TextView mIndexText;

    @NonNull
    public final android.widget.TextView mNameText;

    /**
     * The bound result item, written by the subclass setter and returned by getResultItem.
     */
    protected SearchResultItem mItem;

    protected ItemSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tv_description
        , android.widget.TextView tv_index
        , android.widget.TextView tv_name
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        mDescriptionText = tv_description;
        mIndexText = tv_index;
        mNameText = tv_name;
    }

    /**
     * Implementations store the item and request a rebind of the three texts.
     */
    public abstract void setResultItem(@Nullable SearchResultItem item);

    @androidx.annotation.Nullable
    public SearchResultItem getResultItem() {
        return mItem;
    }
}
