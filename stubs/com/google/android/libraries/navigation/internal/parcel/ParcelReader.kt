// Stand-in for the Google Navigation SDK's reader of safe parcels (not served): Play services'
// SafeParcelReader (served, play-services-basement) does the work.
package com.google.android.libraries.navigation.internal.parcel

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader

object ParcelReader {
    /** Reads the object's header and returns where the object ends. */
    fun readHeader(parcel: Parcel): Int = SafeParcelReader.validateObjectHeader(parcel)

    fun fieldId(header: Int): Int = SafeParcelReader.getFieldId(header)

    fun readInt(parcel: Parcel, header: Int): Int = SafeParcelReader.readInt(parcel, header)

    fun readString(parcel: Parcel, header: Int): String? = SafeParcelReader.createString(parcel, header)

    fun <T : Parcelable> readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): T? =
        SafeParcelReader.createParcelable(parcel, header, creator)

    fun <T> readTypedList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? =
        SafeParcelReader.createTypedList(parcel, header, creator)

    fun skipField(parcel: Parcel, header: Int) = SafeParcelReader.skipUnknownField(parcel, header)

    fun checkEnd(parcel: Parcel, end: Int) = SafeParcelReader.ensureAtEnd(parcel, end)
}
