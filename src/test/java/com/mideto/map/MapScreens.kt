package com.mideto.map

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import app.binding.ids.MapManager
import com.blankj.utilcode.util.Utils
import com.mapbox.geojson.Point
import com.mideto.map.sdk.ui.view.MidetoMapView
import mapboxapi.MapboxApiServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The map on an activity, started as its host starts it: the map tests open their screens from it. */
internal fun startMap(): MidetoMapView {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    Utils.init(activity.application)
    val map = MidetoMapView(activity)
    activity.setContentView(map)
    map.onStart()
    return map
}

/** The first view of the type below this group, depth first. */
internal fun <T : View> ViewGroup.find(type: Class<T>): T? {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (type.isInstance(child)) return type.cast(child)
        if (child is ViewGroup) child.find(type)?.let { return it }
    }
    return null
}

/** Points the map's Mapbox lookups at the server, starts the map's manager again with the token that the app's start gave it, and reports the rider's position. */
internal fun useMapboxApi(server: MapboxApiServer) {
    System.setProperty(MapManager.MAPBOX_API_PROPERTY, server.url())
    MapManager.init(RuntimeEnvironment.getApplication(), MapManager.appToken, false)
    // the rider's position, as the map's location reports it (at most once a second)
    Thread.sleep(1100)
    MapManager.updateLocation(Point.fromLngLat(13.40, 52.50))
}
