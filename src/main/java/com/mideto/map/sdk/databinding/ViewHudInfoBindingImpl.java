/*
 * Pushes the five HUD strings into their text views. Each setter stores its string in the field
 * from ViewHudInfoBinding, ORs one bit into mDirtyFlags under the object lock and requests a
 * rebind. executeBindings later takes and clears the flags, and it calls setText only for views
 * whose bit is set. ivIcon is mapped, but no value is bound to it here.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_hud_info: maps its views by their ids and shows its values in them.
 */
public class ViewHudInfoBindingImpl extends ViewHudInfoBinding {
    /**
     * Slots 1 to 6 follow the root at slot 0, matching the casts in the constructor and the array
     * size of 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.top_label_view, 2);
        sViewsWithIds.put(R.id.hint_view, 3);
        sViewsWithIds.put(R.id.value_view, 4);
        sViewsWithIds.put(R.id.sub_value_view, 5);
        sViewsWithIds.put(R.id.unit_view, 6);
    }
    /**
     * Bits: 0x1 is topLabel, 0x2 hint, 0x4 value, 0x8 subValue and 0x10 unit. The starting value
     * -1 sets all bits, so every text view is written on the first pass, as null for values never
     * set.
     */
    private long mDirtyFlags = -1L;

    public ViewHudInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ViewHudInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Forces that first full pass. Until it runs, hasPendingBindings returns true.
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
    public void setTopLabel(@Nullable java.lang.String topLabel) {
        this.topLabel = topLabel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // requestRebind defers the update, so setting all five strings in a row costs one pass.
        // For example, setValue followed by setUnit leaves dirty at 0x14, and only valueView and
        // unitView are rewritten.
        requestRebind();
    }
    @Override
    public void setHint(@Nullable java.lang.String hint) {
        this.hint = hint;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setValue(@Nullable java.lang.String value) {
        this.value = value;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setSubValue(@Nullable java.lang.String subValue) {
        this.subValue = subValue;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setUnit(@Nullable java.lang.String unit) {
        this.unit = unit;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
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
            // The flags are reset under the lock, so a setter that runs after this read keeps its
            // bit for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String topLabelValue = this.topLabel;
        java.lang.String hintValue = this.hint;
        java.lang.String valueValue = this.value;
        java.lang.String subValueValue = this.subValue;
        java.lang.String unitValue = this.unit;
        // TextViewBindingAdapter.setText returns early when the new text matches the current text,
        // so resending an unchanged string does not reset the view.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(topLabelView, topLabelValue); }
        if ((dirty & 0x2L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(hintView, hintValue); }
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(valueView, valueValue); }
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(subValueView, subValueValue); }
        if ((dirty & 0x10L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(unitView, unitValue); }
    }
}
