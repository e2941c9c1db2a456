package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Same views as ViewGroupDestinationFloatingBinding, plus a selected flag. The two types are
 * unrelated beyond ViewDataBinding, so code handling either must be written for each.
 */
public abstract class ViewGroupDestinationFloatingLandBinding extends ViewDataBinding {
  public final ImageButton closeButton;

  public final TextView titleView;

  public final Guideline guideline;

  public final ImageView iconView;

  public final TextView nameView;

  public final TextView addressView;

  public final TextView distanceView;

  public final ConstraintLayout rootLayout;

  protected Boolean mExpanded;

  /**
   * Boxed like mExpanded: null means neither selected nor unselected, and unboxing it throws.
   */
  protected Boolean mSelected;

  protected String mTitle;

  protected String mSubtitle;

  protected RecyclerView.Adapter mAdapter;

  /**
   * Keep the parameter order matched to the assignments; repeated TextView types let a swap
   * compile unnoticed.
   */
  protected ViewGroupDestinationFloatingLandBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton closeButton, TextView titleView, Guideline guideline,
      ImageView iconView, TextView nameView, TextView addressView, TextView distanceView,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.titleView = titleView;
    this.guideline = guideline;
    this.iconView = iconView;
    this.nameView = nameView;
    this.addressView = addressView;
    this.distanceView = distanceView;
    this.rootLayout = rootLayout;
  }

  public abstract void setExpanded(Boolean expanded);

  /**
   * Accepts null as a third state.
   */
  public abstract void setSelected(Boolean selected);

  public abstract void setTitle(String title);

  public abstract void setSubtitle(String subtitle);
}
