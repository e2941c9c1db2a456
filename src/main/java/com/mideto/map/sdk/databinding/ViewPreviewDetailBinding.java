package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds six final FrameLayouts, one divider and three bound flags. Each flag has a setter.
 */
public abstract class ViewPreviewDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final FrameLayout frameTwo;

  @NonNull
  public final FrameLayout frameThree;

  @NonNull
  public final FrameLayout frameFour;

  @NonNull
  public final FrameLayout frameFive;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout frameSix;

  @Bindable
  protected Boolean flagOne;

  @Bindable
  protected Boolean flagTwo;

  @Bindable
  protected Boolean flagThree;

  /**
   * The divider sits between frameFive and frameSix in the parameter list. The six FrameLayouts
   * are matched by position only, so a swap compiles.
   */
  protected ViewPreviewDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameOne, FrameLayout frameTwo, FrameLayout frameThree, FrameLayout frameFour,
      FrameLayout frameFive, View divider, FrameLayout frameSix) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.frameFive = frameFive;
    this.divider = divider;
    this.frameSix = frameSix;
  }

  public abstract void setFlagOne(@Nullable Boolean flagOne);

  public abstract void setFlagTwo(@Nullable Boolean flagTwo);

  public abstract void setFlagThree(@Nullable Boolean flagThree);
}
