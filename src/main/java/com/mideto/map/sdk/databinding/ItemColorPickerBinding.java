package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for a colour picker row. setColor takes a boxed Integer, so a null colour can
 * reach the generated subclass.
 */
public abstract class ItemColorPickerBinding extends ViewDataBinding {

    protected Integer mColor;
    public final ImageView colorPreview;
    public final View selectedMark;

    protected ItemColorPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView colorPreview, View selectedMark) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorPreview = colorPreview;
        this.selectedMark = selectedMark;
    }

    public abstract void setColor(Integer num);
}
