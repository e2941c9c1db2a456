/*
 * Reapplies a TextView's text color from the current skin, and ignores other views and references
 * that are not colors. It uses a ColorStateList so that colors defined per state carry over.
 */
package com.mideto.skin.attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.mideto.skin.attr.base.SkinAttr;
import com.mideto.skin.loader.SkinManager;
import com.mideto.skin.loader.SkinResources;
import com.mideto.skin.utils.SkinL;

public class TextColorAttr extends SkinAttr {

    @Override
    protected void applySkin(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) {
                // Diagnostic only: it records whether this view's Resources are currently wrapped
                // in SkinResources.
                SkinL.w("TextColorAttr", "resources is " + (view.getResources() instanceof SkinResources ?
                        "SkinResources" : "Resources"));
                ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(attrValueRefId);
                textView.setTextColor(colorStateList);
            }
        }
    }
}
