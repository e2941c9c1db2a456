/*
 * Base type for the binding of a layout holding one message TextView; tvMsg is set once by the
 * subclass constructor and read by callers directly.
 */
package com.mideto.base.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PopupToastBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvMsg;

  protected PopupToastBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMsg = tvMsg;
  }
}
