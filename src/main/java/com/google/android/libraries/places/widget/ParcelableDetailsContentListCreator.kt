/*
 * Reads the count written by ParcelableDetailsContentList, then that many names, turning each into
 * its enum constant in the original order.
 */
package com.google.android.libraries.places.widget

import android.os.Parcel
import android.os.Parcelable

internal class ParcelableDetailsContentListCreator : Parcelable.Creator<ParcelableDetailsContentList> {
    override fun createFromParcel(parcel: Parcel): ParcelableDetailsContentList {
        val size = parcel.readInt()
        val content: MutableList<PlaceDetailsFragment.DetailsContentType> = ArrayList(size)
        for (i in 0 until size) {
            // An unknown name makes valueOf throw, and a null string fails the !! check.
            content.add(PlaceDetailsFragment.DetailsContentType.valueOf(parcel.readString()!!))
        }
        return ParcelableDetailsContentList(content)
    }

    override fun newArray(size: Int): Array<ParcelableDetailsContentList?> {
        return arrayOfNulls(size)
    }
}
