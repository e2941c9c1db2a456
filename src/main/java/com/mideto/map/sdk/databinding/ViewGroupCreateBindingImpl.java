/*
 * Binds a group name, a show-pass flag and a passcode into the view_group_create layout. Each of
 * the three setters stores its value, sets its own bit in mDirtyFlags and requests a rebind, and
 * executeBindings applies only the marked values. The passcode is never written to a view; whether
 * it is empty decides whether privacyLabel shows a fixed mask text.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_create: maps its views by their ids and shows its values in them.
 */
public class ViewGroupCreateBindingImpl extends ViewGroupCreateBinding {
    /**
     * Six ids take slots 1 to 6 after the root at slot 0, so mapBindings is asked for 7 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.name_label, 2);
        sViewsWithIds.put(R.id.name_input_view, 3);
        sViewsWithIds.put(R.id.cover_view, 4);
        sViewsWithIds.put(R.id.privacy_label, 5);
        sViewsWithIds.put(R.id.title_view, 6);
    }
    /**
     * Bits: 0x1 groupName, 0x2 showPass, 0x4 passcode. The initial -1 makes the first pass apply
     * all three.
     */
    private long mDirtyFlags = -1L;

    public ViewGroupCreateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ViewGroupCreateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the slot order above. Slot 2, name_label, is cast to LinearLayout
        // and slot 6, title_view, to Button.
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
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
        // No variable is accepted by id, so the typed setters are the only way in.
        return false;
    }

    @Override
    public void setGroupName(@Nullable java.lang.String groupName) {
        this.groupName = groupName;
        synchronized (this) {
            // A repeated value still sets the bit and causes a rebind.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setShowPass(@Nullable java.lang.Boolean showPass) {
        this.showPass = showPass;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setPasscode(@Nullable java.lang.String passcode) {
        this.passcode = passcode;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so only the setters trigger updates.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // A setter that runs after this locked step sets its bit again and schedules another
            // pass.
            mDirtyFlags = 0;
        }
        java.lang.String groupNameValue = this.groupName;
        // A null showPass becomes false, which leaves coverView unselected and privacyLabel GONE.
        boolean showPassValue = safeUnbox(this.showPass);
        java.lang.String passcodeValue = this.passcode;
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameInputView, groupNameValue); }
        if ((dirty & 0x2L) != 0) { coverView.setSelected(showPassValue); }
        // privacyLabel takes its visibility from showPass and its text from passcode. The two use
        // separate bits, so changing one leaves the other untouched.
        if ((dirty & 0x2L) != 0) { privacyLabel.setVisibility((showPassValue) ? View.VISIBLE : View.GONE); }
        // Any passcode of one or more characters shows the fixed mask, not the passcode itself. A
        // null or zero-length passcode sets the text to null.
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(privacyLabel, passcodeValue != null && passcodeValue.length() > 0 ? "••••" : null); }
    }
}
