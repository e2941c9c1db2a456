/*
 * Holds typed references to the two views of the item_color_picker layout and the nullable Integer
 * color they show. A generated subclass implements setColor and writes the value into the views,
 * and the static inflate methods create the layout through DataBindingUtil and return that
 * subclass.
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
 * The binding of layout item_color_picker: its views and the values that it shows.
 */
public abstract class ItemColorPickerBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View selectedMark;
    @NonNull
    public final android.widget.ImageView colorPreview;

    @Bindable
    protected java.lang.Integer color;

    protected ItemColorPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View selectedMark, android.widget.ImageView colorPreview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selectedMark = selectedMark;
        this.colorPreview = colorPreview;
    }

    public abstract void setColor(@Nullable java.lang.Integer color);

    @Nullable
    public java.lang.Integer getColor() {
        return color;
    }

    /**
     * Passes a null parent and false, so the root view is not attached and gets no layout
     * parameters from a parent.
     */
    @NonNull
    public static ItemColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_color_picker, null, false);
    }

    /**
     * Passes root and attachToRoot straight to DataBindingUtil; with attachToRoot true the new
     * view is added to root at once.
     */
    @NonNull
    public static ItemColorPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_color_picker, root, attachToRoot);
    }
}
