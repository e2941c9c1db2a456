package com.mideto.skin.attr.base;

import android.view.View;

import com.mideto.skin.attr.BackgroundAttr;
import com.mideto.skin.attr.ImageViewSrcAttr;
import com.mideto.skin.attr.TextColorAttr;

/**
 * One skinnable attribute of a view (background, textColor or src) and the resource it names; a
 * skin change applies the skin's resource of the same name.
 */
public abstract class SkinAttr {
    protected static final String RES_TYPE_NAME_COLOR = "color";
    protected static final String RES_TYPE_NAME_DRAWABLE = "drawable";
    protected static final String RES_TYPE_NAME_MIPMAP = "mipmap";

    public String attrName;
    public int attrValueRefId;
    public String attrValueRefName;
    public String attrValueTypeName;

    /** The attribute of this name, or null where the name is not skinnable. */
    public static SkinAttr create(String attrName, int refId, String refName, String typeName) {
        SkinAttr attr;
        switch (attrName) {
            case "background": attr = new BackgroundAttr(); break;
            case "textColor": attr = new TextColorAttr(); break;
            case "src": attr = new ImageViewSrcAttr(); break;
            default: return null;
        }
        attr.attrName = attrName;
        attr.attrValueRefId = refId;
        attr.attrValueRefName = refName;
        attr.attrValueTypeName = typeName;
        return attr;
    }

    public void apply(View view) {
        applySkin(view);
    }

    protected abstract void applySkin(View view);

    protected boolean isColor() {
        return RES_TYPE_NAME_COLOR.equals(attrValueTypeName);
    }

    protected boolean isDrawable() {
        return RES_TYPE_NAME_DRAWABLE.equals(attrValueTypeName) || RES_TYPE_NAME_MIPMAP.equals(attrValueTypeName);
    }
}
