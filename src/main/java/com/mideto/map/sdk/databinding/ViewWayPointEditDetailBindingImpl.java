/*
 * Binds the way-point edit layout: three string values go to three text views, and one Boolean
 * enables or disables two of its layouts. The colour button, icon, name layout and save button are
 * kept as fields but are not written here. Each typed setter stores its value, marks its own bit
 * in mDirtyFlags under the object's lock, and requests a rebind. executeBindings swaps the flags
 * for zero and applies only the marked values. Every bit starts set, so the first pass applies all
 * of them.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_way_point_edit_detail: maps its views by their ids and shows its values in them.
 */
public class ViewWayPointEditDetailBindingImpl extends ViewWayPointEditDetailBinding {
    /**
     * Nine views with ids fill slots 1 to 9, and slot 0 holds the root; that is why the array
     * passed to mapBindings has 10 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.color_button, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.name_layout, 3);
        sViewsWithIds.put(R.id.name_view, 4);
        sViewsWithIds.put(R.id.latitude_layout, 5);
        sViewsWithIds.put(R.id.latitude_view, 6);
        sViewsWithIds.put(R.id.longitude_layout, 7);
        sViewsWithIds.put(R.id.longitude_view, 8);
        sViewsWithIds.put(R.id.save_button, 9);
    }
    /**
     * Bit 0x1 is isEdit, and 0x2, 0x4 and 0x8 are the three strings. -1L marks everything pending
     * at construction.
     */
    private long mDirtyFlags = -1L;

    public ViewWayPointEditDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ViewWayPointEditDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[9]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets every bit and requests a rebind, so the text views and the enabled state of both
        // layouts are written on the first pass.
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
            // This stays true until executeBindings has cleared the flags, and becomes true again
            // after any setter.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id; the values are set only through the typed setters.
        return false;
    }

    @Override
    public void setIsEdit(@Nullable java.lang.Boolean isEdit) {
        this.isEdit = isEdit;
        synchronized (this) {
            // Storing isEdit changes nothing on screen by itself. Only the two setEnabled calls in
            // the next pass apply it.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setWayPointAddress(@Nullable java.lang.String wayPointAddress) {
        this.wayPointAddress = wayPointAddress;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setWayPointName(@Nullable java.lang.String wayPointName) {
        this.wayPointName = wayPointName;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setWayPointDescription(@Nullable java.lang.String wayPointDescription) {
        this.wayPointDescription = wayPointDescription;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, so only the setters and invalidateAll make work for a
        // pass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Copying and clearing the flags together under the lock means a setter racing with
            // this pass sets its bit again for the next one.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // safeUnbox turns a null isEdit into false, so both layouts below are disabled on the
        // first pass when nothing was set. The value is unboxed on every pass but used only when
        // bit 0x1 is set.
        boolean isEditValue = safeUnbox(this.isEdit);
        java.lang.String wayPointAddressValue = this.wayPointAddress;
        java.lang.String wayPointNameValue = this.wayPointName;
        java.lang.String wayPointDescriptionValue = this.wayPointDescription;
        // Example: after setIsEdit(true) alone, dirty is 0x1. No text is rewritten, and only the
        // two setEnabled calls run.
        if ((dirty & 0x2L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, wayPointAddressValue); }
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(latitudeView, wayPointNameValue); }
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(longitudeView, wayPointDescriptionValue); }
        // Only the latitude and longitude layouts follow isEdit. The name layout is not touched by
        // this binding.
        if ((dirty & 0x1L) != 0) { latitudeLayout.setEnabled(isEditValue); }
        if ((dirty & 0x1L) != 0) { longitudeLayout.setEnabled(isEditValue); }
    }
}
