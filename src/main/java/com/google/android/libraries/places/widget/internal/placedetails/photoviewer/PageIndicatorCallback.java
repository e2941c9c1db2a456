/*
 * Keeps a page indicator in step with a ViewPager2 by handing each newly selected page index
 * straight to the indicator's zza.
 */
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import androidx.viewpager2.widget.ViewPager2;

public final class PageIndicatorCallback extends ViewPager2.OnPageChangeCallback {
    final PageSelectionIndicator c;

    PageIndicatorCallback(PageSelectionIndicator pageSelectionIndicator) {
        this.c = pageSelectionIndicator;
    }

    @Override
    public final void onPageSelected(int i) {
        this.c.zza(i);
    }
}
