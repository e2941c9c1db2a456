/*
 * Keeps at most one marker on a map: each showMarker call removes the previous marker before it
 * adds a new one, and clearMarker removes the marker without replacing it.
 */
package app.location

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import net.fennora.carman.google.map.R

class MapMarkerHolder {
    private var marker: Marker? = null

    fun clearMarker() {
        marker?.remove()
        marker = null
    }

    fun showMarker(map: GoogleMap, latLng: LatLng?) {
        // Clearing happens first, so a null or (0, 0) position still removes the old marker.
        clearMarker()
        latLng ?: return
        // A position of (0, 0) is treated as no position
        if (latLng.latitude == 0.0 && latLng.longitude == 0.0) return

        // The marker is stored only when addMarker returns one; the anchor (0.5, 0.9) places the
        // icon's lower centre on the position.
        map.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.theme_ivi_map_ic_point_checked)
                )
                .anchor(0.5f, 0.9f)
                .zIndex(10f)
        )?.let {
            it.tag = -10
            marker = it
        }
    }

    companion object
}
