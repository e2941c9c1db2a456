/*
 * Holds a destination with optional district details and converts it to and from JSON:
 * toRequestJsonString builds the object, convertInstance reads it back, and the custom Parceler
 * uses both, so a parcel carries one JSON string. The coordinate is never serialized; it is
 * rebuilt from loc on each read, and assigning a valid coordinate rewrites loc, so loc is what
 * survives parceling.
 */
package com.mideto.group.bean

import geo.GeoUtils
import android.os.Parcel
import android.os.Parcelable
import location.CoordinateChecker
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
class GroupDestination : Parcelable {
    /**
     * The getter turns a stored null into an empty string, so reads never return null although the
     * type allows it.
     */
    var poiId: String? = ""
        get() = field ?: ""
    var name: String? = ""
        get() = field ?: ""
    var loc: String? = ""
        get() = field ?: ""
    var district: District? = null
    var descriptionText: String? = ""
        get() = field ?: ""

    // Derived from "loc" whenever it can be parsed; setting a valid coordinate updates "loc" too
    var coordinate: GroupCoordinate? = null
        get() {
            // Each read parses loc again; when loc is empty or yields no result, the previously
            // stored value is returned unchanged.
            loc?.also { loc ->
                if (loc.isNotEmpty()) {
                    GeoUtils.parseLocation(loc)?.also {
                        field = GroupCoordinate(it.latitude(), it.longitude())
                    }
                }
            }
            return field
        }
        set(value) {
            if (value != null) {
                // An out-of-range coordinate is still stored but leaves loc as is, so a later read
                // replaces it whenever loc parses.
                if (CoordinateChecker.isValid(value.latitude, value.longitude)) {
                    loc = GeoUtils.formatLocation(value.latitude, value.longitude)
                }
            }
            field = value
        }

    class District {
        var address = ""
        var locality = ""
        var place = ""
        var region = ""
        var country = ""
    }

    companion object : Parceler<GroupDestination> {
        override fun GroupDestination.write(parcel: Parcel, flags: Int) {
            parcel.writeString(toRequestJsonString())
        }

        /**
         * A null string becomes "{}", which gives an instance with empty text fields and no
         * district.
         */
        override fun create(parcel: Parcel): GroupDestination {
            return convertInstance(JSONObject(parcel.readString() ?: "{}"))
        }

        fun convertInstance(jsonObject: JSONObject): GroupDestination {
            return GroupDestination().apply {
                // For absent keys optString yields "", which matches the getters' empty default.
                poiId = jsonObject.optString("poiId")
                name = jsonObject.optString("name")
                loc = jsonObject.optString("loc")
                descriptionText = jsonObject.optString("descriptionText")

                val districtJsonObject = jsonObject.optJSONObject("district")
                district = if (districtJsonObject == null) {
                    null
                } else {
                    GroupDestination.District().apply {
                        address = districtJsonObject.optString("address")
                        locality = districtJsonObject.optString("locality")
                        place = districtJsonObject.optString("place")
                        region = districtJsonObject.optString("region")
                        country = districtJsonObject.optString("country")
                    }
                }
            }
        }
    }

    fun toRequestJsonString(): String {
        return JSONObject().apply {
            put("poiId", poiId)
            put("name", name)
            put("loc", loc)
            put("descriptionText", descriptionText)
            // When district is null its key is left out, and convertInstance reads that back as
            // null.
            district?.let {
                put(
                    "district", JSONObject().apply {
                        put("address", it.address)
                        put("locality", it.locality)
                        put("place", it.place)
                        put("region", it.region)
                        put("country", it.country)
                    }
                )
            }
        }.toString()
    }
}
