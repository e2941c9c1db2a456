/*
 * Configures a raster DEM source with the Mapbox terrain tileset URL and a tile size, and invoke
 * simply delegates to configure.
 */
package app.group

import com.mapbox.maps.extension.style.sources.generated.RasterDemSource

object TerrainSourceConfig : (RasterDemSource.Builder) -> Unit {
    override fun invoke(source: RasterDemSource.Builder) {
        configure(source)
    }

    fun configure(source: RasterDemSource.Builder) {
        source.url("mapbox://mapbox.mapbox-terrain-dem-v1")
        source.tileSize(514L)
    }
}
