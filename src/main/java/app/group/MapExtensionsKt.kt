/*
 * Extension functions on the map SDK's Style, MapboxMap and MapView that draw and remove app data
 * on a Mapbox map, move the camera, switch terrain, register marker images and hit-test taps. Most
 * show functions follow the same path: if their GeoJSON source already exists, they only swap its
 * feature collection; otherwise they add the source and build its layers once, placing them below
 * an anchor layer when one exists. The matching clear functions remove the same layer ids first
 * and their source last. Layers read feature properties such as "image", "avatar", "nickname",
 * "distance", "name", "isFollowed" and "colorGroup". Icon ids like "ic_destination", "ic_origin"
 * and "ic_track_destination" must first be registered by addMapImages or addTrackImages, which
 * loadMyStyleUri runs after each style load.
 */
package app.group

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import app.binding.ids.MapManager
import app.map.MapResourceUtil
import com.blankj.utilcode.util.Utils
import com.mideto.http.data.interceptor.MidetoInterceptor
import com.mideto.map.sdk.R
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.LayerIconType
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.localization.localizeLabels
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.expressions.dsl.generated.match
import com.mapbox.maps.extension.style.expressions.dsl.generated.string
import com.mapbox.maps.extension.style.expressions.dsl.generated.toColor
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.generated.rasterDemSource
import com.mapbox.maps.extension.style.sources.generated.vectorSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.terrain.generated.Terrain
import com.mapbox.maps.extension.style.terrain.generated.removeTerrain
import com.mapbox.maps.extension.style.terrain.generated.setTerrain
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.locationcomponent.location
import net.fennora.carman.utils.L
import java.io.File

/**
 * Removes the four member symbol layers and then member_source; the source goes last because a
 * source cannot be removed while layers still read it. Each id is checked first, so calling this
 * when nothing was shown does nothing.
 */
fun Style.clearMemberLayers() {
    if (styleLayerExists("member-layer")) {
        removeStyleLayer("member-layer")
    }

    if (styleLayerExists("member-avatar-layer")) {
        removeStyleLayer("member-avatar-layer")
    }

    if (styleLayerExists("member-lable")) {
        removeStyleLayer("member-lable")
    }

    if (styleLayerExists("member-distance")) {
        removeStyleLayer("member-distance")
    }

    // Shared by all four member layers, so it can only go once all of them are gone.
    if (styleSourceExists("member_source")) {
        removeStyleSource("member_source")
    }
}

/**
 * Undoes showPoints: both point layers first, then point_source.
 */
fun Style.clearPointLayers() {
    if (styleLayerExists("custom-point")) {
        removeStyleLayer("custom-point")
    }

    if (styleLayerExists("custom-point-label")) {
        removeStyleLayer("custom-point-label")
    }

    if (styleSourceExists("point_source")) {
        removeStyleSource("point_source")
    }
}

/**
 * Undoes showTrack and showTrackPoints. The track_source layers go before track_source, and then
 * the track-point layer goes before its own source.
 */
fun Style.clearTrackLayers() {
    if (styleLayerExists("custom-track-line")) {
        removeStyleLayer("custom-track-line")
    }

    if (styleLayerExists("custom-track-lable")) {
        removeStyleLayer("custom-track-lable")
    }

    if (styleLayerExists("custom-track-line-stroke")) {
        removeStyleLayer("custom-track-line-stroke")
    }

    if (styleSourceExists("track_source")) {
        removeStyleSource("track_source")
    }

    if (styleLayerExists("track-point")) {
        removeStyleLayer("track-point")
    }

    if (styleSourceExists("track_point_source")) {
        removeStyleSource("track_point_source")
    }
}

/**
 * Undoes showTrackingLine. The stroke id is checked as well, so the call is harmless whether or
 * not a stroke layer was ever added.
 */
fun Style.clearTrackingLayers() {
    if (styleLayerExists("tracking-line")) {
        removeStyleLayer("tracking-line")
    }

    if (styleLayerExists("tracking-line-stroke")) {
        removeStyleLayer("tracking-line-stroke")
    }

    if (styleSourceExists("tracking_source")) {
        removeStyleSource("tracking_source")
    }
}

/**
 * Removes the vector route layers that addRoutesSource adds ("trail-line", "trail-label") and the
 * "trail-line2" layer that showTrail adds, then trail_source. The vector source "routes" is left
 * in place, so a later addRoutesSource call finds it and builds no layers.
 */
fun Style.clearTrailLayers() {
    if (styleLayerExists("trail-line")) {
        removeStyleLayer("trail-line")
    }

    if (styleLayerExists("trail-line-stroke")) {
        removeStyleLayer("trail-line-stroke")
    }

    if (styleLayerExists("trail-label")) {
        removeStyleLayer("trail-label")
    }

    if (styleLayerExists("trail-line2")) {
        removeStyleLayer("trail-line2")
    }

    if (styleSourceExists("trail_source")) {
        removeStyleSource("trail_source")
    }
}


/**
 * Removes only these two layers by id and touches no source, so the data behind them stays in the
 * style.
 */
fun Style.clearBuildingLayers() {
    if (this.styleLayerExists("building")) {
        this.removeStyleLayer("building")
    }
    if (this.styleLayerExists("building-3d")) {
        this.removeStyleLayer("building-3d")
    }
}

/**
 * Removes only layers; no source is released here.
 */
fun Style.clearTrackLines() {
    if (this.styleLayerExists("track-line")) {
        this.removeStyleLayer("track-line")
    }
    if (this.styleLayerExists("track-line-stroke")) {
        this.removeStyleLayer("track-line-stroke")
    }

}

/**
 * Undoes showDestination, so the next showDestination call rebuilds both source and layer.
 */
fun Style.clearDestination() {
    if (this.styleLayerExists("destination-layer")) {
        this.removeStyleLayer("destination-layer")
    }

    if (this.styleSourceExists("destination_source")) {
        this.removeStyleSource("destination_source")
    }

}

/**
 * Undoes showMemberRoute: the dashed layer first, then member_line_source.
 */
fun Style.clearMemberFollow() {

    if (this.styleLayerExists("member-follow")) {
        this.removeStyleLayer("member-follow")
    }
    if (this.styleSourceExists("member_line_source")) {
        this.removeStyleSource("member_line_source")
    }
}

/**
 * The Elvis fallback runs only when MapManager.puckIcon is null, because setLocationPuck returns
 * Unit, which is never null. Otherwise the fallback builds a square icon whose width and height
 * both come from the dp_75 dimension resource.
 */
fun MapView.setDefaultLocationPuck() = MapManager.puckIcon?.run {
    location.setLocationPuck(LocationPuck2D(null, this))
} ?: run {
    val size = context.resources.getDimensionPixelSize(R.dimen.dp_75)

    location.setLocationPuck(
        LocationPuck2D(
            null,

            MarkerDrawables.createIconLayer(context, R.drawable.navigation_puck_icon, size, size)

        )
    )
}

/**
 * Replaces the location puck with the blue variant of the icon built by
 * MarkerDrawables.createMineIcon. It sets only the top image, as setDefaultLocationPuck does.
 */
fun MapView.setBlueLocationPuck() =
    location.setLocationPuck(
        LocationPuck2D(
            null,

            MarkerDrawables.createMineIcon(context, LayerColorType.BLUE)

        )
    )

/**
 * Raster DEM source id that terrain reads from; applyTerrainMode checks it to avoid adding the
 * source twice.
 */
const val TERRAIN_SOURCE = "TERRAIN_SOURCE"

/**
 * Adds the DEM source and then turns on terrain from it. Heights are drawn at 1.5 times their real
 * value. The source must exist before setTerrain refers to it. Calling this twice would try to add
 * a second source with the same id, so callers check styleSourceExists first.
 */
fun Style.addTerrain() {
    addSource(rasterDemSource(TERRAIN_SOURCE) {
        url("mapbox://mapbox.mapbox-terrain-dem-v1")
        tileSize(514)
    })
    setTerrain(
        Terrain(TERRAIN_SOURCE).exaggeration(1.5)
    )
}

/**
 * Shared by showDestination and clearDestination, which must use the same id.
 */
const val DESTINATION_SOURCE: String = "destination_source"

/**
 * 添加 终点
 * @param point Point
 * @return Unit
 */
fun Style.showDestination(point: Point, isTrack: Boolean = false) {
    // Wraps the single point in a collection so the same value can either replace the data of an
    // existing source or seed a new one.
    L.d("MapExtensions", "showDestination")
    val featureCollection = FeatureCollection.fromFeatures(
        mutableListOf(
            Feature.fromGeometry(point).apply {
                // Tracks get a size of 1.5 and other views 1.0.
                addNumberProperty("size", if (isTrack) 1.5 else 1.0)
            },
        )
    )
    // Once the source exists, only the data changes, so the layer keeps the settings it was built
    // with.
    if (styleSourceExists(DESTINATION_SOURCE)) {
        getSourceAs<GeoJsonSource>(DESTINATION_SOURCE)!!.featureCollection(featureCollection)
    } else {
        addSource(
            geoJsonSource(DESTINATION_SOURCE) {
                featureCollection(featureCollection)
            }
        )
        val layer = symbolLayer(
            "destination-layer",
            DESTINATION_SOURCE
        ) {
            // Below zoom 6 the marker is hidden.
            minZoom(6.0)
            symbolPlacement(SymbolPlacement.POINT)
            iconImage("ic_destination")
            // Placement collisions are ignored and overlap is allowed, so the flag never
            // disappears behind labels.
            iconIgnorePlacement(true)
            iconAnchor(IconAnchor.BOTTOM)
            iconAllowOverlap(true)
        }
        // Insert under the user location indicator so the puck stays drawn on top of the
        // destination flag.
        if (styleLayerExists("mapbox-location-indicator-layer")) {
            addLayerBelow(layer, "mapbox-location-indicator-layer")
        } else {
            addLayer(layer)
        }
    }

}

const val MEMBER_LINE_SOURCE = "member_line_source"

/**
 * Draws the dashed purple line for a member's route. Layers and source are created on the first
 * call, and later calls only replace the line data.
 */
fun Style.showMemberRoute(route: List<Point>) {
    // A LineString needs at least two positions. With fewer points the call returns early and
    // leaves any line drawn earlier unchanged.
    if (route.size < 2) {
        return
    }
    val featureCollection = FeatureCollection.fromFeatures(
        mutableListOf(
            Feature.fromGeometry(LineString.fromLngLats(route)),
        )
    )
    if (styleSourceExists(MEMBER_LINE_SOURCE)) {
        getSourceAs<GeoJsonSource>(MEMBER_LINE_SOURCE)!!.featureCollection(featureCollection)
    } else {
        addSource(
            geoJsonSource(MEMBER_LINE_SOURCE) {
                featureCollection(featureCollection)
            }
        )

        // progress gradient is built but not applied to the layer
        interpolate {
            linear()
            lineProgress()

            rgba {
                literal(0.0)
                literal(-1679093)
            }

            rgba {
                literal(0.94)
                literal(-1679093)
            }

            rgba {
                literal(0.95)
                literal(-1679093)
            }

            rgba {
                literal(1.0)
                literal(-1679093)
            }
        }

        // Dashes of 1.5 line widths on and 1.5 off. With a 4px width, that is about 6px of colour
        // and 6px of gap.
        val layer =
            LineLayer("member-follow", MEMBER_LINE_SOURCE)
                .lineColor(Color.parseColor("#9E5DDC"))
                .lineDasharray(listOf(1.5, 1.5))
                .lineWidth(4.0)
                .lineCap(LineCap.ROUND)
                .lineJoin(LineJoin.ROUND)


        // Anchors are tried in order: under the tracking line, then under the member icons,
        // otherwise on top. This keeps the route under both when they exist.
        if (styleLayerExists("tracking-line")) {
            addLayerBelow(layer, "tracking-line")
        } else if (styleLayerExists("member-layer")) {
            addLayerBelow(layer, "member-layer")
        } else {
            addLayer(layer)
        }

    }

}

const val MEMBER_SOURCE = "member_source"

/**
 * Shows member markers from caller-built features. Each feature is expected to carry "image" and
 * "avatar" image ids plus "nickname" and "distance" text. The first call builds four symbol layers
 * over one source; later calls only swap the features.
 */
fun Style.showMembers(context: Context, features: List<Feature>) {
    L.d("MapExtensions", "showMembers  count:${features.size}")
    if (styleSourceExists(MEMBER_SOURCE)) {

        getSourceAs<GeoJsonSource>(MEMBER_SOURCE)!!.featureCollection(
            FeatureCollection.fromFeatures(
                features
            )
        )
    } else {
        addSource(
            geoJsonSource(MEMBER_SOURCE) {
                featureCollection(
                    FeatureCollection.fromFeatures(
                        features
                    )
                )
            }
        )

        val layer =
            symbolLayer("member-layer", MEMBER_SOURCE) {
                symbolPlacement(SymbolPlacement.POINT)
                // The icon id is read per feature from its "image" property, so each member can
                // use a different registered image, such as member_bg.
                iconImage(
                    string {
                        get {
                            literal("image")
                        }
                    }
                )
                iconIgnorePlacement(true)
                iconAllowOverlap(true)
            }

        // Anchored at its bottom edge on the point, so the avatar sits above the point rather than
        // centred on it. Its image id comes from the "avatar" property and must have been
        // registered, for example by addAvatarImage.
        val avatarLayer =
            symbolLayer("member-avatar-layer", MEMBER_SOURCE) {
                symbolPlacement(SymbolPlacement.POINT)
                iconImage(
                    string {
                        get {
                            literal("avatar")
                        }
                    }
                )
                iconAnchor(IconAnchor.BOTTOM)
                iconOffset(listOf(0.0, 0.0))
                iconIgnorePlacement(true)
                iconAllowOverlap(true)
            }

        val lableLayer =
            symbolLayer("member-lable", MEMBER_SOURCE) {
                textField(
                    string {
                        get {
                            literal("nickname")
                        }
                    }
                )
                symbolPlacement(SymbolPlacement.POINT)
                // Text offsets are in ems. At size 12, -2.5 lifts the nickname about 30px above
                // the point, and the distance layer below uses +2.5 to put its text the same
                // distance under it.
                textOffset(
                    listOf(
                        0.0,
                        -2.5
                    )
                )
                textFont(listOf("Open Sans Regular"))
                textAnchor(TextAnchor.CENTER)
                textSize(12.0)
                textColor(Color.WHITE)
                textHaloColor(Color.parseColor("#776655"))
                textHaloWidth(1.0)
                textHaloBlur(0.5)
                textIgnorePlacement(true)
                textAllowOverlap(true)
            }

        val distanceLayer =
            symbolLayer("member-distance", MEMBER_SOURCE) {
                textField(
                    string {
                        get {
                            literal("distance")
                        }
                    }
                )
                symbolPlacement(SymbolPlacement.POINT)
                textOffset(
                    listOf(
                        0.0,
                        2.5
                    )
                )
                textFont(listOf("Open Sans Regular"))
                textAnchor(TextAnchor.CENTER)
                textSize(12.0)
                textColor(Color.parseColor("#0069E2"))
                textHaloColor(Color.WHITE)
                textHaloWidth(1.0)
                textHaloBlur(0.5)
                textIgnorePlacement(true)
                textAllowOverlap(true)
            }


        // Each addLayerBelow call inserts directly under the indicator, so later layers end up
        // above earlier ones. The final order from the bottom is icon, avatar, nickname, distance,
        // then the indicator. The else branch stacks them in the same order at the top of the
        // style.
        if (styleLayerExists("mapbox-location-indicator-layer")) {
            L.d("MapExtensions", "showMembers  addLayerBelow")
            addLayerBelow(layer, "mapbox-location-indicator-layer")
            addLayerBelow(avatarLayer, "mapbox-location-indicator-layer")
            addLayerBelow(lableLayer, "mapbox-location-indicator-layer")
            addLayerBelow(distanceLayer, "mapbox-location-indicator-layer")
        } else {
            L.d("MapExtensions", "showMembers  addLayer")
            addLayer(layer)
            addLayer(avatarLayer)
            addLayer(lableLayer)
            addLayer(distanceLayer)
        }
    }
}

const val POINT_SOURCE = "point_source"

/**
 * Shows point markers with a name label. isTrack and opacity are applied only when the layers are
 * first created; later calls only replace the features and keep the original zoom limits and
 * opacity.
 */
fun Style.showPoints(
    features: List<Feature>,
    isTrack: Boolean = false,
    opacity: Double = 1.0
) {
    if (styleSourceExists(POINT_SOURCE)) {
        getSourceAs<GeoJsonSource>(POINT_SOURCE)!!.featureCollection(
            FeatureCollection.fromFeatures(features)
        )
    } else {
        addSource(
            geoJsonSource(POINT_SOURCE) {
                featureCollection(FeatureCollection.fromFeatures(features))
            })
        val layer = symbolLayer("custom-point", POINT_SOURCE) {
            // Outside track view, icons appear from zoom 7 and their labels from zoom 13, so names
            // only show once the map is close enough. In track view both show at every zoom.
            if (!isTrack) {
                minZoom(7.0)
            }
            iconImage(
                string {
                    get {
                        literal("image")
                    }
                }
            )
            iconAllowOverlap(true)
            iconOpacity(opacity)
        }

        val labelLayer = symbolLayer(
            "custom-point-label",
            POINT_SOURCE,
        ) {
            if (!isTrack) {
                minZoom(13.0)
            }
            textField(
                string {
                    get {
                        literal("name")
                    }
                }
            )
            symbolPlacement(SymbolPlacement.POINT)
            // Offset 0.5 em down from the point, so the name sits just under the icon.
            textOffset(listOf(0.0, 0.5))
            textFont(listOf("Open Sans Regular"))
            textAnchor(TextAnchor.CENTER)
            textSize(12.0)
            textColor(Color.WHITE)
            textHaloColor(Color.parseColor("#776655"))
            textHaloWidth(1.0)
            textHaloBlur(0.5)
            textIgnorePlacement(true)
            textAllowOverlap(true)
        }

        // Icon is added first and the label second, each under the indicator, so labels draw above
        // icons and both draw below the puck.
        if (styleLayerExists("mapbox-location-indicator-layer")) {
            addLayerBelow(layer, "mapbox-location-indicator-layer")
            addLayerBelow(labelLayer, "mapbox-location-indicator-layer")
        } else {
            addLayer(layer)
            addLayer(labelLayer)
        }
    }

}

const val TRACK_POINT_SOURCE = "track_point_source"

/**
 * Unlike the other show functions, this always tears down and rebuilds the layer and source, so
 * each call starts from a fresh source. The layer goes on top of the style with no anchor.
 */
fun Style.showTrackPoints(features: List<Feature>) {
    if (styleLayerExists("track-point")) {
        removeStyleLayer("track-point")
    }
    // The layer is removed first because the source cannot be removed while the layer still uses
    // it.
    if (styleSourceExists(TRACK_POINT_SOURCE)) {
        removeStyleSource(TRACK_POINT_SOURCE)
    }

    addSource(
        geoJsonSource(TRACK_POINT_SOURCE) {
            featureCollection(FeatureCollection.fromFeatures(features))
        }
    )

    val layer = symbolLayer("track-point", TRACK_POINT_SOURCE) {
        iconImage(
            string {
                get {
                    literal("image")
                }
            }
        )
        iconAllowOverlap(true)
    }
    addLayer(layer)
}

const val TRACK_SOURCE = "track_source"

/**
 * Draws track lines, a green outline for followed tracks, and a name label along each line. As in
 * showPoints, isTrack and opacity only take effect on the first call; after that only the features
 * change.
 */
fun Style.showTrack(
    features: List<Feature>,
    isTrack: Boolean = false,
    opacity: Double = 1.0
) {
    if (styleSourceExists(TRACK_SOURCE)) {
        getSourceAs<GeoJsonSource>(TRACK_SOURCE)!!.featureCollection(
            FeatureCollection.fromFeatures(features)
        )
    } else {
        addSource(
            geoJsonSource(TRACK_SOURCE) {
                featureCollection(FeatureCollection.fromFeatures(features))
            })

        // Width grows with zoom from 6px at zoom 8 to 30px at zoom 22 and is clamped outside that
        // range. With base 0.5 most of the growth comes early: at zoom 9 the factor is (0.5^1 - 1)
        // / (0.5^14 - 1), about 0.5, so the width is about 6 + 0.5 × 24 = 18px.
        val lineWidthExp: Expression = interpolate {
            exponential {
                literal(0.5)
            }
            zoom()
            stop {
                literal(8.0)
                literal(6.0)
            }
            stop {
                literal(22.0)
                literal(30.0)
            }
        }
        // Features whose "isFollowed" is true get the lighter green. Every other value, including
        // a missing property, falls to the darker green default.
        val lineColorExp: Expression = match {
            get {
                literal("isFollowed")
            }
            literal(true)
            literal("rgb(105, 242, 94)")
            literal("rgb(46, 176, 73)")
        }
        val strokeColorColorExp: Expression = toColor {
            get {
                literal("colorStroke")
            }
        }

        val label =
            symbolLayer("custom-track-lable", TRACK_SOURCE) {
                if (!isTrack) {
                    minZoom(13.0)
                }
                textField(
                    string {
                        get {
                            literal("name")
                        }
                    }
                )
                // LINE placement repeats the name along each line instead of placing it at one
                // point.
                symbolPlacement(SymbolPlacement.LINE)
                textFont(listOf("Open Sans Regular"))
                textAnchor(TextAnchor.CENTER)
                textSize(12.0)
                textColor(Color.WHITE)
                textHaloColor(Color.parseColor("#776655"))
                textHaloWidth(1.0)
                textHaloBlur(0.5)
                textIgnorePlacement(true)
                textAllowOverlap(true)
            }

        val layer =
            lineLayer("custom-track-line", TRACK_SOURCE) {
                if (!isTrack) {
                    minZoom(7.0)
                }
                lineColor(lineColorExp)
                lineWidth(lineWidthExp)
                lineCap(LineCap.ROUND)
                lineJoin(LineJoin.ROUND)
                lineOpacity(opacity)
            }

        val layerStroke =
            lineLayer("custom-track-line-stroke", TRACK_SOURCE) {
                if (!isTrack) {
                    minZoom(7.0)
                }
                // The filter keeps only features with isFollowed equal to true, so only followed
                // tracks get the outline.
                filter(
                    match {
                        get {
                            literal("isFollowed")
                        }
                        literal(true)
                        literal(true)
                        literal(false)
                    }
                )
                lineColor("#2B6F1D")
                // The gap width uses the same zoom expression as the main line width, so the 2px
                // stroke runs along both edges of the coloured line at every zoom.
                lineGapWidth(lineWidthExp)
                lineWidth(2.0)
                lineCap(LineCap.ROUND)
                lineJoin(LineJoin.ROUND)
            }

        // Anchor preference is road labels, then member icons, then the location indicator,
        // otherwise the top. Inserting stroke, line and label one after another under the same
        // anchor stacks them with stroke at the bottom and label on top. In track view the stroke
        // layer is never added.
        if (styleLayerExists("road-label")) {
            if (!isTrack) {
                addLayerBelow(layerStroke, "road-label")
            }
            addLayerBelow(layer, "road-label")
            addLayerBelow(label, "road-label")
        } else if (styleLayerExists("member-layer")) {
            if (!isTrack) {
                addLayerBelow(layerStroke, "member-layer")
            }
            addLayerBelow(layer, "member-layer")
            addLayerBelow(label, "member-layer")
        } else if (styleLayerExists("mapbox-location-indicator-layer")) {
            if (!isTrack) {
                addLayerBelow(layerStroke, "mapbox-location-indicator-layer")
            }
            addLayerBelow(layer, "mapbox-location-indicator-layer")
            addLayerBelow(label, "mapbox-location-indicator-layer")
        } else {
            if (!isTrack) {
                addLayer(layerStroke)
            }
            addLayer(layer)
            addLayer(label)
        }
    }
}

const val TRACKING_SOURCE = "tracking_source"

/**
 * Takes one GeoJSON Feature as a string and shows it as a dashed line. An existing source just
 * receives the new feature; otherwise the source and layer are created once.
 */
fun Style.showTrackingLine(geojson: String) {
    if (styleSourceExists(TRACKING_SOURCE)) {
        getSourceAs<GeoJsonSource>(TRACKING_SOURCE)!!.featureCollection(
            FeatureCollection.fromFeature(Feature.fromJson(geojson))
        )
    } else {
        addSource(
            geoJsonSource(TRACKING_SOURCE) {
                featureCollection(FeatureCollection.fromFeature(Feature.fromJson(geojson)))
            })


        // The colour comes from the app's route_line_select resource, read through the application
        // context so no Context parameter is needed.
        val layer =
            LineLayer("tracking-line", TRACKING_SOURCE)
                .lineColor(Utils.getApp().resources.getColor(R.color.route_line_select))
                .lineDasharray(listOf(1.5, 1.5))
                .lineWidth(4.0)
                .lineCap(LineCap.ROUND)
                .lineJoin(LineJoin.ROUND)

        // the stroke layer is built but not added to the style
        val layerStroke =
            LineLayer("tracking-line-stroke", TRACKING_SOURCE)
                .lineColor(
                    ColorUtils.blendARGB(
                        Utils.getApp().resources.getColor(R.color.route_line_select),
                        Color.BLACK, 0.2f
                    )
                )
                .lineGapWidth(4.0)
                .lineWidth(1.0)
                .lineCap(LineCap.ROUND)
                .lineJoin(LineJoin.ROUND)

        // Uses the same anchor order as showTrack: under road labels if present, else under member
        // icons, else under the puck, else on top.
        if (styleLayerExists("road-label")) {
            addLayerBelow(layer, "road-label")
        } else if (styleLayerExists("member-layer")) {
            addLayerBelow(layer, "member-layer")
        } else if (styleLayerExists("mapbox-location-indicator-layer")) {
            addLayerBelow(layer, "mapbox-location-indicator-layer")
        } else {
            addLayer(layer)
        }
    }
}

/* routes */

const val TRAIL_SOURCE = "trail_source"

/**
 * Shows caller-supplied trail geometry as a solid 4px line in the primary colour. The first call
 * creates trail_source and the layer; later calls only swap the collection.
 */
fun Style.showTrail(
    featureCollection: FeatureCollection,
) {
    if (styleSourceExists(TRAIL_SOURCE)) {
        getSourceAs<GeoJsonSource>(TRAIL_SOURCE)!!.featureCollection(featureCollection)
    } else {
        addSource(
            geoJsonSource(TRAIL_SOURCE) {
                featureCollection(featureCollection)
            })
        val label = LineLayer("trail-line2", TRAIL_SOURCE)
            .lineColor(Utils.getApp().resources.getColor(R.color.primary_color))
            .lineWidth(4.0)
            .lineCap(LineCap.ROUND)
            .lineJoin(LineJoin.ROUND)

        // Keeps the trail under the user location indicator when it exists.
        if (styleLayerExists("mapbox-location-indicator-layer")) {
            addLayerBelow(label, "mapbox-location-indicator-layer")
        } else {
            addLayer(label)
        }
    }
}

const val ROUTES_SOURCE = "routes"

/**
 * Adds a vector tile source for routes from a URL template with {z}/{x}/{y} placeholders. When the
 * source already exists the call does nothing at all, so the URL given to the first call stays in
 * use until clearTrailLayers and a source removal.
 */
fun Style.addRoutesSource(
    url: String,
) {
    if (styleSourceExists(ROUTES_SOURCE)) {
    } else {
        addSource(
            vectorSource(ROUTES_SOURCE) {
                tiles(listOf(url))
            })

        // Matches "colorGroup" as a string: "1" and "5" give mid grey, "2" and "3" dark grey, "4"
        // black, and any other value, including a number rather than a string, gives the grey
        // default.
        val lineColor: Expression = match {
            get {
                literal("colorGroup")
            }
            literal("1")
            literal("rgb(128, 128, 128)")
            literal("2")
            literal("rgb(64, 64, 64)")
            literal("3")
            literal("rgb(64, 64, 64)")
            literal("4")
            literal("rgb(0, 0, 0)")
            literal("5")
            literal("rgb(128, 128, 128)")
            literal("rgb(128, 128, 128)")
        }
        // Linear in zoom from 1px at zoom 0 to 100px at zoom 22. For example, zoom 11 gives 1 +
        // 0.5 × 99 = 50.5px.
        val lineWidth: Expression = interpolate {
            linear()
            zoom()
            stop {
                literal(0.0)
                literal(1.0)
            }
            stop {
                literal(22.0)
                literal(100.0)
            }
        }

        // Both layers read the "trail" layer inside the vector tiles; tiles without that source
        // layer draw nothing here.
        val layer = LineLayer("trail-line", ROUTES_SOURCE)
            .sourceLayer("trail")
            .lineColor(lineColor)
            .lineWidth(lineWidth)
            .lineCap(LineCap.ROUND)
            .lineJoin(LineJoin.ROUND)

        val label = SymbolLayer("trail-label", ROUTES_SOURCE)
            .sourceLayer("trail")
            .textField(
                string {
                    get {
                        literal("name")
                    }
                }
            )
            .symbolPlacement(SymbolPlacement.LINE)
            .textFont(listOf("Open Sans Regular"))
            .textAnchor(TextAnchor.CENTER)
            .textSize(12.0)
            .textColor(Color.WHITE)
            .textHaloColor(Color.parseColor("#776655"))
            .textHaloWidth(1.0)
            .textHaloBlur(0.5)
            .textIgnorePlacement(true)
            .textAllowOverlap(true)

        // The line is added before the label, so names draw on top of the lines, and both go on
        // top of the whole style.
        addLayer(layer)
        addLayer(label)
    }
}

/**
 * Convenience wrapper so callers with a plain list, such as addLocalTrails, can reuse showTrail.
 */
fun Style.showTrailFeatures(features: List<Feature>) {
    showTrail(
        FeatureCollection.fromFeatures(features),
    )
}

/* 显示所有轨迹 */
fun Style.addLocalRoutes() {
    // Points the routes source at a tile server on the device itself.
    addRoutesSource("http://localhost:3650/api/tiles/routes/{z}/{x}/{y}")
}

/* 添加路线图层 */

fun Style.addTrackRoutes() {
    // Builds the tile URL template from the interceptor's track base URL, which is expected to end
    // with a slash.
    addRoutesSource("${MidetoInterceptor.trackBaseUrl}tiles/routes/{z}/{x}/{y}")
}

/**
 * Runs the terrain switch once the style is available, passing this map for the camera move.
 */
fun MapboxMap.switch3dMode(enable3d: Boolean) {
    getStyle { style ->
        applyTerrainMode(enable3d, this, style)
    }
}

private fun applyTerrainMode(
    enable3d: Boolean,
    mapboxMap: MapboxMap,
    style: Style
) {
    // Entering 3D adds terrain only when none exists yet and MapManager.trackVisible is true, but
    // the camera still tilts to 80 degrees either way.
    if (enable3d) {
        if (!style.styleSourceExists(TERRAIN_SOURCE) && MapManager.trackVisible) {
            style.addTerrain()
        }
        mapboxMap.easeTo(
            CameraOptions.Builder()
                .pitch(80.0)
                .build()
        )

    } else {
        // Terrain is turned off before its source is removed, because the source cannot go while
        // terrain still refers to it. The camera then eases back to a flat 0 degree pitch.
        style.removeTerrain()
        if (style.styleSourceExists(TERRAIN_SOURCE)) {
            style.removeStyleSource(TERRAIN_SOURCE)
        }
        mapboxMap.easeTo(
            CameraOptions.Builder()
                .pitch(0.0)
                .build()
        )
    }
    L.d("MapExtensions", "style is: ${style.styleURI}, 3d mode is: $enable3d")
}

/**
 * Null and false both hide the layer; only true shows it. Nothing happens if the style is not
 * loaded or has no "traffic" layer.
 */
fun MapboxMap.setTrafficVisibility(enabled: Boolean?) {
    style?.run {
        getLayer("traffic")?.visibility(
            if (enabled == true) Visibility.VISIBLE else Visibility.NONE
        )
    }
}

/**
 * Each call creates a new point annotation manager with one marker and returns that manager, so
 * the caller keeps it to remove or update the marker.
 */
fun MapView.addLocationMarker(location: Point) =
    annotations.createPointAnnotationManager(AnnotationConfig()).also { pointAnnotationManager ->

        val drawable = MapManager.puckIcon
            ?: null

        // A configured puck drawable is drawn onto a bitmap of its own intrinsic size. Without
        // one, the vector puck icon is rendered at the dp_75 dimension for both sides.
        val bitmap =
            if (drawable != null) Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            ).apply {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable.draw(Canvas(this))

            } else {
                MarkerDrawables.createVectorBitmap(
                    context,
                    R.drawable.navigation_puck_icon,
                    R.dimen.dp_75,
                    R.dimen.dp_75
                )
            }


        val markerOption = PointAnnotationOptions()
            .withGeometry(location)
            .withIconImage(bitmap)
        pointAnnotationManager.create(markerOption)
    }

/**
 * Centres the camera on a point feature at zoom 14. The geometry must be a Point, or the cast
 * throws. With no callback the camera jumps at once; with one it eases over 200ms and calls the
 * callback from onAnimationEnd.
 */
fun MapboxMap.flyToFeature(feature: Feature, callback: (() -> Unit)? = null) {
    val center = feature.geometry() as Point
    val cameraOptions =
        CameraOptions.Builder()
            .center(center)
            .zoom(14.0).build()
    if (callback == null) {
        setCamera(cameraOptions)
    } else {
        easeTo(
            cameraOptions,
            MapAnimationOptions.mapAnimationOptions {
                duration(200)
                animatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        callback.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
        )
    }
}

/**
 * Fits the camera around a LineString feature. The geometry must be a line, or the cast throws.
 * The default padding is the dp_40 dimension on all four sides.
 */
fun MapboxMap.fitLineFeature(
    context: Context,
    feature: Feature,
    padding: Double = context.resources.getDimension(R.dimen.dp_40).toDouble(),
    callback: (() -> Unit)? = null
) {
    val routeOrigin = (feature.geometry() as LineString).coordinates()
    fitCoordinates(
        coordinates = routeOrigin,
        padding = padding,
        edgeInsets = null,
        callback = callback
    )
}

/**
 * Reads every .geojson file in the geojson directory and parses each file's whole text as one
 * Feature. It returns null when listFiles returns null, for example when the directory does not
 * exist, and an empty list when no file matches.
 */
fun loadLocalGeoJson() = File(MapResourceUtil.getGeojsonDir()).listFiles()
    ?.filter {
        it.name.endsWith(".geojson")
    }?.toTypedArray()?.let {
        ArrayList<Feature>(it.size).apply {
            it.forEach {
                val json = it.readText()
                L.d("MapExtensions", json)
                add(
                    Feature.fromJson(
                        json,
                    )
                )
            }
        }.toList()
    }

/**
 * Builds point features for the first and last coordinate of a line feature,
 * or returns null when the feature is not a line.
 */
fun lineEndpoints(feature: Feature) =
    (feature.geometry() as? LineString?)?.run {
        // first() and last() throw on an empty coordinate list. A line with exactly one coordinate
        // gives two features at the same point.
        coordinates().let {
            listOf(
                Feature.fromGeometry(it.first()).apply {
                    addStringProperty("image", "ic_origin")
                },
                Feature.fromGeometry(it.last()).apply {
                    addStringProperty("image", "ic_track_destination")
                },
            )
        }
    }


/**
 * Registers the shared marker images that member and destination layers refer to by id. Each
 * builder result is checked for null, and a null result means that image is simply not added.
 */
fun Style.addMapImages(context: Context) {

    val resources = context.resources

    MarkerDrawables.createMemberIcon(context)?.apply {
        addImage("member_bg", toBitmap())
    }

    // The default avatar is scaled to the dp_22 dimension in both directions so it matches avatars
    // added through addAvatarImage.
    resources.getDrawable(R.drawable.ic_avatar_default).apply {
        addImage(
            "member_avatar_default",
            toBitmap().scaleBitmap(
                resources.getDimensionPixelOffset(R.dimen.dp_22),
                resources.getDimensionPixelOffset(R.dimen.dp_22)
            )
        )
    }

    MarkerDrawables.createDestinationIcon(context)?.apply {

        addImage("ic_destination", toBitmap())
    }
}


/**
 * Registers an avatar bitmap under the avatar string itself. A member feature whose "avatar"
 * property holds the same string then shows it in member-avatar-layer. Adding the same id again
 * goes through addImage with the same id.
 */
fun Style.addAvatarImage(
    context: Context,
    avatar: String,
    bitmap: Bitmap,
) {
    L.d("MapExtensions", "loadAvatarImages:$avatar")
    context.resources.apply {
        addImage(
            avatar,
            bitmap.scaleBitmap(
                getDimensionPixelOffset(R.dimen.dp_22),
                getDimensionPixelOffset(R.dimen.dp_22)
            )
        )
    }
}

fun Style.addLocalTrails() {
    // If the geojson directory cannot be listed, nothing is shown.
    loadLocalGeoJson()?.run {

        showTrailFeatures(this)
    }
}

/**
 * Loads a style and, once it is ready, localizes labels to the app's configured locale, applies
 * the 3D setting and registers the waypoint and track icons. Only then does it hand the style to
 * the callback, so layers built there find their images.
 */
fun MapboxMap.loadMyStyleUri(
    context: Context,
    styleUri: String,
    is3dMode: Boolean,
    callback: ((Style) -> Unit)?
) {
    loadStyleUri(
        styleUri,
    ) { style ->
        style.localizeLabels(
            Utils.getApp().resources.configuration.locale
        )
        // Goes through getStyle, which gives back the newly loaded style, so terrain is added to
        // or removed from this style and not the old one.
        switch3dMode(is3dMode)

        style.addLayerIcons(context)
        style.addTrackImages(context)
        callback?.invoke(style)
    }
}

/**
 * Registers one icon for every pair of colour type and icon type. The image id is the colour
 * type's name followed directly by the icon type's name, such as BLUE plus the icon name. Pairs
 * for which the builder returns null are skipped.
 */
fun Style.addLayerIcons(context: Context) {
    for (colorType in LayerColorType.values()) {
        for (iconType in LayerIconType.values()) {
            MarkerDrawables.createWayPointIcon(context, colorType, iconType)
                ?.apply {
                    addImage(
                        "${colorType.name}${iconType.name}",
                        toBitmap()
                    )
                }
        }
    }
}

fun MapboxMap.showRouteCamera(
    context: Context,
    lightTheme: Boolean,
    callback: ((Style) -> Unit)?
) {

    // The light theme loads the offline style. Any other theme loads the user's chosen style and
    // skin from MapSettings with 3D turned off.
    if (lightTheme) {
        loadOfflineStyle(context = context, block = callback)
    } else {
        val mapSettings = MapSettings
        loadMapStyle(
            context,
            mapSettings.getMapStyle(),
            false,
            mapSettings.getSkinType(),
            callback,
        )
    }
}

/**
 * 添加图标
 * @receiver Style
 * @param context Context
 */
fun Style.addTrackImages(context: Context) {
    // These ids are the ones lineEndpoints writes into the "image" property of its start and end
    // features.
    MarkerDrawables.createOriginIcon(context)?.apply {
        addImage("ic_origin", toBitmap())
    }
    MarkerDrawables.createFlagIcon(context)?.apply {
        addImage("ic_track_destination", toBitmap())
    }
}

/**
 * Fits the camera around a set of points. Explicit edgeInsets win over padding; padding alone
 * becomes equal insets on all four sides; with neither, no insets are passed. For example, padding
 * 40.0 gives EdgeInsets(40, 40, 40, 40).
 */
fun MapboxMap.fitCoordinates(
    coordinates: List<Point>,
    padding: Double? = null,
    edgeInsets: com.mapbox.maps.EdgeInsets? = null,
    callback: (() -> Unit)? = null
) {
    val _edgeInsets = edgeInsets
        ?: padding?.run {
            EdgeInsets(
                padding,
                padding,
                padding,
                padding,
            )
        }
    // Any exception, including the one first() throws for an empty list in the log line, is caught
    // and printed, so the camera simply stays where it was.
    try {
        val camera = if (_edgeInsets == null) {
            cameraForCoordinates(coordinates)
        } else {
            cameraForCoordinates(coordinates, _edgeInsets)
        }

        L.d(
            "MapExtensions",
            "form:${coordinates.first().coordinates()} ${coordinates.last().coordinates()} camera:${camera?.center?.coordinates()} zoom:${camera?.zoom.toString()}"
        )

        // Like flyToFeature: with no callback the camera jumps, otherwise it eases over 200ms and
        // calls back from onAnimationEnd.
        if (callback == null) {
            setCamera(camera)
        } else {
            easeTo(
                camera,
                MapAnimationOptions.mapAnimationOptions {
                    duration(200)
                    animatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            callback.invoke()
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                }
            )
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * Queries rendered features in a 50px box around [point] and passes the first hit
 * (source id and feature) to [callback].
 */
fun MapboxMap.queryFeaturesAt(
    point: Point,
    layers: List<String>?,
    callback: (String, Feature) -> Unit
) {
    L.d("queryRenderedFeatures", "click ${point.toJson()}")
    // The tap is converted to screen pixels and widened to a 50×50px box. A point that projects to
    // (300, 400) is queried over (275, 375) to (325, 425), so taps that land near small icons
    // still hit.
    val pointF = pixelForCoordinate(point)
    val swipeHalfHeight = 25.0
    // Passing null for layers queries every rendered layer; a list limits the hits to those layer
    // ids.
    queryRenderedFeatures(
        RenderedQueryGeometry(
            ScreenBox(
                ScreenCoordinate(pointF.x - swipeHalfHeight, pointF.y - swipeHalfHeight),
                ScreenCoordinate(pointF.x + swipeHalfHeight, pointF.y + swipeHalfHeight)
            )
        ),
        RenderedQueryOptions(layers, null)
    ) {
        try {
            // A failed query makes value null, and the resulting exception is caught below. An
            // empty result list skips the callback entirely.
            it.value!!.run {
                takeIf {
                    isNotEmpty()
                }
            }?.run {
                forEachIndexed { index, featureQuery ->
                    L.d(
                        "queryRenderedFeatures",
                        "${index + 1}.source:${featureQuery.source} sourceLayer:${featureQuery.sourceLayer} type:${featureQuery.feature.geometry()?.type()} properties:${featureQuery.feature.properties()}"
                    )
                }

                // Only the first hit is passed on, as its source id and feature; all hits are
                // logged first.
                first().apply {
                    callback.invoke(
                        source, feature
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
