/*
 * Defers building a maneuver icon until createDrawable is called; the context is ignored, and the
 * rule alone picks the icon and whether it is mirrored, with no tint.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.libraries.navigation.internal.drawable.DrawableProvider;

public class LazyManeuverDrawable extends DrawableProvider {
    final ManeuverRule rule;

    public LazyManeuverDrawable(Object[] args, ManeuverRule maneuverRule) {
        super(args);
        this.rule = maneuverRule;
    }

    @Override // com.google.android.libraries.navigation.internal.drawable.DrawableProvider
    public final Drawable createDrawable( Context context) {
        return ManeuverIcons.loadDrawable(this.rule);
    }
}
