/*
 * Holds a ViewPager2, a RecyclerView, a toolbar, three text views and three plain views of an
 * inflated layout, plus three bindable values: a list adapter, a Boolean flag and an Integer
 * count. The values go in through abstract setters that the concrete binding implements and are
 * read back by the getters, null until assigned. The class has no inflate method, so instances
 * come from elsewhere.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

public abstract class ViewSearchBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  /**
   * viewOne to viewThree are typed only as View, so using anything beyond View methods on them
   * needs a cast.
   */
  @NonNull
  public final View viewOne;

  @NonNull
  public final View viewTwo;

  @NonNull
  public final View viewThree;

  /**
   * A raw RecyclerView.Adapter, accepted with no compile-time check of its item type.
   */
  @Bindable
  protected RecyclerView.Adapter adapter;

  @Bindable
  protected Boolean flag;

  /**
   * A boxed Integer; a null from getCount() must be handled before it is used as a number.
   */
  @Bindable
  protected Integer count;

  /**
   * Passes the binding component, the root view and the count of observed fields to the
   * ViewDataBinding base, then copies the nine views, in order, into the fields of the same name.
   */
  protected ViewSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 pager, RecyclerView recyclerView, ToolbarView toolbarView, TextView textOne,
      TextView textTwo, TextView textThree, View viewOne, View viewTwo, View viewThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
    this.recyclerView = recyclerView;
    this.toolbarView = toolbarView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
    this.viewThree = viewThree;
  }

  public abstract void setAdapter(@Nullable RecyclerView.Adapter adapter);

  public abstract void setFlag(@Nullable Boolean flag);

  public abstract void setCount(@Nullable Integer count);

    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Nullable
    public java.lang.Boolean getFlag() {
        return flag;
    }

    @Nullable
    public java.lang.Integer getCount() {
        return count;
    }
}
