/*
 * Pairs a stored POI with its zero-based position in an along-route search.
 */
package app.navi

import net.fennora.carman.google.map.enter.StoragePoiInfo

/**
 * 沿途搜索结果项：POI 及其序号（从 0 开始）
 */
data class AlongRoutePoiItem(
    val poi: StoragePoiInfo,
    val order: Int,
) {
    override fun toString(): String {
        return "AlongRoutePoiItem(poi=$poi, order0Based=$order)"
    }
}
