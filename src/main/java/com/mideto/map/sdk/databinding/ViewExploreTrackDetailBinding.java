package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.ExploreItem;
import com.mideto.map.sdk.ui.view.common.RatingBar;

/**
 * Same shape as the point-detail binding, plus length, pack and duration views. The two share no
 * base type beyond ViewDataBinding, so a change to one never reaches the other.
 */
public abstract class ViewExploreTrackDetailBinding extends ViewDataBinding {
  public final TextView addressView;

  public final TextView categoryView;

  public final ImageView iconView;

  public final RatingBar ratingBar;

  public final TextView distanceView;

  public final TextView labelView;

  public final TextView lengthView;

  public final TextView nameView;

  public final TextView packView;

  public final TextView timeView;

  public final TextView durationView;

  public final TextView descriptionView;

  public final View divider;

  public final ConstraintLayout placeLayout;

  protected ExploreItem mItem;

  /**
   * Ten TextView parameters sit in this list. A swapped pair compiles without error and silently
   * binds the wrong view, so keep the order matched to the assignments.
   */
  protected ViewExploreTrackDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addressView, TextView categoryView, ImageView iconView,
      RatingBar ratingBar, TextView distanceView, TextView labelView, TextView lengthView,
      TextView nameView, TextView packView, TextView timeView, TextView durationView,
      TextView descriptionView, View divider, ConstraintLayout placeLayout) {
    // Java requires the super call first. _localFieldCount goes to ViewDataBinding, which sizes
    // its per-field observer slots from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressView = addressView;
    this.categoryView = categoryView;
    this.iconView = iconView;
    this.ratingBar = ratingBar;
    this.distanceView = distanceView;
    this.labelView = labelView;
    this.lengthView = lengthView;
    this.nameView = nameView;
    this.packView = packView;
    this.timeView = timeView;
    this.durationView = durationView;
    this.descriptionView = descriptionView;
    this.divider = divider;
    this.placeLayout = placeLayout;
  }

  /**
   * Abstract here; the concrete binding decides how the item reaches the views. mItem is null
   * until it is set.
   */
  public abstract void setItem(ExploreItem item);
}
