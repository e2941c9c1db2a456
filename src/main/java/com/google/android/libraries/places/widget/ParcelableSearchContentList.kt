/*
 * Sends a list of search content types through a Parcel as a count and then each constant's name,
 * which ParcelableSearchContentListCreator reads back in order. Equality and hash depend only on
 * the list.
 */
package com.google.android.libraries.places.widget

import android.os.Parcel
import android.os.Parcelable

/** Wrapper class for a parcelable search content list */
internal class ParcelableSearchContentList(val content: List<PlaceSearchFragment.SearchContentType>) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The creator reads this count first to know how many names to read, so the order must not
    // change.
    dest.writeInt(content.size)
    content.forEach { dest.writeString(it.name) }
  }

  override fun equals(other: Any?): Boolean {
    return when {
      this === other -> true
      other !is ParcelableSearchContentList -> false
      content != other.content -> false
      else -> true
    }
  }

  override fun hashCode(): Int = content.hashCode()

  override fun toString() = "ParcelableContentList(content=$content)"

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ParcelableSearchContentList> = ParcelableSearchContentListCreator()
  }
}
