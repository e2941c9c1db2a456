package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a group member row with an avatar, a name and a status text. It holds admin,
 * online and self flags plus a subtitle. The generated subclass implements the setters, and each
 * one accepts null.
 */
public abstract class ItemGroupMemberBinding extends ViewDataBinding {

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView statusText;

    protected Boolean isAdmin;

    protected String subtitle;

    protected Boolean isOnline;

    protected Boolean isSelf;

    protected ItemGroupMemberBinding(Object o, View root, int localFieldCount, ImageView avatar, TextView nameText, TextView statusText) {
        super(o, root, localFieldCount);
        this.avatar = avatar;
        this.nameText = nameText;
        this.statusText = statusText;
    }

    public abstract void setAdmin(@Nullable Boolean isAdmin);

    public abstract void setSubtitle(@Nullable String subtitle);

    public abstract void setOnline(@Nullable Boolean isOnline);

    public abstract void setSelf(@Nullable Boolean isSelf);
}
