/*
 * Rebuilds a ParcelableCompactContentList by reading the count, then that many names, mapping each
 * back to its enum constant.
 */
package com.google.android.libraries.places.widget

import android.os.Parcel
import android.os.Parcelable

internal class ParcelableCompactContentListCreator : Parcelable.Creator<ParcelableCompactContentList> {
    override fun createFromParcel(parcel: Parcel): ParcelableCompactContentList {
        val size = parcel.readInt()
        val content: MutableList<PlaceDetailsCompactFragment.CompactContentType> = ArrayList(size)
        for (i in 0 until size) {
            // valueOf throws on a name the enum lacks, and a null string fails the !! check.
            content.add(PlaceDetailsCompactFragment.CompactContentType.valueOf(parcel.readString()!!))
        }
        return ParcelableCompactContentList(content)
    }

    override fun newArray(i: Int): Array<ParcelableCompactContentList?> {
        return arrayOfNulls(i)
    }
}
