/*
 * Concrete binding for item_group_list that shows a group's name in nameText, or its room id when
 * the name is null or empty, and applies fixed icons and colors. setGroup stores the group, sets
 * dirty bit 0 under the lock and requests a rebind. executeBindings copies and clears the flags,
 * then derives the text. Bit 1 covers the static resources and is part of the text mask, so a full
 * invalidation also recomputes the text.
 */
package com.mideto.map.sdk.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mideto.group.bean.Group;
import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;

public class ItemGroupListBindingImpl extends ItemGroupListBinding {
    @Override
    public void setGroup(@Nullable Group group) {
        this.group = group;
        synchronized (this) {
            mDirtyFlags |= 0x01L;
        }
        // The change is announced under the item id, which is also the only id setVariable
        // accepts, so this variable is bound as item, not group.
        notifyPropertyChanged(IntCodes.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // bit 0: group, bit 1: static resources, bit 2/3: name present/empty
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        Group group = this.group;
        // Mask 3 covers bits 0 and 1, so the name is recomputed when the group changes or after
        // invalidateAll.
        long groupDirty = dirtyFlags & 3L;
        String text = null;
        String name;
        boolean nameEmpty;
        if (groupDirty != 0L) {
            if (group != null) {
                name = group.getName();
            } else {
                name = null;
            }
            // isEmpty is true for both null and "", so a null group, a null name and an empty name
            // all take the room-id path.
            nameEmpty = TextUtils.isEmpty(name);
            if (groupDirty != 0L) {
                if (nameEmpty) {
                    // Bits 3 and 2 exist only in this local copy. They record which branch was
                    // chosen, for the room-id step below.
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
        } else {
            nameEmpty = false;
            name = null;
        }
        // without a name the room id is shown instead
        String roomIdText = (dirtyFlags & 8L) != 0L ? "" + (group != null ? group.getRoomId() : 0L) : null;
        // Example: right after construction with no group, the flags are 2, the name is null, bit
        // 3 is set and the text becomes "0". A group named "Team" sets bit 2 instead, which leaves
        // the room-id text null and the text "Team".
        long textDirty = 3L & dirtyFlags;
        if (textDirty != 0L) {
            text = nameEmpty ? roomIdText : name;
        }
        // These static resources apply only when bit 1 is set, that is, after invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(settingsButton,
                    AppCompatResources.getDrawable(settingsButton.getContext(), R.drawable.ic_group_setting));
            ViewBindingAdapter.setBackground(enterIcon, AppCompatResources.getDrawable(enterIcon.getContext(), R.drawable.ic_enter));
            ViewBindingAdapter.setBackground(topDivider,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(topDivider, R.color.line_bg)));
            nameText.setTextColor(ViewDataBinding.getColorFromResource(nameText, R.color.text_1_color));
            ViewBindingAdapter.setBackground(divider,
                    Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(divider, R.color.line_bg)));
        }
        if (textDirty != 0L) {
            // Runs for a group change and for a full invalidation. A null text clears the view.
            TextViewBindingAdapter.setText(nameText, text);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 1 alone suffices because the text mask 3 includes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (IntCodes.item == variableId) {
            setGroup((com.mideto.group.bean.Group) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        sViewsWithIds = new android.util.SparseIntArray();
        // The container is located by this id rather than by a binding tag and lands at index 6.
        // It is the one mapped view whose tag the constructor leaves untouched.
        sViewsWithIds.put(R.id.vg_group_info, 6);
    }

    // views
    @NonNull
    private final android.view.View topDivider;

    // Main binding constructor
    public ItemGroupListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 root, 1 name text, 2 enter icon, 3 divider, 4 settings button, 5 top
        // divider, 6 container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemGroupListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        this.settingsButton.setTag(null);
        this.enterIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topDivider = (android.view.View) bindings[5];
        this.topDivider.setTag(null);
        this.nameText.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with bit 1, so the first bind applies both the
        // resources and the text.
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
