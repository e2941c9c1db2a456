/*
 * Drives a toolbar: a back button, two text lines, a search field, a right text button, a right
 * image button and an underline, all from twelve nullable values. Each setter stores its value,
 * sets its own bit in mDirtyFlags under the lock and requests a rebind. executeBindings takes and
 * clears the bits, then updates each view when any bit it depends on is set, so views that read
 * several values use masks covering all of them. Null Booleans unbox to false, except where the
 * code checks the boxed field for null itself.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_toolbar: maps its views by their ids and shows its values in them.
 */
public class ViewToolbarBindingImpl extends ViewToolbarBinding {
    /**
     * Slot 0 is the root; the seven ids fill slots 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.subtitle_view, 3);
        sViewsWithIds.put(R.id.edt_input, 4);
        sViewsWithIds.put(R.id.btn_text_right, 5);
        sViewsWithIds.put(R.id.btn_image_right, 6);
        sViewsWithIds.put(R.id.under_line, 7);
    }
    /**
     * Bits: 0x1 left icon, 0x2 right icon, 0x4 back icon, 0x8 hint, 0x10 title, 0x20 edit-text
     * flag, 0x40 clear flag, 0x80 right text, 0x100 right flag, 0x200 right-icon flag, 0x400
     * underline flag, 0x800 right-button flag.
     */
    private long mDirtyFlags = -1L;

    public ViewToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ViewToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.mideto.map.sdk.ui.view.common.ClearEditTextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.view.View) bindings[7]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the toolbar values arrive only through the typed setters.
        return false;
    }

    @Override
    public void setLeftIcon(@Nullable android.graphics.drawable.Drawable leftIcon) {
        this.leftIcon = leftIcon;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setRightIcon(@Nullable android.graphics.drawable.Drawable rightIcon) {
        this.rightIcon = rightIcon;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setBackIcon(@Nullable android.graphics.drawable.Drawable backIcon) {
        this.backIcon = backIcon;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setHint(@Nullable java.lang.String hint) {
        this.hint = hint;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setEditTextVisible(@Nullable java.lang.Boolean editTextVisible) {
        this.editTextVisible = editTextVisible;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setClearVisible(@Nullable java.lang.Boolean clearVisible) {
        this.clearVisible = clearVisible;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }
    @Override
    public void setRightText(@Nullable java.lang.String rightText) {
        this.rightText = rightText;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        requestRebind();
    }
    @Override
    public void setRightVisible(@Nullable java.lang.Boolean rightVisible) {
        this.rightVisible = rightVisible;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        requestRebind();
    }
    @Override
    public void setRightIconVisible(@Nullable java.lang.Boolean rightIconVisible) {
        this.rightIconVisible = rightIconVisible;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        requestRebind();
    }
    @Override
    public void setUnderLineVisible(@Nullable java.lang.Boolean underLineVisible) {
        this.underLineVisible = underLineVisible;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        requestRebind();
    }
    @Override
    public void setShowRightButton(@Nullable java.lang.Boolean showRightButton) {
        this.showRightButton = showRightButton;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable leftIconValue = this.leftIcon;
        android.graphics.drawable.Drawable rightIconValue = this.rightIcon;
        android.graphics.drawable.Drawable backIconValue = this.backIcon;
        java.lang.String hintValue = this.hint;
        java.lang.String titleValue = this.title;
        // safeUnbox maps null to false, so these locals cannot tell an unset flag from false;
        // lines that need that difference read the boxed fields.
        boolean editTextVisibleValue = safeUnbox(this.editTextVisible);
        boolean clearVisibleValue = safeUnbox(this.clearVisible);
        java.lang.String rightTextValue = this.rightText;
        boolean rightVisibleValue = safeUnbox(this.rightVisible);
        boolean rightIconVisibleValue = safeUnbox(this.rightIconVisible);
        boolean underLineVisibleValue = safeUnbox(this.underLineVisible);
        boolean showRightButtonValue = safeUnbox(this.showRightButton);
        // Rebuilt when either icon changes (mask 0x3), but only if a left icon is set; with none,
        // the back button keeps its current image. The right icon, when present, becomes the
        // pressed-state image and the left icon the default, so the empty state array must be
        // added last to act as the fallback.
        if ((dirty & 0x3L) != 0) { if (leftIconValue != null) { android.graphics.drawable.StateListDrawable icon = new android.graphics.drawable.StateListDrawable(); if (rightIconValue != null) icon.addState(new int[] {android.R.attr.state_pressed}, rightIconValue); icon.addState(new int[0], leftIconValue); btnBack.setImageDrawable(icon); } }
        // The hint value is written into titleView, the first text line.
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, hintValue); }
        // titleView and edtInput both follow bit 0x20 and take opposite states, so exactly one of
        // them is visible.
        if ((dirty & 0x20L) != 0) { titleView.setVisibility((!editTextVisibleValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x10L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleView, titleValue); }
        // The subtitle is shown only for a non-null title; an empty string still counts as present
        // and keeps it visible.
        if ((dirty & 0x10L) != 0) { subtitleView.setVisibility((titleValue != null) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x20L) != 0) { edtInput.setVisibility((editTextVisibleValue) ? View.VISIBLE : View.GONE); }
        // Skipped while the clear flag is null, so an unset flag leaves the edit view's own
        // setting alone; otherwise the unboxed value goes to the edit view's binding.
        if ((dirty & 0x40L) != 0) { if (this.clearVisible != null) edtInput.getMBinding().setClearVisible(clearVisibleValue); }
        if ((dirty & 0x4L) != 0) { btnImageRight.setImageDrawable(backIconValue); }
        // Mask 0x304 covers the back icon, right flag and right-icon flag. Visible needs the right
        // flag null or true, and then the right-icon flag if set, else a non-null back icon.
        // Example: right flag null, right-icon flag null and a back icon set gives VISIBLE; right
        // flag false gives GONE in every case.
        if ((dirty & 0x304L) != 0) { btnImageRight.setVisibility(((this.rightVisible == null || rightVisibleValue) && (this.rightIconVisible != null ? rightIconVisibleValue : this.backIcon != null)) ? View.VISIBLE : View.GONE); }
        // The right text wins; with no text, a true right-button flag shows a string resource read
        // through the root's resources, and otherwise the text is cleared.
        if ((dirty & 0x880L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(btnTextRight, rightTextValue != null ? rightTextValue : showRightButtonValue ? getRoot().getResources().getString(com.mideto.map.sdk.R.string.read_usb_search) : null); }
        // Shown when there is text or the right-button flag is true, and the right flag is null or
        // true; mask 0x980 covers exactly those three inputs.
        if ((dirty & 0x980L) != 0) { btnTextRight.setVisibility(((rightTextValue != null || showRightButtonValue) && (this.rightVisible == null || rightVisibleValue)) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x400L) != 0) { underLine.setVisibility((underLineVisibleValue) ? View.VISIBLE : View.GONE); }
    }
}
