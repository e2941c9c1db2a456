/*
 * Binds the view_group_floating layout, exposing nine views as final fields, including a
 * ToolbarView, two ConstraintLayouts and a RecyclerView. Seven bindable values feed the layout:
 * the Booleans expanded, isSelected and isEditable, the strings title and subtitle, a
 * GroupDestination and a RecyclerView adapter. The inflate methods let DataBindingUtil build the
 * concrete subclass, which implements the setters. Each getter only reads back its protected
 * field.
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
 * The binding of layout view_group_floating (GroupFloatingView, portrait): the group's destination (headerLayout, its go button backView), its short info (name title, number subtitle), the stop button (titleView) and the members list (shown while isEditable).
 */
public abstract class ViewGroupFloatingBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;
    @NonNull
    public final android.widget.TextView destName;
    @NonNull
    public final android.widget.Button backView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    @NonNull
    public final android.widget.TextView groupName;
    @NonNull
    public final android.widget.TextView groupId;
    @NonNull
    public final android.widget.Button titleView;
    /**
     * Callers can reach the list directly through this field, besides handing an adapter to
     * setAdapter.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;

    @Bindable
    protected java.lang.Boolean expanded;
    @Bindable
    protected java.lang.String title;
    @Bindable
    protected java.lang.String subtitle;
    /**
     * The variable name keeps its is prefix, so the accessors are setIsSelected and getIsSelected.
     */
    @Bindable
    protected java.lang.Boolean isSelected;
    /**
     * A GroupDestination from the group bean package; the binding holds the reference as given,
     * null until set.
     */
    @Bindable
    protected com.mideto.group.bean.GroupDestination destination;
    @Bindable
    protected java.lang.Boolean isEditable;
    /**
     * A raw RecyclerView.Adapter, so an adapter of any view-holder type can be passed without a
     * cast.
     */
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    /**
     * Views follow the three ViewDataBinding arguments in field order. Swapping two same-typed
     * arguments, such as the two Buttons backView and titleView, would compile but bind the wrong
     * views.
     */
    protected ViewGroupFloatingBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, androidx.constraintlayout.widget.ConstraintLayout headerLayout, android.widget.TextView destName, android.widget.Button backView, androidx.constraintlayout.widget.ConstraintLayout footerLayout, android.widget.TextView groupName, android.widget.TextView groupId, android.widget.Button titleView, androidx.recyclerview.widget.RecyclerView itemList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.headerLayout = headerLayout;
        this.destName = destName;
        this.backView = backView;
        this.footerLayout = footerLayout;
        this.groupName = groupName;
        this.groupId = groupId;
        this.titleView = titleView;
        this.itemList = itemList;
    }

    /**
     * There are seven setters, one per bindable value, each accepting null and implemented by the
     * concrete subclass.
     */
    public abstract void setExpanded(@Nullable java.lang.Boolean expanded);
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setSubtitle(@Nullable java.lang.String subtitle);
    public abstract void setIsSelected(@Nullable java.lang.Boolean isSelected);
    public abstract void setDestination(@Nullable com.mideto.group.bean.GroupDestination destination);
    public abstract void setIsEditable(@Nullable java.lang.Boolean isEditable);
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    @Nullable
    public java.lang.Boolean getExpanded() {
        return expanded;
    }
    @Nullable
    public java.lang.String getTitle() {
        return title;
    }
    @Nullable
    public java.lang.String getSubtitle() {
        return subtitle;
    }
    @Nullable
    public java.lang.Boolean getIsSelected() {
        // Returns the boxed value, null before setIsSelected stores one; unboxing null throws
        // NullPointerException.
        return isSelected;
    }
    @Nullable
    public com.mideto.group.bean.GroupDestination getDestination() {
        return destination;
    }
    @Nullable
    public java.lang.Boolean getIsEditable() {
        return isEditable;
    }
    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Builds the binding with no parent and leaves the root detached.
     */
    @NonNull
    public static ViewGroupFloatingBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_floating, null, false);
    }

    @NonNull
    public static ViewGroupFloatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_floating, root, attachToRoot);
    }
}
