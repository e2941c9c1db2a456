package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.group.bean.GroupDestination;
import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Group floating panel. It carries a GroupDestination item, an adapter and three independent
 * Boolean flags, and holds the views that show them.
 */
public abstract class ViewGroupFloatingBinding extends ViewDataBinding {
  public final TextView backView;

  public final TextView dateView;

  public final ImageView appView;

  /**
   * The RecyclerView in this layout. setAdapter accepts any adapter type, since
   * RecyclerView.Adapter is used raw.
   */
  public final RecyclerView itemList;

  public final ToolbarView toolbar;

  public final TextView endView;

  public final TextView idView;

  public final TextView nameView;

  public final TextView startView;

  public final TextView userView;

  public final View bottomDivider;

  public final View topView;

  public final ConstraintLayout topLayout;

  public final ConstraintLayout middleLayout;

  public final ConstraintLayout bottomLayout;

  /**
   * GroupDestination comes from com.mideto.group.bean, outside the map sdk packages.
   */
  protected GroupDestination mItem;

  protected RecyclerView.Adapter mAdapter;

  protected String mTitle;

  protected String mSubtitle;

  /**
   * mExpanded, mCollapsed and mActive are separate boxed fields. Nothing here keeps expanded and
   * collapsed exclusive, and each may be null.
   */
  protected Boolean mExpanded;

  protected Boolean mCollapsed;

  protected Boolean mActive;

  /**
   * Fifteen view parameters, many sharing a type. A reordered call compiles but wires views to the
   * wrong fields.
   */
  protected ViewGroupFloatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backView, TextView dateView, ImageView appView, RecyclerView itemList,
      ToolbarView toolbar, TextView endView, TextView idView, TextView nameView,
      TextView startView, TextView userView, View bottomDivider, View topView,
      ConstraintLayout topLayout, ConstraintLayout middleLayout, ConstraintLayout bottomLayout) {
    // Must stay the first statement. The local field count is passed straight to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.backView = backView;
    this.dateView = dateView;
    this.appView = appView;
    this.itemList = itemList;
    this.toolbar = toolbar;
    this.endView = endView;
    this.idView = idView;
    this.nameView = nameView;
    this.startView = startView;
    this.userView = userView;
    this.bottomDivider = bottomDivider;
    this.topView = topView;
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.bottomLayout = bottomLayout;
  }

  /**
   * Raw RecyclerView.Adapter, so any adapter is accepted without a type check on its view holders.
   */
  public abstract void setAdapter(RecyclerView.Adapter adapter);

  public abstract void setItem(GroupDestination item);

  public abstract void setTitle(String title);

  public abstract void setSubtitle(String subtitle);

  public abstract void setExpanded(Boolean expanded);

  public abstract void setCollapsed(Boolean collapsed);

  public abstract void setActive(Boolean active);
}
