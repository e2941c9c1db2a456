package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding with a single label. iconName holds the bound value, and this class declares no
 * setter for it.
 */
public abstract class ItemIconPickerBinding extends ViewDataBinding {

    @NonNull
    public final TextView iconLabel;

    protected String iconName;

    protected ItemIconPickerBinding(Object o, View root, int localFieldCount, TextView iconLabel) {
        super(o, root, localFieldCount);
        this.iconLabel = iconLabel;
    }
}
