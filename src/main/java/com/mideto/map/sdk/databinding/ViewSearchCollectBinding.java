/*
 * Holds one RecyclerView of an inflated layout and a bindable adapter. The adapter is set through
 * the abstract setAdapter, which the concrete binding implements, and getAdapter returns the
 * stored field, null until assigned.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewSearchCollectBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected RecyclerView.Adapter adapter;

  protected ViewSearchCollectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * The adapter reaches recyclerView only through the layout's expressions.
   */
  public abstract void setAdapter(@Nullable RecyclerView.Adapter adapter);

    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }
}
