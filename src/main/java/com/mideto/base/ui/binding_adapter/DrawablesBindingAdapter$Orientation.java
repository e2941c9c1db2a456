/*
 * Source-only int enum numbering eight gradient directions 0–7, the same codes as
 * BackgroundBindingAdapter.Orientation. Lint checks ints where it is applied.
 */
package com.mideto.base.ui.binding_adapter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 渐变方向注解
@IntDef({
    // Retention is SOURCE, so at run time these are plain ints and a code outside 0–7 is not
    // rejected by the annotation.
    DrawablesBindingAdapter$Orientation.TOP_BOTTOM,
    DrawablesBindingAdapter$Orientation.TR_BL,
    DrawablesBindingAdapter$Orientation.RIGHT_LEFT,
    DrawablesBindingAdapter$Orientation.BR_TL,
    DrawablesBindingAdapter$Orientation.BOTTOM_TOP,
    DrawablesBindingAdapter$Orientation.BL_TR,
    DrawablesBindingAdapter$Orientation.LEFT_RIGHT,
    DrawablesBindingAdapter$Orientation.TL_BR})
@Retention(RetentionPolicy.SOURCE)
public @interface DrawablesBindingAdapter$Orientation {
  int TOP_BOTTOM = 0;   // 从上到下（默认）
  int TR_BL = 1;       // 右上到左下
  int RIGHT_LEFT = 2;   // 从右到左
  int BR_TL = 3;       // 右下到左上
  int BOTTOM_TOP = 4;  // 从下到上
  int BL_TR = 5;       // 左下到右上
  int LEFT_RIGHT = 6; // 从左到右
  int TL_BR = 7;       // 左上到右下
}
