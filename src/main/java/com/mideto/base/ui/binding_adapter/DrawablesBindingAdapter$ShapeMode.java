/*
 * Source-only int enum of shape codes 0–3, matching GradientDrawable's RECTANGLE, OVAL, LINE and
 * RING constants; only lint sees it.
 */
package com.mideto.base.ui.binding_adapter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
    DrawablesBindingAdapter$ShapeMode.RECTANGLE,
    DrawablesBindingAdapter$ShapeMode.OVAL,
    DrawablesBindingAdapter$ShapeMode.LINE,
    DrawablesBindingAdapter$ShapeMode.RING})
@Retention(RetentionPolicy.SOURCE)
public @interface DrawablesBindingAdapter$ShapeMode {
  int RECTANGLE = 0;
  int OVAL = 1;
  int LINE = 2;
  int RING = 3;
}
