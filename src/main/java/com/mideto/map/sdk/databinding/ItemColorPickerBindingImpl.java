/*
 * Binds one nullable Integer color into layout item_color_picker. The constructor maps the two
 * id-tagged views into a three-slot array and marks everything dirty. setColor records the value,
 * sets bit 0x1 and asks for a rebind. executeBindings later takes and clears the dirty bits under
 * the object's lock and paints the background of selectedMark with the color, using 0 when it is
 * null.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout item_color_picker: maps its views by their ids and shows its values in them.
 */
public class ItemColorPickerBindingImpl extends ItemColorPickerBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is not in the map.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.selected_mark, 1);
        sViewsWithIds.put(R.id.color_preview, 2);
    }
    /**
     * All 64 bits are set, so the first pass binds every value before any setter has run.
     */
    private long mDirtyFlags = -1L;

    public ItemColorPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemColorPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[2]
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
        return false;
    }

    @Override
    public void setColor(@Nullable java.lang.Integer color) {
        this.color = color;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
        java.lang.Integer colorValue = this.color;
        // Runs only when bit 0x1 is set. After construction dirty is -1, so it runs even with no
        // color, and a null color gives setBackgroundColor(0).
        if ((dirty & 0x1L) != 0) { selectedMark.setBackgroundColor(colorValue != null ? colorValue : 0); }
    }
}
