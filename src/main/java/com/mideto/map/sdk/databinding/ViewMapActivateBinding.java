/*
 * Holds the title text view and icon view of an inflated layout, plus two bindable values: a
 * message string and an integer state. The concrete binding implements the setters, and the
 * getters return the protected fields as they stand, so both read null until a value is assigned.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

public abstract class ViewMapActivateBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final AppCompatImageView iconView;

  @Bindable
  protected String message;

  /**
   * Being an ObservableInt, its int can change in place through the holder; putting in a different
   * holder still takes a call to setActiveState.
   */
  @Bindable
  protected ObservableInt activeState;

  protected ViewMapActivateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, AppCompatImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.iconView = iconView;
  }

  public abstract void setMessage(@Nullable String message);

  public abstract void setActiveState(@Nullable ObservableInt activeState);

    @Nullable
    public java.lang.String getMessage() {
        return message;
    }

    @Nullable
    public ObservableInt getActiveState() {
        return activeState;
    }
}
