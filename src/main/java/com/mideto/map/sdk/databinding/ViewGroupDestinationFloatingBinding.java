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
 * Floating destination panel. It holds a title, a subtitle, an expanded flag and a RecyclerView
 * adapter alongside its views.
 */
public abstract class ViewGroupDestinationFloatingBinding extends ViewDataBinding {
  public final ImageButton closeButton;

  public final TextView titleView;

  public final Guideline guideline;

  public final ImageView iconView;

  public final TextView nameView;

  public final TextView addressView;

  public final TextView distanceView;

  public final ConstraintLayout rootLayout;

  /**
   * Boxed, so null is a separate state from false. Unboxing it unchecked can throw.
   */
  protected Boolean mExpanded;

  protected String mTitle;

  protected String mSubtitle;

  protected RecyclerView.Adapter mAdapter;

  /**
   * Several TextView parameters in a row; swapping them compiles silently. Keep the order matched
   * to the field assignments.
   */
  protected ViewGroupDestinationFloatingBinding(Object _bindingComponent, View _root,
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

  /**
   * Takes a Boolean, so callers may pass null as well as true or false.
   */
  public abstract void setExpanded(Boolean expanded);

  public abstract void setTitle(String title);

  public abstract void setSubtitle(String subtitle);
}
