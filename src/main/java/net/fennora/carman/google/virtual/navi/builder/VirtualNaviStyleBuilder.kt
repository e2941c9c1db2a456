/*
 * Collects optional style overrides for a navigation screen: the maneuver and next-maneuver
 * panels, the compass button, the trip progress panel, a custom view factory, a safe area and a
 * chevron offset. Every field starts null, or empty for the compass icons, and changes only
 * through its setter, so a null field means that setter was never called. Each setter stores its
 * arguments and returns the same builder, which lets calls be chained, and a repeated call
 * overwrites the earlier value. build() passes the builder instance itself to the NaviStyleConfig
 * constructor. The constructor is internal, so only code in this module can create a builder.
 */
package net.fennora.carman.google.virtual.navi.builder

import android.util.SparseIntArray
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import net.fennora.carman.google.virtual.navi.config.Align
import net.fennora.carman.google.virtual.navi.config.NaviStyleConfig

/**
 * @Description : 导航样式配置类
 */
class VirtualNaviStyleBuilder internal constructor() {
    // region 导航面板配置
    internal var maneuverPanelBackground: Int? = null
        /**
         * A private setter means outside code can only read this field and must go through
         * setManeuverPanelBackground to change it.
         */
        private set

    /**
     * The Int is stored as passed, with no unit conversion or range check.
     */
    internal var maneuverPanelDistanceTextSize: Int? = null
        private set

    /**
     * Color fields hold a packed color value, while background fields hold a drawable resource id;
     * the annotations on the setters mark which is which.
     */
    internal var maneuverPanelDistanceTextColor: Int? = null
        private set

    internal var maneuverPanelRoadNameTextSize: Int? = null
        private set

    internal var maneuverPanelRoadNameTextColor: Int? = null
        private set
    // endregion

    // region 下个转向面板配置
    internal var nextManeuverPanelBackground: Int? = null
        private set

    internal var nextManeuverPanelThenTextSize: Int? = null
        private set

    internal var nextManeuverPanelThenTextColor: Int? = null
        private set
    // endregion

    // region 罗盘按钮配置
    internal var compassButtonBackground: Int? = null
        private set

    /**
     * Unlike the other fields this is a non-null, mutable map that starts empty. setCompassIcon
     * adds entries keyed by mode, and a second call with the same mode replaces the first icon.
     */
    internal val compassButtonIcons: SparseIntArray = SparseIntArray()

    internal var compassButtonAlign: Align? = null
        private set

    /**
     * X and Y are always written together by setCompassButtonPadding, so they are either both null
     * or both set.
     */
    internal var compassButtonPaddingX: Int? = null
        private set

    internal var compassButtonPaddingY: Int? = null
        private set

    /**
     * Width and height are always written together by setCompassButtonSize.
     */
    internal var compassButtonWidth: Int? = null
        private set

    internal var compassButtonHeight: Int? = null
        private set
    // endregion

    // region 行程面板配置
    internal var tripProgressPanelBackground: Int? = null
        private set

    internal var tripProgressPanelArrivalTimeTextSize: Int? = null
        private set

    internal var tripProgressPanelArrivalTimeTextColor: Int? = null
        private set

    internal var tripProgressPanelRemainingTimeTextSize: Int? = null
        private set

    internal var tripProgressPanelRemainingTimeTextColor: Int? = null
        private set

    internal var tripProgressPanelRemainingDistanceTextSize: Int? = null
        private set

    internal var tripProgressPanelRemainingDistanceTextColor: Int? = null
        private set

    internal var tripProgressPanelArrivalLabelTextSize: Int? = null
        private set

    internal var tripProgressPanelArrivalLabelTextColor: Int? = null
        private set

    internal var tripProgressPanelDistanceUnitTextSize: Int? = null
        private set

    internal var tripProgressPanelDistanceUnitTextColor: Int? = null
        private set

    internal var tripProgressPanelTimeUnitTextSize: Int? = null
        private set

    internal var tripProgressPanelTimeUnitTextColor: Int? = null
        private set
    // endregion

    // region 自定义视图
    internal var customNaviViewFactory: NaviCustomViewFactory? = null
        private set
    // endregion

    // region 安全区域配置
    internal var safeAreaLeft: Int? = null
        private set

    internal var safeAreaTop: Int? = null
        private set

    internal var safeAreaRight: Int? = null
        private set

    internal var safeAreaBottom: Int? = null
        private set
    // endregion
    // region 导航图标配置
    internal var naviChevronOffsetX: Int? = null
        private set

    internal var naviChevronOffsetY: Int? = null
        private set

    // region 导航面板配置方法
    fun setManeuverPanelBackground(@DrawableRes background: Int): VirtualNaviStyleBuilder = apply {
        // apply returns the receiver, so calls chain. For example,
        // setManeuverPanelBackground(a).setManeuverPanelBackground(b) leaves b stored.
        this.maneuverPanelBackground = background
    }

    fun setManeuverPanelDistanceTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.maneuverPanelDistanceTextSize = size
    }

    fun setManeuverPanelDistanceTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder = apply {
        this.maneuverPanelDistanceTextColor = color
    }

    fun setManeuverPanelRoadNameTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.maneuverPanelRoadNameTextSize = size
    }

    fun setManeuverPanelRoadNameTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder = apply {
        this.maneuverPanelRoadNameTextColor = color
    }
    // endregion

    // region 下个转向面板配置方法
    fun setNextManeuverPanelBackground(@DrawableRes background: Int): VirtualNaviStyleBuilder = apply {
        this.nextManeuverPanelBackground = background
    }

    fun setNextManeuverPanelThenTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.nextManeuverPanelThenTextSize = size
    }

    fun setNextManeuverPanelThenTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder = apply {
        this.nextManeuverPanelThenTextColor = color
    }
    // endregion

    // region 罗盘按钮配置方法
    fun setCompassButtonBackground(@DrawableRes background: Int): VirtualNaviStyleBuilder =
        apply {
            this.compassButtonBackground = background
        }

    /**
     * Unlike the other setters, this one adds to a map instead of replacing a single value. Icons
     * for different modes build up, for example setCompassIcon(0, a).setCompassIcon(1, b) keeps
     * both entries.
     */
    fun setCompassIcon(mode: Int, @DrawableRes iconRes: Int): VirtualNaviStyleBuilder = apply {
        this.compassButtonIcons.put(mode, iconRes)
    }

    fun setCompassButtonAlign(align: Align): VirtualNaviStyleBuilder = apply {
        this.compassButtonAlign = align
    }

    /**
     * Sets both padding values in one call, with no range check.
     */
    fun setCompassButtonPadding(x: Int, y: Int): VirtualNaviStyleBuilder = apply {
        this.compassButtonPaddingX = x
        this.compassButtonPaddingY = y
    }

    /**
     * Width and height are stored as given, with no unit conversion or range check.
     */
    fun setCompassButtonSize(width: Int, height: Int): VirtualNaviStyleBuilder = apply {
        this.compassButtonWidth = width
        this.compassButtonHeight = height
    }
    // endregion

    // region 行程面板配置方法
    fun setTripProgressPanelBackground(@DrawableRes background: Int): VirtualNaviStyleBuilder =
        apply {
            this.tripProgressPanelBackground = background
        }

    fun setTripProgressPanelArrivalTimeTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.tripProgressPanelArrivalTimeTextSize = size
    }

    fun setTripProgressPanelArrivalTimeTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder =
        apply {
            this.tripProgressPanelArrivalTimeTextColor = color
        }

    fun setTripProgressPanelRemainingTimeTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.tripProgressPanelRemainingTimeTextSize = size
    }

    fun setTripProgressPanelRemainingTimeTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder =
        apply {
            this.tripProgressPanelRemainingTimeTextColor = color
        }

    fun setTripProgressPanelRemainingDistanceTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.tripProgressPanelRemainingDistanceTextSize = size
    }

    fun setTripProgressPanelRemainingDistanceTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder =
        apply {
            this.tripProgressPanelRemainingDistanceTextColor = color
        }

    fun setTripProgressPanelArrivalLabelTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.tripProgressPanelArrivalLabelTextSize = size
    }

    fun setTripProgressPanelArrivalLabelTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder =
        apply {
            this.tripProgressPanelArrivalLabelTextColor = color
        }

    fun setTripProgressPanelDistanceUnitTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.tripProgressPanelDistanceUnitTextSize = size
    }

    fun setTripProgressPanelDistanceUnitTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder =
        apply {
            this.tripProgressPanelDistanceUnitTextColor = color
        }

    fun setTripProgressPanelTimeUnitTextSize(size: Int): VirtualNaviStyleBuilder = apply {
        this.tripProgressPanelTimeUnitTextSize = size
    }

    fun setTripProgressPanelTimeUnitTextColor(@ColorInt color: Int): VirtualNaviStyleBuilder =
        apply {
            this.tripProgressPanelTimeUnitTextColor = color
        }
    // endregion

    // region 自定义视图配置方法
    fun setCustomNaviView(factory: NaviCustomViewFactory): VirtualNaviStyleBuilder =
        apply {
            // The factory is kept as passed and is called later by code that has a Context.
            this.customNaviViewFactory = factory
        }
    // endregion

    // region 安全区域配置方法
    fun setSafeArea(left: Int, top: Int, right: Int, bottom: Int): VirtualNaviStyleBuilder =
        apply {
            // The four edges are stored as given, with no check that they are non-negative.
            this.safeAreaLeft = left
            this.safeAreaTop = top
            this.safeAreaRight = right
            this.safeAreaBottom = bottom
        }
    // endregion

    // region 导航图标配置方法
    fun setNaviChevronOffset(offsetX: Int, offsetY: Int): VirtualNaviStyleBuilder = apply {
        // Both offsets are stored as given, and a later call replaces both.
        this.naviChevronOffsetX = offsetX
        this.naviChevronOffsetY = offsetY
    }
    // endregion

    fun build(): NaviStyleConfig = NaviStyleConfig(this)

}
