/*
 * Rebuilds a ParcelableSearchContentList from a count followed by that many constant names,
 * keeping their order.
 */
package com.google.android.libraries.places.widget

import android.os.Parcel
import android.os.Parcelable

internal class ParcelableSearchContentListCreator : Parcelable.Creator<ParcelableSearchContentList> {
    override fun createFromParcel(parcel: Parcel): ParcelableSearchContentList {
        val size = parcel.readInt()
        val content: MutableList<PlaceSearchFragment.SearchContentType> = ArrayList(size)
        for (i in 0 until size) {
            // A name missing from the enum makes valueOf throw; a null string fails the !! check.
            content.add(PlaceSearchFragment.SearchContentType.valueOf(parcel.readString()!!))
        }
        return ParcelableSearchContentList(content)
    }

    /**
     * Returns an array of the requested length with every slot null.
     */
    override fun newArray(size: Int): Array<ParcelableSearchContentList?> {
        return arrayOfNulls(size)
    }
}
