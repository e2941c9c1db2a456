/*
 * Reapplies a view's background from the current skin. A color reference becomes a solid
 * background color, a drawable reference becomes the background drawable, and any other reference
 * leaves the background unchanged.
 */
package com.mideto.skin.attr;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.mideto.skin.attr.base.SkinAttr;
import com.mideto.skin.loader.SkinManager;

/**
 * {@link android.view.View#setBackgroundResource(int)}
 */
public class BackgroundAttr extends SkinAttr {

    @Override
    protected void applySkin(View view) {
        if (isColor()) {
            int color = SkinManager.getInstance().getColor(attrValueRefId);
            view.setBackgroundColor(color);
        } else if (isDrawable()) {
            Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId, null, view.getResources());
            view.setBackground(drawable);
        }
    }
}
