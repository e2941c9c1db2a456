/*
 * Builds StateListDrawables from ready-made drawables for a default look and six view states, and
 * sets a drawable's bounds. Both methods are final instance methods of an abstract class, so
 * callers need a subclass instance; neither method reads or writes instance state.
 */
package com.mideto.base.ui.binding_adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.Nullable;

public abstract class StateListFactory {

  public final StateListDrawable createStateList(
      @Nullable Drawable baseDrawable,          // 默认状态（普通）
      @Nullable Drawable checkedDrawable,          // 选中状态
      @Nullable Drawable checkableDrawable,        // 可选中状态
      @Nullable Drawable enabledDrawable,          // 激活状态
      @Nullable Drawable focusedDrawable,          // 聚焦状态
      @Nullable Drawable pressedDrawable,          // 按下状态
      @Nullable Drawable selectedDrawable          // 选择状态
  ) {
    // A missing base drawable yields null even when state drawables are given. Otherwise, null
    // state drawables are simply skipped.
    if (baseDrawable == null) {
      return null; // 空安全检查
    }

    StateListDrawable stateList = new StateListDrawable();

    // 按优先级顺序添加状态（越上层优先级越高）
    if (checkedDrawable != null) {
      stateList.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
    }
    if (checkableDrawable != null) {
      stateList.addState(new int[]{android.R.attr.state_checkable}, checkableDrawable);
    }
    if (enabledDrawable != null) {
      stateList.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
    }
    if (focusedDrawable != null) {
      stateList.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
    }
    if (pressedDrawable != null) {
      stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
    }
    if (selectedDrawable != null) {
      stateList.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
    }

    // A state set of {0} matches any state. Added last, the base drawable shows only when no
    // earlier entry matched, such as for a view in none of the six states.
    stateList.addState(new int[]{0}, baseDrawable);

    return stateList;
  }

  // 辅助方法：动态设置 Drawable 尺寸
  public final Drawable applyBounds(
      @Nullable Drawable drawable,
      @Nullable Integer dynamicWidth,
      @Nullable Integer dynamicHeight
  ) {
    if (drawable == null) return null;
    // Both sizes are needed; if either is missing, the bounds fall back to the intrinsic width and
    // height, so a width of 48 on its own is ignored.
    if (dynamicWidth != null && dynamicHeight != null) {
      drawable.setBounds(0, 0, dynamicWidth, dynamicHeight);
    } else {
      drawable.setBounds(0, 0,
          drawable.getIntrinsicWidth(),
          drawable.getIntrinsicHeight());
    }
    return drawable;
  }

}
