/*
 * Writes a PackageRequest that holds items and a nested request into a Parcel and reads it back
 * through CREATOR. The copy must equal the original.
 */
package com.google.android.libraries.navigation.internal.packagerequest

import android.os.Parcel
import com.google.android.libraries.navigation.internal.items.RequestItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A package request read back from its parcel, with its nested request and items. */
@RunWith(RobolectricTestRunner::class)
class PackageRequestCreatorTest {
    @Test
    fun aRequestComesBackFromItsParcel() {
        // The inner request holds null where the outer one holds values, so the null and nested
        // cases both go through the parcel.
        val inner = PackageRequest(0, "app.inner", null, null, null, null)
        val request = PackageRequest(2, "app.outer", "Outer", "id-7", arrayListOf(RequestItem("maps")), inner)
        val parcel = Parcel.obtain()
        request.writeToParcel(parcel, 0)
        // Rewinding to 0 lets CREATOR read from where writing began.
        parcel.setDataPosition(0)
        assertEquals(request, PackageRequest.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
