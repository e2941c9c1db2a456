/*
 * Data-binding implementation for a layout with a root ConstraintLayout and one child view, tvMsg.
 * It has no variables or observed fields, so its binding cycle only tracks a dirty flag. The
 * constructor marks everything dirty and requests a rebind, and executeBindings clears the flag
 * without updating any view.
 */
package com.mideto.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mideto.base.R;

public class PopupToastBindingImpl extends PopupToastBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Maps the tv_msg view id to slot 1 of the array built by mapBindings. Slot 0 holds the root,
    // which is why the count passed there is 2.
    sViewsWithIds.put(R.id.tv_msg, 1);
  }

  private final ConstraintLayout mRoot;

  /**
   * Bit flags guarded by this object's lock. The starting value of -1 marks every bit dirty until
   * invalidateAll narrows it to 1, and executeBindings resets it to 0.
   */
  private long mDirtyFlags = -1L;

  public PopupToastBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private PopupToastBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0 , (TextView) bindings[1]);
    this.mRoot = (ConstraintLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every variable id is accepted and its value ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
