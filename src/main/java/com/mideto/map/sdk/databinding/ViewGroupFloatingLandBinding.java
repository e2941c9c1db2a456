/*
 * Binds view_group_floating_land, exposing twelve views and eleven bindable values. Compared with
 * view_group_floating it lacks backView and footerLayout and adds sideLayout, subtitleView,
 * radioPanel, frequencyView and colorCodeView. It keeps every portrait bindable value and adds
 * name, isVisible, note and isChecked. Fields with the same name in both bindings do not take the
 * same constructor position: titleView sits where the portrait binding has backView. Code shared
 * between orientations therefore cannot assume matching layouts.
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
 * The binding of layout view_group_floating_land (GroupFloatingView, landscape): the destination (headerLayout, go button titleView), the short info (sideLayout: name subtitle, number name, stop button subtitleView), the radio (isVisible: note, title) and the members list (shown while isChecked).
 */
public abstract class ViewGroupFloatingLandBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;
    @NonNull
    public final android.widget.TextView destName;
    /**
     * Sits fourth in the constructor, the position the portrait binding gives to backView.
     */
    @NonNull
    public final android.widget.Button titleView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout sideLayout;
    @NonNull
    public final android.widget.TextView groupName;
    @NonNull
    public final android.widget.TextView groupId;
    /**
     * A Button despite its name; it follows groupId in the argument list, where the portrait
     * binding passes titleView.
     */
    @NonNull
    public final android.widget.Button subtitleView;
    /**
     * radioPanel, frequencyView and colorCodeView exist only in this landscape binding, so code
     * holding a ViewGroupFloatingBinding cannot reach them.
     */
    @NonNull
    public final android.widget.LinearLayout radioPanel;
    @NonNull
    public final android.widget.TextView frequencyView;
    @NonNull
    public final android.widget.TextView colorCodeView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;

    @Bindable
    protected java.lang.Boolean expanded;
    @Bindable
    protected java.lang.Boolean isSelected;
    @Bindable
    protected java.lang.String subtitle;
    /**
     * name and note are extra string values absent from the portrait binding; setName and setNote
     * have no portrait counterpart.
     */
    @Bindable
    protected java.lang.String name;
    @Bindable
    protected java.lang.Boolean isEditable;
    @Bindable
    protected com.mideto.group.bean.GroupDestination destination;
    /**
     * isVisible and isChecked are further boxed Booleans that only this binding has; both read
     * back null until set.
     */
    @Bindable
    protected java.lang.Boolean isVisible;
    @Bindable
    protected java.lang.String note;
    @Bindable
    protected java.lang.String title;
    @Bindable
    protected java.lang.Boolean isChecked;
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    /**
     * Twelve views follow the three ViewDataBinding arguments. Several share a type, such as the
     * five TextViews and the two Buttons, so a reordered call would compile and silently bind the
     * wrong views.
     */
    protected ViewGroupFloatingLandBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, androidx.constraintlayout.widget.ConstraintLayout headerLayout, android.widget.TextView destName, android.widget.Button titleView, androidx.constraintlayout.widget.ConstraintLayout sideLayout, android.widget.TextView groupName, android.widget.TextView groupId, android.widget.Button subtitleView, android.widget.LinearLayout radioPanel, android.widget.TextView frequencyView, android.widget.TextView colorCodeView, androidx.recyclerview.widget.RecyclerView itemList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.headerLayout = headerLayout;
        this.destName = destName;
        this.titleView = titleView;
        this.sideLayout = sideLayout;
        this.groupName = groupName;
        this.groupId = groupId;
        this.subtitleView = subtitleView;
        this.radioPanel = radioPanel;
        this.frequencyView = frequencyView;
        this.colorCodeView = colorCodeView;
        this.itemList = itemList;
    }

    /**
     * There are eleven abstract setters, one per bindable value, all nullable and implemented by
     * the concrete subclass.
     */
    public abstract void setExpanded(@Nullable java.lang.Boolean expanded);
    public abstract void setIsSelected(@Nullable java.lang.Boolean isSelected);
    public abstract void setSubtitle(@Nullable java.lang.String subtitle);
    public abstract void setName(@Nullable java.lang.String name);
    public abstract void setIsEditable(@Nullable java.lang.Boolean isEditable);
    public abstract void setDestination(@Nullable com.mideto.group.bean.GroupDestination destination);
    public abstract void setIsVisible(@Nullable java.lang.Boolean isVisible);
    public abstract void setNote(@Nullable java.lang.String note);
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setIsChecked(@Nullable java.lang.Boolean isChecked);
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    @Nullable
    public java.lang.Boolean getExpanded() {
        return expanded;
    }
    @Nullable
    public java.lang.Boolean getIsSelected() {
        return isSelected;
    }
    @Nullable
    public java.lang.String getSubtitle() {
        return subtitle;
    }
    @Nullable
    public java.lang.String getName() {
        return name;
    }
    @Nullable
    public java.lang.Boolean getIsEditable() {
        return isEditable;
    }
    @Nullable
    public com.mideto.group.bean.GroupDestination getDestination() {
        return destination;
    }
    @Nullable
    public java.lang.Boolean getIsVisible() {
        return isVisible;
    }
    @Nullable
    public java.lang.String getNote() {
        return note;
    }
    @Nullable
    public java.lang.String getTitle() {
        return title;
    }
    @Nullable
    public java.lang.Boolean getIsChecked() {
        return isChecked;
    }
    /**
     * Returns the raw adapter held in the field, or null.
     */
    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @NonNull
    public static ViewGroupFloatingLandBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_floating_land, null, false);
    }

    /**
     * When root is non-null and attachToRoot is false, the view gets root's layout params but
     * stays detached.
     */
    @NonNull
    public static ViewGroupFloatingLandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_floating_land, root, attachToRoot);
    }
}
