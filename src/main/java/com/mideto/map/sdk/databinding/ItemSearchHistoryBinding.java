/*
 * Declares the view fields and the item slot that a history-row binding exposes. A subclass fills
 * the slots through the setter.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.SearchResultItem;

/**
 * Holds the three views handed in by a subclass constructor, so code outside can reach them
 * directly.
 */
public abstract class ItemSearchHistoryBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView mIcon;


    @NonNull
    public final android.widget.TextView mDescriptionText;

    @NonNull
    public final android.widget.TextView mNameText;

    /**
     * The current row item; setHistoryItem in a subclass writes it and getHistoryItem reads it
     * back.
     */
    protected SearchResultItem mItem;

    protected ItemSearchHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iv_icon
        , android.widget.TextView tv_description
        , android.widget.TextView tv_name
    ) {
        // The local field count is passed unchanged to the data binding base class.
        super(_bindingComponent, _root, _localFieldCount);
        mIcon = iv_icon;
        mDescriptionText = tv_description;
        mNameText = tv_name;
    }

    /**
     * Implementations must store the item and schedule a rebind for the row to refresh.
     */
    public abstract void setHistoryItem(@Nullable SearchResultItem item);

    @androidx.annotation.Nullable
    public SearchResultItem getHistoryItem() {
        return mItem;
    }
}
