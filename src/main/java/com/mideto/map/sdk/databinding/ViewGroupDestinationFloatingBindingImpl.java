/*
 * Binds a title, a subtitle and an expanded flag into the view_group_destination_floating layout.
 * Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind, and
 * executeBindings applies only the values whose bits are set. Two of the values become text and
 * the flag controls one image's visibility.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_destination_floating: maps its views by their ids and shows its values in them.
 */
public class ViewGroupDestinationFloatingBindingImpl extends ViewGroupDestinationFloatingBinding {
    /**
     * Seven ids take slots 1 to 7 after the root at slot 0, so mapBindings is asked for 8 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_search, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.iv_destination, 3);
        sViewsWithIds.put(R.id.vg_group_destination, 4);
        sViewsWithIds.put(R.id.name_view, 5);
        sViewsWithIds.put(R.id.address_view, 6);
        sViewsWithIds.put(R.id.btn_ok, 7);
    }
    /**
     * Bits: 0x1 subtitle, 0x2 title, 0x4 expanded. The initial -1 makes the first pass write all
     * three.
     */
    private long mDirtyFlags = -1L;

    public ViewGroupDestinationFloatingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ViewGroupDestinationFloatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot order in sViewsWithIds. A mismatch throws ClassCastException
        // during construction.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[7]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks every bit and requests the first pass once the views are stored.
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
        // No variable is accepted by id, so only the typed setters supply data.
        return false;
    }

    @Override
    public void setSubtitle(@Nullable java.lang.String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            // Bits from several setters accumulate. For example, setSubtitle then setExpanded
            // leaves 0x5 for the next pass.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setExpanded(@Nullable java.lang.Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a value changes on screen only through its setter.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // Reading and clearing under the lock lets a setter that runs during this pass mark
            // its bit again for the next one.
            mDirtyFlags = 0;
        }
        java.lang.String subtitleValue = this.subtitle;
        java.lang.String titleValue = this.title;
        boolean expandedValue = safeUnbox(this.expanded);
        // The subtitle is shown in nameView, and the title on the next line in addressView.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, subtitleValue); }
        if ((dirty & 0x2L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(addressView, titleValue); }
        // A null expanded becomes false through safeUnbox, so ivDestination is GONE until expanded
        // is set to true.
        if ((dirty & 0x4L) != 0) { ivDestination.setVisibility((expandedValue) ? View.VISIBLE : View.GONE); }
    }
}
