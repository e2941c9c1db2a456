/*
 * Lets a layout bind an "adapter" attribute on a RecyclerView; the value, null included, goes
 * straight to setAdapter.
 */
package com.mideto.base.ui.binding_adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewBindingAdapter {
  @androidx.databinding.BindingAdapter("adapter")
  public static void setAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
    recyclerView.setAdapter(adapter);
  }
}
