/*
 * Holds the fields read from an mbtiles metadata table, with value equality and a readable string
 * for logging.
 */
package app.map

/**
 * 地图数据包元数据：
 *
 * name: 地图数据包名
 * version: 地图数据包版本号
 * area: 地图数据包覆盖区域
 * format: 地图数据包图片格式
 * mapType: 地图数据包种类
 * copyright: 地图数据包版权信息
 */
class TileMetadata(
    private val name: String?,
    val version: String,
    val area: String?,
    val format: String,
    val mapType: String?,
    val copyright: String?
) {
    override fun toString(): String {
        return "name: $name, version: $version, area: $area, format: $format, mapType: $mapType, copyright: $copyright"
    }

    /**
     * Compares all six fields, including the private name, so two readings of the same table are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TileMetadata) return false

        if (name != other.name) return false
        if (version != other.version) return false
        if (area != other.area) return false
        if (format != other.format) return false
        if (mapType != other.mapType) return false
        if (copyright != other.copyright) return false

        return true
    }

    /**
     * Folds the same six fields as equals using a 31 multiplier, with nulls counting as 0, so
     * equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (area?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (mapType?.hashCode() ?: 0)
        result = 31 * result + (copyright?.hashCode() ?: 0)
        return result
    }


}
