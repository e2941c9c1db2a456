package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Holds a RecyclerView, a toolbar and two TextViews. The adapter and two flags are bound values.
 */
public abstract class ViewSavedDataBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @Bindable
  protected RecyclerView.Adapter adapter;

  @Bindable
  protected Boolean flagOne;

  @Bindable
  protected Boolean flagTwo;

  protected ViewSavedDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ToolbarView toolbarView, TextView textOne, TextView textTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbarView = toolbarView;
    this.textOne = textOne;
    this.textTwo = textTwo;
  }

  /**
   * Declared without a type argument, so any adapter is accepted and its view holder type goes
   * unchecked.
   */
  public abstract void setAdapter(@Nullable RecyclerView.Adapter adapter);

  public abstract void setFlagOne(@Nullable Boolean flagOne);

  public abstract void setFlagTwo(@Nullable Boolean flagTwo);

  /**
   * Boxed Boolean, null until assigned. Unboxing it while null throws NullPointerException.
   */
  @Nullable
  public Boolean getFlagOne() {
    return this.flagOne;
  }

  @Nullable
  public Boolean getFlagTwo() {
    return this.flagTwo;
  }
}
