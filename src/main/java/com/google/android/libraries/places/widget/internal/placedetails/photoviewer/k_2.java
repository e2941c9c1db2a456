/*
 * Window-insets listener that hands the activity, a float fixed at construction, the view and its
 * insets to the activity's access$7800 helper.
 */
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

final class k_2 implements OnApplyWindowInsetsListener {
    private final PlacesLightboxActivity a;
    private final float b;

    k_2(PlacesLightboxActivity placesLightboxActivity, float f) {
        this.a = placesLightboxActivity;
        this.b = f;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        PlacesLightboxActivity.access$7800(this.a, this.b, view, windowInsetsCompat);
        // The insets are returned unchanged, so this listener consumes none of them and they pass
        // on as they arrived.
        return windowInsetsCompat;
    }
}
