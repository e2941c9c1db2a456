/*
 * Round-trips the widget's parcelable content lists through an Android Parcel and checks that a
 * parcel naming an unknown content type is rejected. It then drives the photo viewer's ViewPager2
 * to check that only moves to a different page raise its page-change count.
 */
package com.google.android.libraries.places.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.libraries.places.widget.internal.placedetails.photoviewer.PlacesLightboxActivity;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The widget's content lists survive a parcel by name; the photo pager counts moves between pages. */
@RunWith(RobolectricTestRunner.class)
public class PlacesWidgetTest {
    @Test
    public void contentListsComeBackFromAParcelInTheirOrder() {
        ParcelableDetailsContentList details = new ParcelableDetailsContentList(Arrays.asList(
                PlaceDetailsFragment.DetailsContentType.MEDIA, PlaceDetailsFragment.DetailsContentType.ADDRESS));
        Parcel parcel = Parcel.obtain();
        details.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertEquals(details, ParcelableDetailsContentList.CREATOR.createFromParcel(parcel));

        ParcelableSearchContentList search = new ParcelableSearchContentList(Arrays.asList(
                PlaceSearchFragment.SearchContentType.ADDRESS, PlaceSearchFragment.SearchContentType.MEDIA));
        parcel = Parcel.obtain();
        search.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(search.getContent(), ParcelableSearchContentList.CREATOR.createFromParcel(parcel).getContent());

        // A fresh parcel is written by hand: a count of 1, followed by a name that matches no
        // content type.
        parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeString("NO_SUCH_CONTENT");
        parcel.setDataPosition(0);
        // The lambda needs an effectively final local, and parcel is reassigned above.
        Parcel unknown = parcel;
        assertThrows(IllegalArgumentException.class,
                () -> ParcelableCompactContentList.CREATOR.createFromParcel(unknown));
    }

    @Test
    public void thePhotoPagerCountsMovesToAnotherPageOnly() {
        Intent intent = new Intent().putExtra(PlacesLightboxActivity.EXTRA_PHOTO_COUNT, 3);
        PlacesLightboxActivity viewer = Robolectric.buildActivity(PlacesLightboxActivity.class, intent).setup().get();
        ViewPager2 pager = viewer.getPager();
        // Passing false jumps without smooth scrolling; idling the main looper lets the pager
        // deliver its page callbacks before the counts are read.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, viewer.getCurrentPosition());
        assertEquals(1, viewer.getPageChanges());
        // Setting the page already shown leaves the count alone; the move to 0 adds one, so the
        // count goes from 1 to 2.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, viewer.getCurrentPosition());
        assertEquals(2, viewer.getPageChanges());
    }
}
