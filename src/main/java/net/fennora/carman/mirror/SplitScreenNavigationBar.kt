/*
 * Base class for the split-screen mirror page's button bar. A subclass supplies the layout id. The
 * init block inflates that layout, finds the map, speech, mirror, twin-space and menu icons, tints
 * them, routes clicks to an ActionListener and sets each button's starting visibility. Visibility
 * is decided by global runtime checks (Config.isSdk, car config, EcManager, SplitMirrorManager,
 * LinkManager) and by whether the hosting context is an Activity. While the view is attached, it
 * listens to VMBridge or VM2Bridge switch status to refresh the twin-space buttons. The mirror
 * icon comes from a card id stored in SpUtil together with mirrorStatus.
 */
package net.fennora.carman.mirror

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.links.LinkManager
import net.fennora.carman.bridge.OpenMirrorAppBridgeInterface
import net.fennora.carman.bridge.VM2Bridge
import net.fennora.carman.bridge.VMBridge
import net.fennora.carman.common.base.AppContext
import net.fennora.carman.common.base.SplitMirrorManager
import net.fennora.carman.common.view.ThrottledClickListener
import net.fennora.carman.ec.EcManager
import net.fennora.carman.ec.R
import net.fennora.carman.sdk_communication.CarConnection
import net.fennora.carman.sdk_communication.PxcManager
import net.fennora.carman.utils.Config
import net.fennora.carman.utils.L
import net.fennora.carman.utils.OverSeaHelper
import net.fennora.carman.utils.SpUtil
import net.fennora.custom.home.CornerRadiusImageView
import net.fennora.custom.home.palace_grid.RippleColorFactory

/**
 * 分屏镜像页面的导航条（抽象类）
 *
 * 定义分屏镜像页面导航条的基本行为和动作回调
 */
abstract class SplitScreenNavigationBar(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    layoutId: Int
) : ConstraintLayout(context, attrs, defStyleAttr), OpenMirrorAppBridgeInterface.OnAppStatusCallback {

    /**
     * 动作监听器
     */
    interface ActionListener {
        /** 菜单按钮点击 */
        fun onMenuClick()

        /** Mapbox导航按钮点击 */
        fun onMapboxClick()

        /** 语音按钮点击 */
        fun onSpeechClick()

        /** 镜像按钮点击 */
        fun onMirrorClick(mirrorSupport: Int)

        /** 双域切换按钮点击 */
        fun onTwinSpaceClick()
    }

    /**
     * This is the only nullable view, so a layout may leave out iv_mapbox. The other views are
     * declared non-null, so each layout must contain their ids; if one is missing, the assignment
     * in init throws.
     */
    private val mapboxImageView: CornerRadiusImageView?
    private val speechImageView: CornerRadiusImageView
    /**
     * The two VIP views get no tint and no click handler. Only their visibility is managed, and it
     * follows the matching main button.
     */
    private val speechVipImageView: CornerRadiusImageView

    /** 镜像按钮 */
    private val mirrorImageView: CornerRadiusImageView

    /** 双域切换按钮 */
    private val twinSpaceImageView: CornerRadiusImageView
    /**
     * The vm2SwitchCallback path is used only when the build is not the SDK build.
     */
    private val twinSpaceVipImageView: CornerRadiusImageView

    /** 菜单按钮 */
    private val menuImageView: CornerRadiusImageView

    // 动作监听器
    private var actionListener: ActionListener? = null

    // 镜像状态
    private var mirrorStatus = 11

    /**
     * This callback is registered only when Config.isSdk() is true. It recomputes twin-space
     * visibility on every status change.
     */
    private val  vmSwitchCallback = VMBridge.VmSwitchStatusCallback {
        L.d(TAG, "refreshSupportVmSwitch:")
        refreshTwinSpaceVisible()
    }

    /**
     * This callback is registered only when Config.isSdk() is false.
     */
    private val  vm2SwitchCallback = VM2Bridge.VmSwitchStatusCallback {
        L.d(TAG, "refreshSupportVm2Switch:")
        refreshTwinSpaceVisible()
    }

    /**
     * 构造函数：初始化视图并绑定事件监听器
     */
    init {
        // Inflating with this view as the root adds the layout's children to this view. That must
        // happen before the findViewById calls below, or they would find nothing.
        View.inflate(context, layoutId, this)

        // One color state list is created here and shared by every tinted icon.
        val rippleColorStateList = RippleColorFactory.create(resources)

        mapboxImageView = findViewById(R.id.iv_mapbox)
        speechImageView = findViewById(R.id.iv_speech)
        speechVipImageView = findViewById(R.id.iv_speech_vip)
        mirrorImageView = findViewById(R.id.iv_mirror)
        twinSpaceImageView = findViewById(R.id.iv_twin_space)
        twinSpaceVipImageView = findViewById(R.id.iv_twin_space_vip)
        menuImageView = findViewById(R.id.iv_menu)

        // 为图标视图设置波纹颜色
        if (mapboxImageView != null) {
            mapboxImageView.imageTintList = rippleColorStateList
            mapboxImageView.imageTintMode = PorterDuff.Mode.SRC_ATOP
        }
        speechImageView.imageTintList = rippleColorStateList
        speechImageView.imageTintMode = PorterDuff.Mode.SRC_ATOP
        mirrorImageView.imageTintList = rippleColorStateList
        mirrorImageView.imageTintMode = PorterDuff.Mode.SRC_ATOP
        twinSpaceImageView.imageTintList = rippleColorStateList
        twinSpaceImageView.imageTintMode = PorterDuff.Mode.SRC_ATOP
        menuImageView.imageTintList = rippleColorStateList
        menuImageView.imageTintMode = PorterDuff.Mode.SRC_ATOP

        // 设置点击监听器
        if (mapboxImageView != null) {
            // Map, speech, mirror and twin-space clicks pass 600 to ThrottledClickListener, while
            // the menu click uses its no-argument constructor. If setActionListener has not been
            // called, clicks do nothing.
            mapboxImageView.setOnClickListener(object : ThrottledClickListener(600) {
                override fun onSingleClick(v: View) {
                    actionListener?.onMapboxClick()
                }
            })
        }
        speechImageView.setOnClickListener(object : ThrottledClickListener(600) {
            override fun onSingleClick(v: View) {
                actionListener?.onSpeechClick()
            }
        })
        if (mirrorImageView != null) {
            mirrorImageView.setOnClickListener(object : ThrottledClickListener(600) {
                override fun onSingleClick(v: View) {
                    // mirrorStatus is read at click time, so the listener receives the value from
                    // the latest setMirrorStatus call. That value starts at 11.
                    actionListener?.onMirrorClick(mirrorStatus)
                }
            })
        }
        if (twinSpaceImageView != null) {
            twinSpaceImageView.setOnClickListener(object : ThrottledClickListener(600) {
                override fun onSingleClick(v: View) {
                    actionListener?.onTwinSpaceClick()
                }
            })
        }

        menuImageView.setOnClickListener(object : ThrottledClickListener() {
            override fun onSingleClick(v: View) {
                actionListener?.onMenuClick()
            }
        })

        // 根据 Mirror 配置和版本隐藏/显示对应元素
        refreshMapboxVisible()
        // refreshMirrorVisible runs last and may call refreshMirrorIcon. With nothing stored and
        // split mirror supported, the starting status of 11 selects the off icon.
        refreshSpeechVisible()
        refreshTwinSpaceVisible()
        refreshMirrorVisible()
    }

    /**
     * This is an empty hook that subclasses may override.
     */
    open fun onDestroy() {
    }

    /**
     * The result is false in the SDK build. Otherwise it is true unless
     * CarConnection.isSpFlavorTwo() reports true.
     */
    private val isVm2Available: Boolean
        get() =
            if (Config.isSdk()) {
                false
            } else !CarConnection.isSpFlavorTwo()

    private fun refreshMapboxVisible() {
        // The map button is shown only when EcManager reports home map support. This is checked
        // once, during init.
        if (mapboxImageView != null) {
            mapboxImageView.visibility =
                if (EcManager.getInstance().isHomeMapSupported)
                    View.VISIBLE
                else
                    View.GONE
        }
    }

    /**
     * 刷新镜像按钮可见状态
     * 在 Activity 中隐藏镜像按钮
     */
    private fun refreshMirrorVisible() {
        L.d(TAG, "refreshMirrorVisible:")
        // When hosted in an Activity, the mirror button is always GONE and its icon is not
        // refreshed here. Any other context shows the button and sets its icon.
        if (context is Activity) {
            L.d(TAG, "refreshMirrorVisible: GONE")
            mirrorImageView!!.visibility = View.GONE
            return
        }
        L.d(TAG, "refreshMirrorVisible: visibility")
        mirrorImageView!!.visibility = View.VISIBLE
        refreshMirrorIcon()
    }

    /**
     * 刷新双域切换按钮可见状态
     */
    fun refreshTwinSpaceVisible() {
        // The twin-space VIP button is shown only when twin space is supported and isVm2Available
        // is also true.
        if (MirrorPalaceGridView.isTwinSpaceSupported()) {
            twinSpaceImageView!!.visibility = View.VISIBLE
            twinSpaceVipImageView!!.visibility = if (isVm2Available) View.VISIBLE else View.GONE
            L.d(TAG, "refreshTwinSpaceVisible: VISIBLE")
        } else {
            twinSpaceImageView!!.visibility = View.GONE
            twinSpaceVipImageView!!.visibility = View.GONE
            L.d(TAG, "refreshTwinSpaceVisible: GONE")
        }
        // In an Activity in a non-SDK build, both twin-space buttons end up GONE whatever was set
        // above. In an Activity in the SDK build, the earlier result stands.
        if (context is Activity) {
            if (!Config.isSdk()) {
                twinSpaceImageView!!.visibility = View.GONE
                twinSpaceVipImageView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Registration and unregistration choose the bridge by the same Config.isSdk() check and use
     * the same callback instance, so that value must not change between attach and detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Config.isSdk()) {
            VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchCallback)
        } else {
            VM2Bridge.getImpl().registerVmSwitchStatusCallback(vm2SwitchCallback)
        }
    }

    /**
     * Unregistering here keeps a detached bar from being refreshed by bridge events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (Config.isSdk()) {
            VMBridge.getImpl().unregisterVmSwitchStatusCallback(vmSwitchCallback)
        } else {
            VM2Bridge.getImpl().unregisterVmSwitchStatusCallback(vm2SwitchCallback)
        }

    }

    /**
     * These two launch events are accepted but ignored.
     */
    override fun onMirrorAppLaunch(packageName: String) {
    }

    override fun onTwinSpaceAppLaunch(packageName: String) {
    }

    override fun onMirrorStatusChange(cardId: Int) {
        L.d(TAG, "cardId:$cardId")
        // The card id is stored persistently under the shared key and then read back by
        // refreshMirrorIcon. A bar built later starts from this stored value.
        SpUtil.put(context, MIRROR_FLOAT_OR_MIRROR_OVERLAY, cardId)
        refreshMirrorIcon()
    }

    /**
     * Only one listener is held, and a new call replaces the previous listener.
     */
    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    /**
     * The icon refresh runs even when the mirror button is GONE, so the icon is already current if
     * the button is shown later.
     */
    fun setMirrorStatus(status: Int) {
        mirrorStatus = status
        refreshMirrorIcon()
    }

    /**
     * 刷新镜像图标
     * 根据当前分屏镜像状态更新图标资源
     */
    fun refreshMirrorIcon() {
        // If no card id has been stored, the default of 0 is used, so the float mirror branch is
        // not taken.
        val cardId = SpUtil.getInt(context, MIRROR_FLOAT_OR_MIRROR_OVERLAY, 0)
        L.d(TAG, "clickMirrorCard:$cardId")
        // Branches are checked in order. For example, virtual display support with cardId 1
        // selects the float icon whatever mirrorStatus is. With split mirror, a status other than
        // 10 or 11 leaves the current image unchanged. If no branch applies, the icon from the
        // layout stays.
        val isSupportVirtualDisplay: Boolean = PxcManager.getInstance(AppContext.getApplication())
            .getCarConfig().isSupportVirtualDisplay()

        // 支持虚拟显示且 cardId 为 1 时使用悬浮镜像图标
        if (isSupportVirtualDisplay && cardId == 1) {
            mirrorImageView!!.setImageResource(R.drawable.theme_ivi_home_ic_float_mirror)
        } else if (SplitMirrorManager.getInstance().isSplitMirrorSupported) {
            // 镜像状态 10 使用 on 图标，11 使用 off 图标
            if (mirrorStatus == 10) {
                mirrorImageView!!.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_home_img_overlay_mirror_on)
            } else if (mirrorStatus == 11) {
                mirrorImageView!!.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_home_img_overlay_mirror_off)
            }
        } else if (LinkManager.getSdk().isSupportScreenMirror()) {
            mirrorImageView!!.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_home_ic_phone_mirror)
        }
    }

    /**
     * 刷新语音按钮可见状态
     * SDK 版本由 SDK 决定，其他版本根据海外语音开关决定
     */
    fun refreshSpeechVisible() {
        L.d(TAG, "refreshSpeechVisible:")
        val show: Boolean
        // Visibility is decided once per call. Callers must call this again after the SDK or
        // overseas speech setting changes.
        if (Config.isSdk()) {
            show = LinkManager.getSdk().isSupportSpeech()
        } else {
            show = OverSeaHelper.isOverseaSpeechOpen(context)
        }
        L.d(TAG, "refreshSpeechVisible show:$show")
        speechImageView.setVisibility(if (show) View.VISIBLE else View.GONE)
        // For example, a non-SDK build with overseas speech open and isSpFlavorTwo false shows
        // both speech buttons. If speech is hidden, the VIP button is hidden too.
        val isVm2Vipshow = show && isVm2Available
        speechVipImageView.visibility = if (isVm2Vipshow) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAG = "SplitScreenNavigationBar"
        /**
         * The same key is written in onMirrorStatusChange and read in refreshMirrorIcon.
         */
        private const val MIRROR_FLOAT_OR_MIRROR_OVERLAY = "MIRROR_FLOAT_OR_MIRROR_OVERLAY"
    }
}
