// Stand-in for the Google Navigation SDK's package request (not served): what the first commit's
// PackageRequestCreator reads back, written as a safe parcel with the same field numbers (Play
// services' SafeParcelWriter, served).
package com.google.android.libraries.navigation.internal.packagerequest

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.libraries.navigation.internal.items.RequestItem

data class PackageRequest(
    val statusCode: Int,
    val packageName: String,
    val name: String?,
    val id: String?,
    val items: ArrayList<RequestItem>?,
    val packageRequest: PackageRequest?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val start = SafeParcelWriter.beginObjectHeader(dest)
        SafeParcelWriter.writeInt(dest, 1, statusCode)
        SafeParcelWriter.writeString(dest, 3, packageName, false)
        // Fields that are null are left out; the reader leaves them null.
        name?.let { SafeParcelWriter.writeString(dest, 4, it, false) }
        id?.let { SafeParcelWriter.writeString(dest, 6, it, false) }
        packageRequest?.let { SafeParcelWriter.writeParcelable(dest, 7, it, flags, false) }
        items?.let { SafeParcelWriter.writeTypedList(dest, 8, it, false) }
        SafeParcelWriter.finishObjectHeader(dest, start)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PackageRequest> = PackageRequestCreator()
    }
}
