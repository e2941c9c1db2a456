/*
 * Writes a trail's distance, name and description into three text views. Each setter stores its
 * string, sets its own bit in mDirtyFlags under the lock and requests a rebind; executeBindings
 * takes and clears the bits and rewrites only the texts whose bits were set.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_trail_detail: maps its views by their ids and shows its values in them.
 */
public class ViewTrailDetailBindingImpl extends ViewTrailDetailBinding {
    /**
     * Slot 0 is the root; the three ids fill slots 1 to 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.text_view1, 1);
        sViewsWithIds.put(R.id.text_view2, 2);
        sViewsWithIds.put(R.id.text_view3, 3);
    }
    /**
     * Bits: 0x1 name, 0x2 description, 0x4 distance; -1L makes the first pass write all three.
     */
    private long mDirtyFlags = -1L;

    public ViewTrailDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ViewTrailDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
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
        // Returns false for every id, so the strings are set only through the typed setters.
        return false;
    }

    @Override
    public void setTrailName(@Nullable java.lang.String trailName) {
        this.trailName = trailName;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setTrailDescription(@Nullable java.lang.String trailDescription) {
        this.trailDescription = trailDescription;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setTrailDistance(@Nullable java.lang.String trailDistance) {
        this.trailDistance = trailDistance;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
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
            // Copying and clearing the bits in one locked step keeps a string set during the
            // updates from being dropped.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String trailNameValue = this.trailName;
        java.lang.String trailDescriptionValue = this.trailDescription;
        java.lang.String trailDistanceValue = this.trailDistance;
        // The view order differs from the bit order: textView1 takes the distance (bit 0x4),
        // textView2 the name (0x1) and textView3 the description (0x2). A null string clears its
        // view.
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView1, trailDistanceValue); }
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView2, trailNameValue); }
        if ((dirty & 0x2L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(textView3, trailDescriptionValue); }
    }
}
