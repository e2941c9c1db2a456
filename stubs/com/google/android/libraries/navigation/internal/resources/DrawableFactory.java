// Stand-in for the Google Navigation SDK's drawable loader (not served): loads drawables from the
// running application's resources and keeps each loaded drawable's constant state.
package com.google.android.libraries.navigation.internal.resources;

import android.app.ActivityThread;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public final class DrawableFactory {
    private static DrawableFactory instance;

    public final Resources resources;
    private final SparseArray<Drawable.ConstantState> loaded = new SparseArray<>();

    private DrawableFactory(Resources resources) {
        this.resources = resources;
    }

    public static synchronized DrawableFactory getInstance() {
        Resources current = ActivityThread.currentApplication().getResources();
        if (instance == null || instance.resources != current) {
            instance = new DrawableFactory(current);
        }
        return instance;
    }

    /** A new drawable of the resource; the style only says what it is shown as. */
    public synchronized Drawable getDrawable(Resources res, int resId, DrawableStyle style) {
        Drawable.ConstantState state = res == resources ? loaded.get(resId) : null;
        if (state != null) {
            return state.newDrawable(res);
        }
        Drawable drawable = res.getDrawable(resId, null);
        if (res == resources && drawable.getConstantState() != null) {
            loaded.put(resId, drawable.getConstantState());
        }
        return drawable;
    }
}
