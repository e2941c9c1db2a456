package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.group.bean.GroupDestination;
import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Counterpart to ViewGroupFloatingBinding, with left and right layouts, a guideline, an icon and
 * extra flags. The two types share no base beyond ViewDataBinding.
 */
public abstract class ViewGroupFloatingLandBinding extends ViewDataBinding {
  public final TextView backView;

  public final TextView dateView;

  public final Guideline guideline;

  public final ImageView appView;

  public final ImageView iconView;

  public final RecyclerView itemList;

  public final ToolbarView toolbar;

  public final TextView endView;

  public final TextView idView;

  public final TextView nameView;

  public final TextView startView;

  public final TextView userView;

  public final TextView rightInfoView;

  public final View leftDivider;

  public final View topDivider;

  public final ConstraintLayout topLayout;

  public final ConstraintLayout leftLayout;

  public final ConstraintLayout rightLayout;

  public final ConstraintLayout bottomLayout;

  /**
   * All flag fields below are boxed Booleans. Each starts null and can be set to null again, so
   * read them with a null check.
   */
  protected String mTitle;

  protected String mSubtitle;

  protected Boolean mExpanded;

  /**
   * mExpanded and mCollapsed are independent fields. Nothing in this class prevents both being
   * true.
   */
  protected Boolean mCollapsed;

  protected Boolean mSelected;

  protected Boolean mEditable;

  /**
   * Plain Strings kept apart from the startView and endView text.
   */
  protected String mStartText;

  protected String mEndText;

  protected Boolean mChecked;

  /**
   * GroupDestination from com.mideto.group.bean. It starts null.
   */
  protected GroupDestination mItem;

  protected RecyclerView.Adapter mAdapter;

  /**
   * Nineteen view parameters, mostly TextView and ConstraintLayout. Swapping two of the same type
   * compiles and binds the wrong view, so keep this order matched to the assignments.
   */
  protected ViewGroupFloatingLandBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backView, TextView dateView, Guideline guideline, ImageView appView,
      ImageView iconView, RecyclerView itemList, ToolbarView toolbar, TextView endView,
      TextView idView, TextView nameView, TextView startView, TextView userView,
      TextView rightInfoView, View leftDivider, View topDivider, ConstraintLayout topLayout,
      ConstraintLayout leftLayout, ConstraintLayout rightLayout, ConstraintLayout bottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backView = backView;
    this.dateView = dateView;
    this.guideline = guideline;
    this.appView = appView;
    this.iconView = iconView;
    this.itemList = itemList;
    this.toolbar = toolbar;
    this.endView = endView;
    this.idView = idView;
    this.nameView = nameView;
    this.startView = startView;
    this.userView = userView;
    this.rightInfoView = rightInfoView;
    this.leftDivider = leftDivider;
    this.topDivider = topDivider;
    this.topLayout = topLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.bottomLayout = bottomLayout;
  }

  /**
   * Raw adapter type; any RecyclerView.Adapter is accepted.
   */
  public abstract void setAdapter(RecyclerView.Adapter adapter);

  public abstract void setTitle(String title);

  public abstract void setItem(GroupDestination item);

  public abstract void setSubtitle(String subtitle);

  public abstract void setStartText(String startText);

  public abstract void setExpanded(Boolean expanded);

  public abstract void setCollapsed(Boolean collapsed);

  public abstract void setEndText(String endText);

  public abstract void setSelected(Boolean selected);

  /**
   * Accepts null as well as true or false.
   */
  public abstract void setEditable(Boolean editable);

  public abstract void setChecked(Boolean checked);
}
