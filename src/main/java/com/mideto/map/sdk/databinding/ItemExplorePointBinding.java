/*
 * Gives typed access to the five views of the item_explore_point layout and the nullable
 * ExploreItem they show. A generated subclass implements setItem to fill the views, and the
 * inflate methods return that subclass for the item_explore_point layout id.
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
 * The binding of layout item_explore_point: its views and the values that it shows.
 */
public abstract class ItemExplorePointBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView descriptionView;
    @NonNull
    public final android.widget.TextView distanceView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.RatingBar ratingView;

    @Bindable
    protected com.mideto.map.sdk.entity.ExploreItem item;

    /**
     * The views arrive already located in the inflated layout; the final fields fix them for the
     * life of the binding.
     */
    protected ItemExplorePointBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView iconView, android.widget.TextView titleView, android.widget.TextView descriptionView, android.widget.TextView distanceView, com.mideto.map.sdk.ui.view.common.RatingBar ratingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.distanceView = distanceView;
        this.ratingView = ratingView;
    }

    public abstract void setItem(@Nullable com.mideto.map.sdk.entity.ExploreItem item);

    @Nullable
    public com.mideto.map.sdk.entity.ExploreItem getItem() {
        return item;
    }

    /**
     * Inflates with no parent and no attachment, so a caller that needs the parent's layout
     * parameters has to use the three-argument overload.
     */
    @NonNull
    public static ItemExplorePointBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_explore_point, null, false);
    }

    /**
     * Passes root and attachToRoot through unchanged; with attachToRoot true the inflated view is
     * added to root at once.
     */
    @NonNull
    public static ItemExplorePointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_explore_point, root, attachToRoot);
    }
}
