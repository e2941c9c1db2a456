/*
 * Fills the group setting layout from seven values. Five strings are shown in text views, a
 * checked flag drives iconView's visibility, and an enabled flag drives panelView's enabled state.
 * Each setter stores its value, ORs a single bit into mDirtyFlags and requests a rebind.
 * executeBindings takes and clears the flags under the lock and updates only the views whose bits
 * are set. The twelve view references are fixed in the constructor from the mapBindings array.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_setting: maps its views by their ids and shows its values in them.
 */
public class ViewGroupSettingBindingImpl extends ViewGroupSettingBinding {
    /**
     * Twelve ids take slots 1 to 12 with the root at 0, so mapBindings builds an array of 13. The
     * constructor's casts must stay in this same order.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.label_view, 2);
        sViewsWithIds.put(R.id.card_view, 3);
        sViewsWithIds.put(R.id.note_view, 4);
        sViewsWithIds.put(R.id.row_view, 5);
        sViewsWithIds.put(R.id.passcode_view, 6);
        sViewsWithIds.put(R.id.panel_view, 7);
        sViewsWithIds.put(R.id.destination_view, 8);
        sViewsWithIds.put(R.id.icon_view, 9);
        sViewsWithIds.put(R.id.overlay_view, 10);
        sViewsWithIds.put(R.id.radio_view, 11);
        sViewsWithIds.put(R.id.btn_del, 12);
    }
    /**
     * Bits run 0x1 enabled, 0x2 subtitle, 0x4 label, 0x8 note, 0x10 title, 0x20 checked and 0x40
     * name. The starting value -1 covers them all on the first pass.
     */
    private long mDirtyFlags = -1L;

    public ViewGroupSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private ViewGroupSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[12]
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
    public void setEnabled(@Nullable java.lang.Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable java.lang.String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setLabel(@Nullable java.lang.String label) {
        this.label = label;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setNote(@Nullable java.lang.String note) {
        this.note = note;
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
    public void setChecked(@Nullable java.lang.Boolean checked) {
        this.checked = checked;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setName(@Nullable java.lang.String name) {
        this.name = name;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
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
            // Because the flags are cleared inside the lock, a bit set by a setter after this
            // point stays set for the next pass.
            mDirtyFlags = 0;
        }
        boolean enabledValue = safeUnbox(this.enabled);
        java.lang.String subtitleValue = this.subtitle;
        java.lang.String labelValue = this.label;
        java.lang.String noteValue = this.note;
        java.lang.String titleValue = this.title;
        // A null checked or enabled value unboxes to false, so iconView is hidden and panelView is
        // disabled.
        boolean checkedValue = safeUnbox(this.checked);
        java.lang.String nameValue = this.name;
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(labelView, labelValue); }
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(noteView, noteValue); }
        // A title of length zero is passed on as null, the same as a null title, while a title
        // such as "A1" is shown unchanged.
        if ((dirty & 0x10L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(passcodeView, titleValue != null && titleValue.length() > 0 ? titleValue : null); }
        // The name string is shown in destinationView. Further down, the subtitle string is shown
        // in radioView.
        if ((dirty & 0x40L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(destinationView, nameValue); }
        if ((dirty & 0x20L) != 0) { iconView.setVisibility((checkedValue) ? View.VISIBLE : View.GONE); }
        // The enabled value changes only panelView's enabled state; its visibility is not touched.
        if ((dirty & 0x1L) != 0) { panelView.setEnabled(enabledValue); }
        if ((dirty & 0x2L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(radioView, subtitleValue); }
    }
}
