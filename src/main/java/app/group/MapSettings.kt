/*
 * Reads and writes map-related user settings in the default SPUtils SharedPreferences, one string
 * key per setting, and each getter supplies its own default when the key is absent. Enum settings
 * are stored by constant name and parsed back with valueOf, which throws IllegalArgumentException
 * if a stored name no longer matches a constant. Some defaults come from other state: night-auto
 * from the saved skin type, and the map style from MapManager.mapStyle read at call time.
 */
package app.group

import app.binding.ids.MapManager
import com.blankj.utilcode.util.SPUtils
import com.mideto.map.sdk.enums.DistanceUnitType
import com.mideto.map.sdk.enums.MapStyle
import com.mideto.map.sdk.enums.SkinType
import com.mapbox.geojson.Point
import net.fennora.carman.utils.L
import java.util.Locale

/** 本地保存的地图设置项 */
object MapSettings {
    /** The object under the name that its Java callers read (MapSettings.instance). */
    @JvmField val instance: MapSettings = this

    /** 夜间自动 */
    fun isPxcNightAuto(): Boolean {
        // Until the key has been written, night-auto is true only when the saved skin type is
        // AUTOMATIC, so it follows the skin setting.
        return SPUtils.getInstance().getBoolean("PXC_NIGHT_AUTO", getSkinType() == SkinType.AUTOMATIC)
    }

    fun setPxcNightAuto(value: Boolean) {
        SPUtils.getInstance().put("PXC_NIGHT_AUTO", value)
    }

    /** 是否自动记录轨迹 */
    fun isAutoTrackSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("AUTO_TRACK_SWITCH", true)
    }

    fun setAutoTrackSwitch(value: Boolean) {
        SPUtils.getInstance().put("AUTO_TRACK_SWITCH", value)
    }

    /** 日志开关 */
    fun isSavedLogsSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("SAVED_LOGS_SWITCH", true)
    }

    fun setSavedLogsSwitch(value: Boolean) {
        SPUtils.getInstance().put("SAVED_LOGS_SWITCH", value)
    }

    /** 路线保存开关 */
    fun isSavedPlansSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("SAVED_PLANS_SWITCH", true)
    }

    fun setSavedPlansSwitch(value: Boolean) {
        SPUtils.getInstance().put("SAVED_PLANS_SWITCH", value)
    }

    /** 探索轨迹开关 */
    fun isExploreTrackSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("EXPLORE_TRACK_SWITCH", true)
    }

    fun setExploreTrackSwitch(value: Boolean) {
        SPUtils.getInstance().put("EXPLORE_TRACK_SWITCH", value)
    }

    /** 探索点位开关 */
    fun isExplorePointSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("EXPLORE_POINT_SWITCH", true)
    }

    fun setExplorePointSwitch(value: Boolean) {
        SPUtils.getInstance().put("EXPLORE_POINT_SWITCH", value)
    }

    /** 探索点位过滤类型 */
    fun getExploreFilterType(): Int {
        // Defaults to 0 when no filter type has been saved.
        return SPUtils.getInstance().getInt("EXPLORE_FILTER_TYPE", 0)
    }

    fun setExploreFilterType(type: Int) {
        SPUtils.getInstance().put("EXPLORE_FILTER_TYPE", type)
    }

    /** 距离单位 */
    fun getDistanceUnit(): DistanceUnitType {
        val s = SPUtils.getInstance().getString("UNIT_DISTANCE", DistanceUnitType.AUTOMATIC.name)
        // A renamed or removed DistanceUnitType constant makes this throw for values already
        // saved.
        return DistanceUnitType.valueOf(s)
    }

    fun setDistanceUnit(unit: DistanceUnitType) {
        SPUtils.getInstance().put("UNIT_DISTANCE", unit.name)
    }

    /** 是否使用公制单位，自动模式下按当前国家判断 */
    fun usesMetricUnits(): Boolean {
        // An explicit METRIC or IMPERIAL setting wins. Any other unit is decided by the default
        // locale's country: US, LR and MM give false, so en_US gives false, while de_DE or an
        // empty country gives true.
        return when(getDistanceUnit()) {
            DistanceUnitType.METRIC -> true
            DistanceUnitType.IMPERIAL -> false
            else -> {
                val country = Locale.getDefault().country
                L.d("MapSettingUtil", "current country is: $country")
                val countrySet = setOf("US","LR","MM")
                !countrySet.contains(country)
            }
        }
    }

    /** 皮肤主题 */
    fun getSkinType(): SkinType {
        val s = SPUtils.getInstance().getString("SKIN_TYPE", SkinType.AUTOMATIC.name)
        return SkinType.valueOf(s)
    }

    /** 设置皮肤主题 */
    fun setSkinType(type: SkinType) {
        SPUtils.getInstance().put("SKIN_TYPE", type.name)
    }

    /** 实时路况开关 */
    fun isTrafficSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("TRAFFIC_SWITCH", true)
    }

    fun setTrafficSwitch(enable: Boolean) {
        SPUtils.getInstance().put("TRAFFIC_SWITCH", enable)
    }

    /** 语音开关 */
    fun isVoiceSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("VOICE_SWITCH", true)
    }

    fun setVoiceSwitch(enable: Boolean) {
        SPUtils.getInstance().put("VOICE_SWITCH", enable)
    }

    /** 自动规划路线开关 */
    fun setAutoRoute(enable: Boolean) {
        SPUtils.getInstance().put("AUTO_ROUTE", enable)
    }

    /** 是否开启了地图3D */
    fun is3DSwitch(): Boolean {
        return SPUtils.getInstance().getBoolean("3D_SWITCH", false)
    }

    /** 设置3D展示开关 */
    fun set3DSwitch(enable: Boolean) {
        SPUtils.getInstance().put("3D_SWITCH", enable)
    }

    /** 获取经纬度 */
    fun getLocation(): Point? {
        val locationStr = SPUtils.getInstance().getString("LOCATION") ?: return null
        // Parses back the GeoJSON Point text that setLocation writes.
        return Point.fromJson(locationStr)
    }

    /** 保存经纬度 */
    fun setLocation(point: Point) {
        SPUtils.getInstance().put("LOCATION", point.toJson())
    }

    /** 获取地图样式 */
    fun getMapStyle(): MapStyle {
        // 默认值使用当前的地图样式
        val s = SPUtils.getInstance().getString("MAP_STYLE",
            MapManager.mapStyle.name)
        // An unset key falls back to MapManager.mapStyle, so the saved style follows whatever
        // style is current until one is stored.
        return MapStyle.valueOf(s)
    }

    fun setMapStyle(style: MapStyle) {
        SPUtils.getInstance().put("MAP_STYLE", style.name)
    }

    fun setDestination(point: Point?) {
        // A null point removes both coordinate keys, clearing the destination.
        if (point == null) {
            // 删除终点
            SPUtils.getInstance().remove("DESTINATION_LATITUDE")
            SPUtils.getInstance().remove("DESTINATION_LONGITUDE")
        } else {
            // Coordinates are stored as Float, which keeps about 7 significant digits, so
            // 116.397128 may read back as about 116.39713.
            SPUtils.getInstance().put("DESTINATION_LATITUDE", point.latitude().toFloat())
            SPUtils.getInstance().put("DESTINATION_LONGITUDE", point.longitude().toFloat())
        }
    }
}
