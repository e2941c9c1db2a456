package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the style text view and the style name. setStyleName is left to the subclass.
 */
public abstract class ItemSettingMapStyleBinding extends ViewDataBinding {
    public final TextView styleText;

    protected String mStyleName;

    protected ItemSettingMapStyleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView styleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.styleText = styleText;
    }

    public abstract void setStyleName(String StyleName);
}
