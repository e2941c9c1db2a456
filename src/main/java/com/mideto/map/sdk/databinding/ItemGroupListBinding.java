/*
 * Abstract binding for the layout item_group_list. It exposes a settings button, an enter icon, a
 * name text, a divider and a ConstraintLayout container, together with one nullable Group
 * variable. A subclass implements setGroup. inflate uses the default binding component, and
 * inflateWithComponent does the actual inflation.
 */
package com.mideto.map.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.group.bean.Group;
import com.mideto.map.sdk.R;

public abstract class ItemGroupListBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton settingsButton;

    @NonNull
    public final ImageView enterIcon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final View divider;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Holds the last Group passed to setGroup. Null is allowed, and getGroup returns the value
     * unchanged.
     */
    @Nullable
    protected Group group;

    protected ItemGroupListBinding(Object o, View root, int localFieldCount, ImageButton settingsButton, ImageView enterIcon, TextView nameText, View divider, ConstraintLayout container) {
        super(o, root, localFieldCount);
        this.settingsButton = settingsButton;
        this.enterIcon = enterIcon;
        this.nameText = nameText;
        this.divider = divider;
        this.container = container;
    }

    @NonNull
    public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGroupListBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object dataBinderComponent) {
        // Inflated detached, with a null parent and attachToRoot false, so the caller attaches the
        // root view itself. The cast relies on this layout producing this binding type.
        return (ItemGroupListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_group_list, null, false,
                dataBinderComponent);
    }

    public abstract void setGroup(@Nullable Group group);

    @Nullable
    public Group getGroup() {
        return group;
    }
}
