// Stand-in for the Google Navigation SDK's minified context manager (not served): the context (c())
// and its drawables by id (i(id)).
package com.google.android.libraries.navigation.internal.afk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

public class bk_2 {
    private final Context context;

    public bk_2(Context context) {
        this.context = context;
    }

    public Context c() {
        return context;
    }

    public Drawable i(int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
