/*
 * Concrete binding for item_group_head_view that turns the recording and sharing flags into view
 * visibility and applies fixed drawables, strings and colors. Each setter stores its value, sets a
 * bit in mDirtyFlags under the instance lock and requests a rebind. executeBindings later copies
 * and clears those bits in one locked step, then updates only the views whose bits were set. Bit 2
 * stands for the static resources and is part of both variable masks, so invalidateAll, which the
 * constructor calls, refreshes everything once. No observable fields are tracked, so updates
 * arrive only through the setters or setVariable.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter;
import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;

public class ItemGroupHeadViewBindingImpl extends ItemGroupHeadViewBinding {
    @Override
    public void setSharing(@Nullable Boolean sharing) {
        this.sharing = sharing;
        synchronized (this) {
            // Bit 1 marks sharing. executeBindings holds the same lock while it copies and clears
            // the flags, so a bit set here is not lost between the copy and the reset.
            mDirtyFlags |= 0x02L;
        }
        notifyPropertyChanged(IntCodes.sharing);
        super.requestRebind();
    }

    @Override
    public void setRecording(@Nullable Boolean recording) {
        this.recording = recording;
        synchronized (this) {
            mDirtyFlags |= 0x01L;
        }
        notifyPropertyChanged(IntCodes.recording);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // bit 0: recording, bit 1: sharing, bit 2: static resources
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        Boolean recording = this.recording;
        Boolean sharing = this.sharing;
        // Mask 5 covers bits 0 and 2, so recording is reapplied both when it changed and on a full
        // invalidation. For example, after invalidateAll the flags are 4, 5 & 4 = 4, which is
        // nonzero.
        long recordingDirty = 5L & dirtyFlags;
        boolean sharingBoolean = false;
        boolean recordingBoolean;
        if (recordingDirty != 0L) {
            // safeUnbox maps a null Boolean to false, so a recording that was never set hides its
            // views.
            recordingBoolean = ViewDataBinding.safeUnbox(recording);
        } else {
            recordingBoolean = false;
        }
        // Mask 6 covers bit 1 (sharing) and bit 2, mirroring the recording mask.
        long sharingDirty = 6L & dirtyFlags;
        if (sharingDirty != 0L) {
            sharingBoolean = ViewDataBinding.safeUnbox(sharing);
        }
        // Only invalidateAll sets bit 2, so these resource lookups run after construction or a
        // full invalidation, not on every variable change.
        if ((dirtyFlags & 4L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(endButton,
                    AppCompatResources.getDrawable(endButton.getContext(), R.drawable.ic_end));
            TextViewBindingAdapter.setText(sharingText, sharingText.getResources().getString(R.string.group_location_sharing));
            sharingText.setTextColor(ViewDataBinding.getColorFromResource(sharingText, R.color.text_2_color));
            TextViewBindingAdapter.setText(recordText, recordText.getResources().getString(R.string.group_record));
            recordText.setTextColor(ViewDataBinding.getColorFromResource(recordText, R.color.text_2_color));
            ViewBindingAdapter.setBackground(topDivider,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(topDivider, R.color.line_bg)));
            ViewBindingAdapter.setBackground(middleDivider,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(middleDivider, R.color.line_bg)));
            ViewBindingAdapter.setBackground(bottomDivider,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(bottomDivider, R.color.line_bg)));
        }
        if (sharingDirty != 0L) {
            // sharing drives five views together: the end button, the sharing text, the top and
            // middle dividers and the container.
            ViewMarginBindingAdapter.setVisible(endButton, sharingBoolean);
            ViewMarginBindingAdapter.setVisible(sharingText, sharingBoolean);
            ViewMarginBindingAdapter.setVisible(topDivider, sharingBoolean);
            ViewMarginBindingAdapter.setVisible(middleDivider, sharingBoolean);
            ViewMarginBindingAdapter.setVisible(container, sharingBoolean);
        }
        if (recordingDirty != 0L) {
            // recording drives only the record text and the bottom divider.
            ViewMarginBindingAdapter.setVisible(recordText, recordingBoolean);
            ViewMarginBindingAdapter.setVisible(bottomDivider, recordingBoolean);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit counts as pending, including one a setter set after the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs. Bit 2 alone is enough because both variable masks
                // include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (IntCodes.recording == variableId) {
            // A value of the wrong type throws ClassCastException. An unknown id falls through and
            // returns false.
            setRecording((java.lang.Boolean) variable);
        } else if (IntCodes.sharing == variableId) {
            setSharing((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields and no field change ever
        // triggers a rebind.
        return false;
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Both are null, so mapBindings finds views only through the binding tags set in the
        // layout, not by id.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.TextView sharingText;

    @NonNull
    private final android.widget.TextView recordText;

    // Main binding constructor
    public ItemGroupHeadViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 views by binding index: 0 root layout, 1 sharing text, 2
        // end button, 3 top divider, 4 container, 5 middle divider, 6 record text, 7 bottom
        // divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemGroupHeadViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Clears the binding marker tag that mapBindings used to locate each view.
        this.endButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sharingText = (android.widget.TextView) bindings[1];
        this.sharingText.setTag(null);
        this.recordText = (android.widget.TextView) bindings[6];
        this.recordText.setTag(null);
        this.topDivider.setTag(null);
        this.middleDivider.setTag(null);
        this.bottomDivider.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // The field initializer left every bit set. This narrows the flags to bit 2, which still
        // triggers a full first bind because both masks include it.
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
