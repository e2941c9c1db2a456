/*
 * Small data-binding adapters that set a view's margins, selected flag and visibility from layout
 * attributes. Margin changes are made on the ConstraintLayout parameters and reapplied with
 * setLayoutParams so the new values take effect.
 */
package com.mideto.base.ui.binding_adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ViewMarginBindingAdapter {
  @androidx.databinding.BindingAdapter({"marginLeft","marginTop","marginRight","marginBottom"})
  public static void setMargins(View view, int left, int top, int right, int bottom) {
    // All four margins are bound together. The cast requires the view's layout params to be
    // ConstraintLayout's; any other type throws ClassCastException.
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
    layoutParams.leftMargin = left;
    layoutParams.topMargin = top;
    layoutParams.rightMargin = right;
    layoutParams.bottomMargin = bottom;
    view.setLayoutParams(layoutParams);
  }

  @androidx.databinding.BindingAdapter("state_selected")
  public static void setSelectedState(View view, boolean selected) {
    view.setSelected(selected);
  }
  @androidx.databinding.BindingAdapter("layout_marginBottom")
  public static void setBottomMargin(View view, float margin) {
    // Unlike setMargins, this does nothing for other layout params. The float is truncated, so
    // 12.9 becomes a 12-pixel margin.
    if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
      params.bottomMargin = (int) margin;
      view.setLayoutParams(params);
    }
  }

  @androidx.databinding.BindingAdapter("visible")
  public static void setVisible(View view, boolean visible) {
    // Passing false uses GONE, so the view also gives up its layout space.
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  // true 显示，false 隐藏但保留占位
  @androidx.databinding.BindingAdapter("invisible")
  public static void setInvisible(View view, boolean visible) {
    view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }
}
