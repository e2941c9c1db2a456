/*
 * Converts group destinations to and from the map SDK's search result items. The GroupDestination
 * side holds a name, a description, a district address and a latitude/longitude pair;
 * SearchResultItem carries the same data as a Point plus a SearchResultAddress.
 */
package app.group

import com.mideto.group.bean.GroupCoordinate
import com.mideto.group.bean.GroupDestination
import com.mideto.map.sdk.entity.SearchResultAddress
import com.mideto.map.sdk.entity.SearchResultItem
import com.mapbox.geojson.Point

fun GroupDestination.toSearchResultItem(): SearchResultItem {
    // A null coordinate gives a null Point, and a null district sets all five address fields to
    // null.
    val item = SearchResultItem(
        poiId,
        coordinate?.toPoint(),
        name,
        SearchResultAddress(
            district?.address,
            district?.locality,
            district?.place,
            district?.region,
            district?.country
        )
    )
    item.descriptionText = this.descriptionText
    return item
}

fun GroupCoordinate.toPoint(): Point {
    return Point.fromLngLat(longitude, latitude)
}

fun SearchResultItem.toGroupDestination(): GroupDestination {
    val destination = GroupDestination()
    destination.poiId = id
    // Going the other way, a null name or address field becomes an empty string, so a round trip
    // turns nulls into "".
    destination.name = name ?: ""
    destination.descriptionText = descriptionText
    val district = GroupDestination.District()
    district.address = address?.address ?: ""
    district.locality = address?.locality ?: ""
    district.place = address?.place ?: ""
    district.region = address?.region ?: ""
    district.country = address?.country ?: ""
    destination.district = district
    // Throws NullPointerException when the item has no coordinate. GroupCoordinate takes latitude
    // first, while Point stores longitude first.
    destination.coordinate = GroupCoordinate(coordinate!!.latitude(), coordinate!!.longitude())
    return destination
}
