/*
 * Passes each ViewPager2 page selection on to the lightbox activity it holds, using that
 * activity's static helpers.
 */
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import androidx.viewpager2.widget.ViewPager2;

public final class LightboxPageCallback extends ViewPager2.OnPageChangeCallback {
    final PlacesLightboxActivity c;

    LightboxPageCallback(PlacesLightboxActivity placesLightboxActivity) {
        this.c = placesLightboxActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        PlacesLightboxActivity.y(this.c, i);
        int lastPosition = PlacesLightboxActivity.z(this.c);
        // This check runs after y has already received the index; for a new index, A gets B's
        // value plus one and then C gets the index, and an equal index skips both.
        if (i != lastPosition) {
            PlacesLightboxActivity.A(this.c, PlacesLightboxActivity.B(this.c) + 1);
            PlacesLightboxActivity.C(this.c, i);
        }
    }
}
