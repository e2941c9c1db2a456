/*
 * Rebuilds a PackageRequest from a Parcel by reading tagged fields until the header's end
 * position. Each field header is dispatched on its id, and unknown ids are skipped. Fields may
 * arrive in any order or not at all, so absent values stay null, or 0 for the status code.
 */
package com.google.android.libraries.navigation.internal.packagerequest

import android.os.Parcel
import android.os.Parcelable
import com.google.android.libraries.navigation.internal.items.RequestItem
import com.google.android.libraries.navigation.internal.parcel.ParcelReader
import java.util.ArrayList

class PackageRequestCreator : Parcelable.Creator<PackageRequest> {
    public override fun createFromParcel(parcel: Parcel): PackageRequest {
        val end: Int = ParcelReader.readHeader(parcel)
        var packageName: String? = null
        var name: String? = null
        var id: String? = null
        var arrayList: ArrayList<RequestItem>? = null
        var packageRequest: PackageRequest? = null
        var statusCode = 0
        // Reads header/value pairs until the end position recorded by readHeader.
        while (parcel.dataPosition() < end) {
            val header = parcel.readInt()
            // Fields 2 and 5 are not read, so they fall through to skipField like any other
            // unknown id.
            when (ParcelReader.fieldId(header)) {
                1 -> statusCode = ParcelReader.readInt(parcel, header)
                3 -> packageName = ParcelReader.readString(parcel, header)
                4 -> name = ParcelReader.readString(parcel, header)
                6 -> id = ParcelReader.readString(parcel, header)
                7 -> packageRequest = ParcelReader.readParcelable(
                    parcel, header, PackageRequest.CREATOR) as PackageRequest
                8 -> arrayList = ParcelReader.readTypedList(parcel, header, RequestItem.CREATOR)
                
                else -> ParcelReader.skipField(parcel, header)
            }
        }
        // Verifies that reading stopped exactly at the declared end.
        ParcelReader.checkEnd(parcel, end)
        // A parcel lacking field 3 throws NullPointerException here, because packageName is
        // required.
        return PackageRequest(statusCode, packageName!!, name, id, arrayList, packageRequest)
        
    }

    /**
     * Returns an array of nulls of the requested size, for the Parcelable array contract.
     */
    public override fun newArray(size: Int): Array<PackageRequest?> {
        return arrayOfNulls<PackageRequest>(size)
    }
}
