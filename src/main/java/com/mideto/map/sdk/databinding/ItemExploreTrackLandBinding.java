/*
 * Declares the views and the bindable ExploreItem of layout item_explore_track_land, and inflates
 * that layout through DataBindingUtil. The concrete subclass ItemExploreTrackLandBindingImpl
 * passes the seven views to the constructor and implements setExploreItem. Code outside reads the
 * views through the public final fields and the current item through getExploreItem.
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
 * The binding of layout item_explore_track_land: its views and the values that it shows.
 */
public abstract class ItemExploreTrackLandBinding extends ViewDataBinding {
    /**
     * Filled from the view with id avatar_view; the subclass binds no value to it.
     */
    @NonNull
    public final android.widget.ImageView avatarView;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView descriptionView;
    @NonNull
    public final android.widget.TextView distanceView;
    @NonNull
    public final android.widget.TextView durationView;
    @NonNull
    public final android.widget.TextView dateView;
    /**
     * Filled from the view with id rate_bar; no value is bound to it either.
     */
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.RatingBar rateBar;

    @Bindable
    protected com.mideto.map.sdk.entity.ExploreItem exploreItem;

    protected ItemExploreTrackLandBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView avatarView, android.widget.TextView titleView, android.widget.TextView descriptionView, android.widget.TextView distanceView, android.widget.TextView durationView, android.widget.TextView dateView, com.mideto.map.sdk.ui.view.common.RatingBar rateBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.distanceView = distanceView;
        this.durationView = durationView;
        this.dateView = dateView;
        this.rateBar = rateBar;
    }

    public abstract void setExploreItem(@Nullable com.mideto.map.sdk.entity.ExploreItem exploreItem);

    /**
     * Returns the item last passed to setExploreItem, or null before the first call.
     */
    @Nullable
    public com.mideto.map.sdk.entity.ExploreItem getExploreItem() {
        return exploreItem;
    }

    /**
     * Inflates with no parent and without attaching, so the root's layout parameters from the XML
     * are not applied against any parent.
     */
    @NonNull
    public static ItemExploreTrackLandBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_explore_track_land, null, false);
    }

    @NonNull
    public static ItemExploreTrackLandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_explore_track_land, root, attachToRoot);
    }
}
