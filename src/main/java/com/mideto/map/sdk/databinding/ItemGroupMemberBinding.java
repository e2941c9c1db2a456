/*
 * Abstract binding for the layout item_group_member. It holds an avatar image and two text views,
 * plus four bindable values: admin, self and online as nullable Booleans, and subtitle as a
 * nullable String. A concrete subclass implements the four setters, and each getter only returns
 * the last stored value. Both inflate overloads go through DataBindingUtil.inflate with this
 * layout, which creates the binding registered for it.
 */
package com.mideto.map.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.R;

/**
 * The binding of layout item_group_member: its views and the values that it shows.
 */
public abstract class ItemGroupMemberBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView avatar;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView statusText;

    @Bindable
    protected java.lang.Boolean admin;
    @Bindable
    protected java.lang.Boolean self;
    @Bindable
    protected java.lang.Boolean online;
    @Bindable
    protected java.lang.String subtitle;

    protected ItemGroupMemberBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView avatar, android.widget.TextView nameText, android.widget.TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.nameText = nameText;
        this.statusText = statusText;
    }

    public abstract void setAdmin(@Nullable java.lang.Boolean admin);
    public abstract void setSelf(@Nullable java.lang.Boolean self);
    public abstract void setOnline(@Nullable java.lang.Boolean online);
    public abstract void setSubtitle(@Nullable java.lang.String subtitle);

    @Nullable
    public java.lang.Boolean getAdmin() {
        return admin;
    }
    @Nullable
    public java.lang.Boolean getSelf() {
        return self;
    }
    @Nullable
    public java.lang.Boolean getOnline() {
        return online;
    }
    @Nullable
    public java.lang.String getSubtitle() {
        return subtitle;
    }

    @NonNull
    public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and attachToRoot false, so the root view comes back detached and has no parent
        // layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_group_member, null, false);
    }

    @NonNull
    public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the root is added to the given parent at once. With false, the
        // parent only supplies layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_group_member, root, attachToRoot);
    }
}
