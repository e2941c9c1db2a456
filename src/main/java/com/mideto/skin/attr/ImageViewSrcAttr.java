/*
 * Reapplies an ImageView's image from the current skin, and ignores views of any other type. A
 * drawable reference is set directly, and a color reference is wrapped in a drawable so it can
 * fill the image slot.
 */
package com.mideto.skin.attr;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.mideto.skin.attr.base.SkinAttr;
import com.mideto.skin.loader.SkinManager;

public class ImageViewSrcAttr extends SkinAttr {

    @Override
    protected void applySkin(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (isDrawable()) {
                Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId,
                        null, view.getResources());
                imageView.setImageDrawable(drawable);
            } else if (isColor()) {
                @ColorInt int color = SkinManager.getInstance().getColor(attrValueRefId);
                // The ColorDrawable fills whatever bounds the image view gives it, so the image
                // becomes a solid block of the skin color.
                Drawable drawable = new ColorDrawable(color);
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
