package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.ui.view.common.ClearEditTextView;
import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Holds two ClearEditTextView inputs with labels, three guidelines, two dividers and a toolbar.
 */
public abstract class ViewGroupRadioSettingBinding extends ViewDataBinding {
  public final TextView titleView;

  /**
   * ClearEditTextView is the project's own class from ui.view.common.
   */
  public final ClearEditTextView firstInputView;

  public final ClearEditTextView secondInputView;

  public final Guideline topGuideline;

  public final Guideline middleGuideline;

  public final Guideline bottomGuideline;

  public final View topDivider;

  public final View bottomDivider;

  public final ToolbarView toolbar;

  public final TextView firstLabel;

  public final TextView secondLabel;

  /**
   * This class declares no setters for these fields. Being protected, they can be written only by
   * subclasses or code in this package.
   */
  protected Boolean mChecked;

  protected String mTitle;

  protected String mHint;

  /**
   * Eleven view parameters. The two ClearEditTextViews and the three Guidelines each share a type,
   * so swapping them compiles unnoticed.
   */
  protected ViewGroupRadioSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, ClearEditTextView firstInputView, ClearEditTextView secondInputView,
      Guideline topGuideline, Guideline middleGuideline, Guideline bottomGuideline,
      View topDivider, View bottomDivider, ToolbarView toolbar, TextView firstLabel,
      TextView secondLabel) {
    // Must stay first. The local field count goes unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.firstInputView = firstInputView;
    this.secondInputView = secondInputView;
    this.topGuideline = topGuideline;
    this.middleGuideline = middleGuideline;
    this.bottomGuideline = bottomGuideline;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.toolbar = toolbar;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }
}
