package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.ExploreItem;
import com.mideto.map.sdk.ui.view.common.RatingBar;

/**
 * Binding for an explore track row: the point row's five views plus duration and date. Constructor
 * arguments run title first and date last, and the generated subclass must pass them in that
 * order.
 */
public abstract class ItemExploreTrackBinding extends ViewDataBinding {
    public final TextView dateView;
    public final TextView descriptionView;
    public final TextView distanceView;
    public final TextView durationView;
    public final ImageView iconView;

    protected ExploreItem mItem;
    public final RatingBar ratingView;
    public final TextView titleView;

    public abstract void setItem(ExploreItem exploreItem);

    protected ItemExploreTrackBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, ImageView iconView, RatingBar ratingView, TextView descriptionView, TextView distanceView, TextView durationView, TextView dateView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.ratingView = ratingView;
        this.descriptionView = descriptionView;
        this.distanceView = distanceView;
        this.durationView = durationView;
        this.dateView = dateView;
    }
}
