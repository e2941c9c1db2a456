package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Group list screen. It holds a RecyclerView, an empty-state text and an empty flag.
 */
public abstract class ViewGroupListBinding extends ViewDataBinding {
  public final TextView emptyView;

  public final TextView nameView;

  public final View leftDivider;

  public final RecyclerView recyclerView;

  public final ToolbarView toolbar;

  public final TextView titleView;

  /**
   * Typed as TextView here, unlike the plain View dividers in other bindings. The constructor
   * needs a TextView in this slot.
   */
  public final TextView topDivider;

  protected RecyclerView.Adapter mAdapter;

  /**
   * Boxed, so null is a state apart from false. Unboxing it unchecked throws.
   */
  protected Boolean mEmpty;

  /**
   * Keep the argument order matched to the assignments; repeated TextView types let a swap
   * compile.
   */
  protected ViewGroupListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyView, TextView nameView, View leftDivider, RecyclerView recyclerView,
      ToolbarView toolbar, TextView titleView, TextView topDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.nameView = nameView;
    this.leftDivider = leftDivider;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.titleView = titleView;
    this.topDivider = topDivider;
  }

  public abstract void setAdapter(RecyclerView.Adapter adapter);

  /**
   * Takes a Boolean and may receive null.
   */
  public abstract void setEmpty(Boolean empty);
}
