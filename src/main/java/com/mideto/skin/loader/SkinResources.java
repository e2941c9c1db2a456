package com.mideto.skin.loader;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * An activity's resources while an external skin is in use: colours and drawables come from the
 * skin where it has one of the same name, the rest from the app.
 */
public class SkinResources extends Resources {
    private final Resources originResources;

    @SuppressWarnings("deprecation")
    public SkinResources(Resources origin) {
        super(origin.getAssets(), origin.getDisplayMetrics(), origin.getConfiguration());
        originResources = origin;
    }

    public Resources getOriginResources() {
        return originResources;
    }

    @Override
    public int getColor(int id, Theme theme) {
        return SkinManager.getInstance().getColor(id);
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) {
        return SkinManager.getInstance().getColorStateList(id);
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) {
        return SkinManager.getInstance().getDrawable(id, theme, originResources);
    }
}
