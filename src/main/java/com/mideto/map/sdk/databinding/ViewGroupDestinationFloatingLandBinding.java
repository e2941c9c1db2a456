/*
 * Holds the views of view_group_destination_floating_land: the same seven views, with the same
 * types and constructor order, as the portrait binding. It adds one more bindable Boolean,
 * selected, beside subtitle, title and expanded. The two classes share no supertype besides
 * ViewDataBinding. Code that handles both orientations must therefore branch on which binding it
 * holds before calling the setters.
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
 * The binding of layout view_group_destination_floating_land (GroupDestinationFloatingView, landscape): as the portrait one; the centre pin shows while choosing (selected), search hides for an offline group (expanded).
 */
public abstract class ViewGroupDestinationFloatingLandBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvSearch;
    @NonNull
    public final android.widget.ImageButton ivBack;
    @NonNull
    public final android.widget.ImageView ivDestination;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout vgGroupDestination;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.TextView addressView;
    @NonNull
    public final android.widget.Button btnOk;

    @Bindable
    protected java.lang.String subtitle;
    @Bindable
    protected java.lang.String title;
    @Bindable
    protected java.lang.Boolean expanded;
    /**
     * Only this landscape binding declares selected; the portrait binding has no setter for it.
     */
    @Bindable
    protected java.lang.Boolean selected;

    /**
     * Takes the same seven views in the same order as the portrait constructor.
     */
    protected ViewGroupDestinationFloatingLandBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvSearch, android.widget.ImageButton ivBack, android.widget.ImageView ivDestination, androidx.constraintlayout.widget.ConstraintLayout vgGroupDestination, android.widget.TextView nameView, android.widget.TextView addressView, android.widget.Button btnOk) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvSearch = tvSearch;
        this.ivBack = ivBack;
        this.ivDestination = ivDestination;
        this.vgGroupDestination = vgGroupDestination;
        this.nameView = nameView;
        this.addressView = addressView;
        this.btnOk = btnOk;
    }

    public abstract void setSubtitle(@Nullable java.lang.String subtitle);
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setExpanded(@Nullable java.lang.Boolean expanded);
    /**
     * Like the other setters it accepts null; what the layout does with null is decided by its own
     * expressions.
     */
    public abstract void setSelected(@Nullable java.lang.Boolean selected);

    @Nullable
    public java.lang.String getSubtitle() {
        return subtitle;
    }
    @Nullable
    public java.lang.String getTitle() {
        return title;
    }
    @Nullable
    public java.lang.Boolean getExpanded() {
        return expanded;
    }
    /**
     * Returns the stored Boolean, null until set; test it before unboxing.
     */
    @Nullable
    public java.lang.Boolean getSelected() {
        return selected;
    }

    @NonNull
    public static ViewGroupDestinationFloatingLandBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_destination_floating_land, null, false);
    }

    /**
     * A non-null root with attachToRoot false gives the view root's layout params but leaves
     * adding it to the caller.
     */
    @NonNull
    public static ViewGroupDestinationFloatingLandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_destination_floating_land, root, attachToRoot);
    }
}
