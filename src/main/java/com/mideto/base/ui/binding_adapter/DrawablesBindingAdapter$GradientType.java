/*
 * Source-only int enum for gradient kinds. Lint accepts GradientDrawable's linear, radial and
 * sweep constants, and the nested LINEAR, RADIAL and SWEEP carry the same values 0, 1 and 2.
 */
package com.mideto.base.ui.binding_adapter;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({GradientDrawable.LINEAR_GRADIENT, GradientDrawable.RADIAL_GRADIENT, GradientDrawable.SWEEP_GRADIENT})
@Retention(RetentionPolicy.SOURCE)
public @interface DrawablesBindingAdapter$GradientType {
  // 线性
  int LINEAR = 0;
  // 径向
  int RADIAL = 1;
  // 角向
  int SWEEP = 2;
}
