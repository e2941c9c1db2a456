package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Group profile screen. It holds a name string and an adapter for its item list.
 */
public abstract class ViewGroupProfileBinding extends ViewDataBinding {
  public final TextView groupsView;

  /**
   * Guidelines only position other views. They carry no data.
   */
  public final Guideline topGuideline;

  public final Guideline bottomGuideline;

  public final View topDivider;

  public final View bottomDivider;

  public final RecyclerView itemList;

  public final ToolbarView toolbar;

  public final TextView nameView;

  public final TextView profileView;

  public final TextView titleView;

  /**
   * Starts null until a name is stored.
   */
  protected String mName;

  protected RecyclerView.Adapter mAdapter;

  /**
   * Ten view parameters with repeated types. Keep the order matched to the assignments so each
   * view lands in its field.
   */
  protected ViewGroupProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView groupsView, Guideline topGuideline, Guideline bottomGuideline, View topDivider,
      View bottomDivider, RecyclerView itemList, ToolbarView toolbar, TextView nameView,
      TextView profileView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupsView = groupsView;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.itemList = itemList;
    this.toolbar = toolbar;
    this.nameView = nameView;
    this.profileView = profileView;
    this.titleView = titleView;
  }

  /**
   * Raw adapter type; any RecyclerView.Adapter compiles here.
   */
  public abstract void setAdapter(RecyclerView.Adapter adapter);

  public abstract void setName(String name);
}
