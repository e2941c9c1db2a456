/*
 * Gives typed access to the views of the view_explore_point_detail layout and carries one bindable
 * ExploreItem that the layout's expressions can read. The static inflate methods pass the layout
 * id to DataBindingUtil, which creates the concrete subclass. That subclass calls the constructor
 * here with every view already found and implements setItem. getItem only reads the protected item
 * field, so it returns null until a value has been stored.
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
 * The binding of layout view_explore_point_detail (ExplorePointDetailView): a shared point, its rating, and its rate (rootLayout), like (titleView) and save (subtitleView) buttons.
 */
public abstract class ViewExplorePointDetailBinding extends ViewDataBinding {
    /**
     * Each view field is final and filled once by the constructor, so it refers to the same
     * inflated view for the whole life of the binding.
     */
    @NonNull
    public final android.widget.LinearLayout header;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.TextView categoryView;
    @NonNull
    public final android.widget.TextView userView;
    @NonNull
    public final android.widget.TextView timeView;
    @NonNull
    public final android.widget.TextView distanceView;
    @NonNull
    public final android.widget.TextView descriptionView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.RatingBar ratingBar;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView subtitleView;

    @Bindable
    protected com.mideto.map.sdk.entity.ExploreItem item;

    /**
     * The first three arguments go unchanged to ViewDataBinding: the binding component, the
     * inflated root view, and the count of observable local fields the binding tracks.
     */
    protected ViewExplorePointDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout header, android.widget.TextView nameView, android.widget.TextView categoryView, android.widget.TextView userView, android.widget.TextView timeView, android.widget.TextView distanceView, android.widget.TextView descriptionView, com.mideto.map.sdk.ui.view.common.RatingBar ratingBar, android.widget.LinearLayout rootLayout, android.widget.TextView titleView, android.widget.TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.nameView = nameView;
        this.categoryView = categoryView;
        this.userView = userView;
        this.timeView = timeView;
        this.distanceView = distanceView;
        this.descriptionView = descriptionView;
        this.ratingBar = ratingBar;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setItem(@Nullable com.mideto.map.sdk.entity.ExploreItem item);

    @Nullable
    public com.mideto.map.sdk.entity.ExploreItem getItem() {
        return item;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a
     * container itself.
     */
    @NonNull
    public static ViewExplorePointDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_explore_point_detail, null, false);
    }

    @NonNull
    public static ViewExplorePointDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_explore_point_detail, root, attachToRoot);
    }
}
