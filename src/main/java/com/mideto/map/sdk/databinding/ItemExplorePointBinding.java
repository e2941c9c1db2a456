package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.ExploreItem;
import com.mideto.map.sdk.ui.view.common.RatingBar;

/**
 * Abstract binding for an explore point row; the subclass fills these views from the ExploreItem
 * given to setItem. Unlike the track row, it has no duration or date views.
 */
public abstract class ItemExplorePointBinding extends ViewDataBinding {
    public final TextView descriptionView;
    public final ImageView iconView;

    protected ExploreItem mItem;
    public final RatingBar ratingView;
    public final TextView titleView;
    public final TextView distanceView;

    public abstract void setItem(ExploreItem exploreItem);

    protected ItemExplorePointBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, ImageView iconView, RatingBar ratingView, TextView descriptionView, TextView distanceView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.ratingView = ratingView;
        this.descriptionView = descriptionView;
        this.distanceView = distanceView;
    }
}
