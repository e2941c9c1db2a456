/*
 * Shows one group member's state in layout item_group_member. Each of the four setters stores its
 * value, sets its own dirty bit and requests a rebind: admin 0x1, self 0x2, online 0x4, subtitle
 * 0x8. executeBindings takes and clears the bits, unboxes the three Booleans with null read as
 * false, and updates only the views whose bits are set.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout item_group_member: maps its views by their ids and shows its values in them.
 */
public class ItemGroupMemberBindingImpl extends ItemGroupMemberBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.avatar, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.status_text, 3);
    }
    /**
     * Starts at -1, so the first pass applies all four values, with null Booleans as false and a
     * null subtitle as null text.
     */
    private long mDirtyFlags = -1L;

    public ItemGroupMemberBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemGroupMemberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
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
        return false;
    }

    @Override
    public void setAdmin(@Nullable java.lang.Boolean admin) {
        this.admin = admin;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setSelf(@Nullable java.lang.Boolean self) {
        this.self = self;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setOnline(@Nullable java.lang.Boolean online) {
        this.online = online;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable java.lang.String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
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
        // safeUnbox gives false for a null Boolean, so an unset flag behaves like false.
        boolean adminValue = safeUnbox(this.admin);
        boolean selfValue = safeUnbox(this.self);
        boolean onlineValue = safeUnbox(this.online);
        java.lang.String subtitleValue = this.subtitle;
        // The subtitle value is what fills nameText.
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameText, subtitleValue); }
        if ((dirty & 0x2L) != 0) { nameText.setSelected(selfValue); }
        // When admin is true, statusText is shown; when it is false or null, GONE removes
        // statusText from layout.
        if ((dirty & 0x1L) != 0) { statusText.setVisibility((adminValue) ? View.VISIBLE : View.GONE); }
        // Example: with flags at 0, setSelf(true) then setOnline(null) leave dirty at 0x6.
        // nameText becomes selected and avatar alpha becomes 1f, while the text and statusText
        // stay as they were. When online is true, the alpha is 0.4f.
        if ((dirty & 0x4L) != 0) { avatar.setAlpha(onlineValue ? 0.4f : 1f); }
    }
}
