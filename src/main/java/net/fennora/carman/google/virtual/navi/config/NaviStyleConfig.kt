/*
 * Holds the navigation style values read once from a VirtualNaviStyleBuilder when the object is
 * constructed. Every optional value is a nullable field, and null means the builder left that
 * value unset. Callers read the public fields directly and use the has… checks to decide whether
 * any override applies. Compass icons are looked up per mode in a private SparseIntArray. A custom
 * navigation view is produced on demand by a private factory, through hasCustomNaviView and
 * createCustomNaviView.
 */
package net.fennora.carman.google.virtual.navi.config

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import net.fennora.carman.google.virtual.navi.builder.NaviCustomViewFactory
import net.fennora.carman.google.virtual.navi.builder.VirtualNaviStyleBuilder

/**
 * 样式配置（不可变）
 * 
 * 包含所有可配置的样式属性，使用 null 表示未配置
 */
class NaviStyleConfig(builder: VirtualNaviStyleBuilder) {
    // ===== 机动指示面板样式 =====
    val maneuverPanelBackground: Int? = builder.maneuverPanelBackground
    /**
     * The maneuver panel text values are each independent: setting a size without a color leaves
     * the color null, and the reverse also holds.
     */
    val maneuverPanelDistanceTextSize: Int? = builder.maneuverPanelDistanceTextSize
    val maneuverPanelDistanceTextColor: Int? = builder.maneuverPanelDistanceTextColor
    val maneuverPanelRoadNameTextSize: Int? = builder.maneuverPanelRoadNameTextSize
    val maneuverPanelRoadNameTextColor: Int? = builder.maneuverPanelRoadNameTextColor
    
    // ===== 下一步机动指示面板样式 =====
    val nextManeuverPanelBackground: Int? = builder.nextManeuverPanelBackground
    val nextManeuverPanelThenTextSize: Int? = builder.nextManeuverPanelThenTextSize
    val nextManeuverPanelThenTextColor: Int? = builder.nextManeuverPanelThenTextColor
    
    // ===== 指南针按钮样式 =====
    val compassButtonBackground: Int? = builder.compassButtonBackground
    /**
     * This is the builder's own SparseIntArray instance, not a copy, so later changes made to it
     * through the builder are visible here. getCompassIcon returns 0 for any mode with no entry.
     * For example, if only mode 1 was mapped, asking for mode 2 gives 0.
     */
    private val compassButtonIcons: SparseIntArray = builder.compassButtonIcons
    /**
     * hasCompassButtonAlign depends only on this field. The other compass fields do not affect it.
     */
    val compassButtonAlign: Align? = builder.compassButtonAlign
    /**
     * hasCompassButtonConfig is true when any one of the compass fields from background through
     * height is non-null, or when the icon array has at least one entry.
     */
    val compassButtonPaddingX: Int? = builder.compassButtonPaddingX
    val compassButtonPaddingY: Int? = builder.compassButtonPaddingY
    val compassButtonWidth: Int? = builder.compassButtonWidth
    val compassButtonHeight: Int? = builder.compassButtonHeight
    /**
     * The trip progress values below come in size and color pairs, one pair per label. Each pair
     * is set independently.
     */
    val tripProgressPanelBackground: Int? = builder.tripProgressPanelBackground
    // TripProgressPanel - ArrivalTimeLabel
    val tripProgressPanelArrivalTimeTextSize: Int? = builder.tripProgressPanelArrivalTimeTextSize
    val tripProgressPanelArrivalTimeTextColor: Int? = builder.tripProgressPanelArrivalTimeTextColor
    // TripProgressPanel - RemainingTimeValue
    val tripProgressPanelRemainingTimeTextSize: Int? = builder.tripProgressPanelRemainingTimeTextSize
    val tripProgressPanelRemainingTimeTextColor: Int? = builder.tripProgressPanelRemainingTimeTextColor
    // TripProgressPanel - RemainingDistanceValue
    val tripProgressPanelRemainingDistanceTextSize: Int? = builder.tripProgressPanelRemainingDistanceTextSize
    val tripProgressPanelRemainingDistanceTextColor: Int? = builder.tripProgressPanelRemainingDistanceTextColor
    // TripProgressPanel - ArrivalLabel
    val tripProgressPanelArrivalLabelTextSize: Int? = builder.tripProgressPanelArrivalLabelTextSize
    val tripProgressPanelArrivalLabelTextColor: Int? = builder.tripProgressPanelArrivalLabelTextColor
    // TripProgressPanel - TimeUnit
    val tripProgressPanelTimeUnitTextSize: Int? = builder.tripProgressPanelTimeUnitTextSize
    val tripProgressPanelTimeUnitTextColor: Int? = builder.tripProgressPanelTimeUnitTextColor
    // TripProgressPanel - DistanceUnit
    val tripProgressPanelDistanceUnitTextSize: Int? = builder.tripProgressPanelDistanceUnitTextSize
    val tripProgressPanelDistanceUnitTextColor: Int? = builder.tripProgressPanelDistanceUnitTextColor
    
    // ===== UI 布局配置 =====
    val safeAreaLeft: Int? = builder.safeAreaLeft
    /**
     * hasSafeArea checks only safeAreaLeft. A config with top, right or bottom set but left unset
     * reports no safe area.
     */
    val safeAreaTop: Int? = builder.safeAreaTop
    val safeAreaRight: Int? = builder.safeAreaRight
    val safeAreaBottom: Int? = builder.safeAreaBottom
    
    // ===== 导航图标位置配置 =====
    val naviChevronOffsetX: Int? = builder.naviChevronOffsetX
    /**
     * hasNaviChevronOffset checks only naviChevronOffsetX. A Y offset alone is reported as no
     * offset.
     */
    val naviChevronOffsetY: Int? = builder.naviChevronOffsetY
    
    // ===== 自定义导航视图 =====
    private val customNaviViewFactory: NaviCustomViewFactory? = builder.customNaviViewFactory
    
    // ===== 工具方法 =====
    
    /**
     * 获取指南针图标
     * @param mode 指南针模式
     * @return 图标资源 ID，0 表示未配置
     */
    fun getCompassIcon(mode: Int): Int = compassButtonIcons.get(mode, 0)
    
    /**
     * 是否有指南针配置
     */
    fun hasCompassButtonConfig(): Boolean = compassButtonAlign != null || 
            compassButtonPaddingX != null || 
            compassButtonPaddingY != null ||
            compassButtonWidth != null ||
            compassButtonHeight != null ||
            compassButtonBackground != null ||
            compassButtonIcons.size() > 0
    
    /**
     * 是否有指南针对齐方式配置
     */
    fun hasCompassButtonAlign(): Boolean = compassButtonAlign != null
    
    /**
     * 是否有安全区域配置
     */
    fun hasSafeArea(): Boolean = safeAreaLeft != null
    
    /**
     * 是否有自定义导航 View
     */
    fun hasCustomNaviView(): Boolean = customNaviViewFactory != null
    
    /**
     * 创建自定义导航 View
     */
    fun createCustomNaviView(context: Context): View? = 
        customNaviViewFactory?.create(context)
    
    /**
     * 是否有导航图标偏移配置
     */
    fun hasNaviChevronOffset(): Boolean = naviChevronOffsetX != null
}
