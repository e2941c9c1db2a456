package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

/**
 * Password entry screen. It holds the input, a submit view, a hint, visibility and enabled flags,
 * and an after-text-changed callback.
 */
public abstract class ViewGroupPassInputBinding extends ViewDataBinding {
  public final TextView submitView;

  /**
   * Typed EditText, so the entered text is editable through this field.
   */
  public final EditText passwordInput;

  public final ToolbarView toolbar;

  public final TextView topDivider;

  /**
   * TextViewBindingAdapter.AfterTextChanged is data binding's callback for after text changes. It
   * starts null.
   */
  protected TextViewBindingAdapter.AfterTextChanged mTextWatcher;

  protected String mHint;

  /**
   * mVisible and mEnabled are boxed and may be null.
   */
  protected Boolean mVisible;

  protected Boolean mEnabled;

  protected ViewGroupPassInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView submitView, EditText passwordInput, ToolbarView toolbar, TextView topDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitView = submitView;
    this.passwordInput = passwordInput;
    this.toolbar = toolbar;
    this.topDivider = topDivider;
  }

  public abstract void setTextWatcher(TextViewBindingAdapter.AfterTextChanged textWatcher);

  public abstract void setVisible(Boolean visible);

  public abstract void setEnabled(Boolean enabled);

  public abstract void setHint(String hint);
}
