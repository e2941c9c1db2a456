/*
 * Binds view_group_setting, exposing twelve views as final fields and seven bindable values: the
 * Booleans enabled and checked and the strings subtitle, label, note, title and name. In field
 * order, four LinearLayouts each precede a TextView, with an ImageView iconView and a Button
 * btnDel among them. The setters are abstract and implemented by the concrete subclass created
 * through inflate. Each getter reads its protected field, which stays null until something is
 * stored.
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
 * The binding of layout view_group_setting (GroupSettingView): the group's number (label), name row (cardView, note), passcode row (rowView, title), destination row (panelView, name; iconView clears it), radio row (overlayView, subtitle) and delete button (btnDel).
 */
public abstract class ViewGroupSettingBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    @NonNull
    public final android.widget.TextView labelView;
    @NonNull
    public final android.widget.LinearLayout cardView;
    @NonNull
    public final android.widget.TextView noteView;
    @NonNull
    public final android.widget.LinearLayout rowView;
    @NonNull
    public final android.widget.TextView passcodeView;
    @NonNull
    public final android.widget.LinearLayout panelView;
    @NonNull
    public final android.widget.TextView destinationView;
    /**
     * The one ImageView among the views, placed between destinationView and overlayView in the
     * constructor.
     */
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.LinearLayout overlayView;
    @NonNull
    public final android.widget.TextView radioView;
    @NonNull
    public final android.widget.Button btnDel;

    /**
     * enabled and checked are boxed Booleans; unboxing either while null throws
     * NullPointerException.
     */
    @Bindable
    protected java.lang.Boolean enabled;
    /**
     * Five string values are bound, and none is derived from another here, so each must be set on
     * its own.
     */
    @Bindable
    protected java.lang.String subtitle;
    @Bindable
    protected java.lang.String label;
    @Bindable
    protected java.lang.String note;
    @Bindable
    protected java.lang.String title;
    @Bindable
    protected java.lang.Boolean checked;
    @Bindable
    protected java.lang.String name;

    /**
     * Types mostly alternate LinearLayout and TextView in the argument list. A shifted argument
     * would fail to compile, but swapping two TextViews such as noteView and passcodeView would
     * not.
     */
    protected ViewGroupSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.TextView labelView, android.widget.LinearLayout cardView, android.widget.TextView noteView, android.widget.LinearLayout rowView, android.widget.TextView passcodeView, android.widget.LinearLayout panelView, android.widget.TextView destinationView, android.widget.ImageView iconView, android.widget.LinearLayout overlayView, android.widget.TextView radioView, android.widget.Button btnDel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.labelView = labelView;
        this.cardView = cardView;
        this.noteView = noteView;
        this.rowView = rowView;
        this.passcodeView = passcodeView;
        this.panelView = panelView;
        this.destinationView = destinationView;
        this.iconView = iconView;
        this.overlayView = overlayView;
        this.radioView = radioView;
        this.btnDel = btnDel;
    }

    /**
     * The seven setters accept null and, as far as this class goes, may be called in any order.
     */
    public abstract void setEnabled(@Nullable java.lang.Boolean enabled);
    public abstract void setSubtitle(@Nullable java.lang.String subtitle);
    public abstract void setLabel(@Nullable java.lang.String label);
    public abstract void setNote(@Nullable java.lang.String note);
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setChecked(@Nullable java.lang.Boolean checked);
    public abstract void setName(@Nullable java.lang.String name);

    @Nullable
    public java.lang.Boolean getEnabled() {
        return enabled;
    }
    @Nullable
    public java.lang.String getSubtitle() {
        return subtitle;
    }
    @Nullable
    public java.lang.String getLabel() {
        return label;
    }
    @Nullable
    public java.lang.String getNote() {
        return note;
    }
    @Nullable
    public java.lang.String getTitle() {
        return title;
    }
    /**
     * Returns the stored Boolean, or null if setChecked has not stored one.
     */
    @Nullable
    public java.lang.Boolean getChecked() {
        return checked;
    }
    @Nullable
    public java.lang.String getName() {
        return name;
    }

    @NonNull
    public static ViewGroupSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_setting, null, false);
    }

    /**
     * With a non-null root and attachToRoot false, root only supplies layout params and the view
     * stays detached.
     */
    @NonNull
    public static ViewGroupSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_group_setting, root, attachToRoot);
    }
}
