// Stand-in for the Google Navigation SDK's item of a package request (not served): a named item,
// written as a safe parcel (Play services' SafeParcelWriter and SafeParcelReader, served).
package com.google.android.libraries.navigation.internal.items

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter

data class RequestItem(val name: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val start = SafeParcelWriter.beginObjectHeader(dest)
        name?.let { SafeParcelWriter.writeString(dest, 1, it, false) }
        SafeParcelWriter.finishObjectHeader(dest, start)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestItem> {
            override fun createFromParcel(parcel: Parcel): RequestItem {
                val end = SafeParcelReader.validateObjectHeader(parcel)
                var name: String? = null
                while (parcel.dataPosition() < end) {
                    val header = SafeParcelReader.readHeader(parcel)
                    if (SafeParcelReader.getFieldId(header) == 1) name = SafeParcelReader.createString(parcel, header)
                    else SafeParcelReader.skipUnknownField(parcel, header)
                }
                SafeParcelReader.ensureAtEnd(parcel, end)
                return RequestItem(name)
            }

            override fun newArray(size: Int): Array<RequestItem?> = arrayOfNulls(size)
        }
    }
}
