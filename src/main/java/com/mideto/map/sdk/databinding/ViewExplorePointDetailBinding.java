package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.ExploreItem;
import com.mideto.map.sdk.ui.view.common.RatingBar;

/**
 * Holds the views of one point-detail layout. Every view field is final and is assigned once in
 * the constructor, so a binding keeps the same views for its whole life.
 */
public abstract class ViewExplorePointDetailBinding extends ViewDataBinding {
  public final TextView addressView;

  public final TextView categoryView;

  public final ImageView iconView;

  /**
   * This is the project's own RatingBar from ui.view.common, not android.widget.RatingBar. Keep
   * this import when editing.
   */
  public final RatingBar ratingBar;

  public final TextView distanceView;

  public final TextView labelView;

  public final TextView nameView;

  public final TextView phoneView;

  public final TextView timeView;

  public final TextView descriptionView;

  public final View divider;

  public final ConstraintLayout placeLayout;

  protected ExploreItem mItem;

  /**
   * Most view parameters are TextViews, so swapping two of them still compiles but binds the wrong
   * views. Keep the argument order matched to the assignments below.
   */
  protected ViewExplorePointDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addressView, TextView categoryView, ImageView iconView, RatingBar ratingBar,
      TextView distanceView, TextView labelView, TextView nameView, TextView phoneView,
      TextView timeView, TextView descriptionView, View divider, ConstraintLayout placeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressView = addressView;
    this.categoryView = categoryView;
    this.iconView = iconView;
    this.ratingBar = ratingBar;
    this.distanceView = distanceView;
    this.labelView = labelView;
    this.nameView = nameView;
    this.phoneView = phoneView;
    this.timeView = timeView;
    this.descriptionView = descriptionView;
    this.divider = divider;
    this.placeLayout = placeLayout;
  }

  /**
   * mItem starts as null, so anything bound from it must handle a missing item.
   */
  public abstract void setItem(ExploreItem item);
}
