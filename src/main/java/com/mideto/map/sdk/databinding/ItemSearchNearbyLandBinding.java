/*
 * Declares the views and item slot for the landscape nearby-category row binding. A subclass sets
 * the item through setNearbyItem.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.SearchNearbyItem;

/**
 * Holds the category icon and title views passed in by a subclass constructor.
 */
public abstract class ItemSearchNearbyLandBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView mIcon;


    @NonNull
    public final android.widget.TextView mTitleText;

    /**
     * The bound category item, written by the subclass setter and returned unchanged by
     * getNearbyItem.
     */
    protected SearchNearbyItem mItem;

    protected ItemSearchNearbyLandBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iv_category_icon
        , android.widget.TextView tv_title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        mIcon = iv_category_icon;
        mTitleText = tv_title;
    }

    /**
     * Implementations store the item and request a rebind of the title.
     */
    public abstract void setNearbyItem(@Nullable SearchNearbyItem item);

    @androidx.annotation.Nullable
    public SearchNearbyItem getNearbyItem() {
        return mItem;
    }
}
