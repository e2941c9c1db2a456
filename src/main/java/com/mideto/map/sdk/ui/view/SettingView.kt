/*
 * Settings panel for the map. Each property setter copies its value into the data binding and
 * saves it through MapSettings. The 3D, traffic, map style and distance unit setters also post an
 * EventBus message so other code can react. Layout clicks and incoming control events both go
 * through these same setters, so they share one save-and-notify path. The view starts hidden, and
 * init() builds the style adapter and then reloads all saved values by reassigning the properties.
 * One of the three mode methods picks which rows are visible and sets isOffline, which later
 * decides how verifyRights and rights-time updates behave.
 */
package com.mideto.map.sdk.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewSettingBinding
import com.mideto.map.sdk.enums.DistanceUnitType
import com.mideto.map.sdk.enums.MapStyle
import com.mideto.map.sdk.enums.SkinType
import com.mideto.map.sdk.ui.adapter.SettingMapStyleAdapter
import com.mideto.map.sdk.utils.SpacesItemDecoration
import com.mideto.skin.loader.SkinManager
import com.lxj.xpopup.impl.LoadingPopupView
import app.group.AppConfig
import app.group.MapSettings
import config.SkinController
import config.DownloadProgressListener
import app.event.EventType
import app.event.MessageEvent
import app.binding.ids.notifyStateChange
import app.binding.ids.updateLoginState
import app.binding.ids.MapManager
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomView<ViewSettingBinding>(context, attrs) {

    /**
     * Must be created before mapStyle is first assigned, because the mapStyle setter reads it. In
     * init() the adapter is built before the stored style is applied.
     */
    private lateinit var mAdapter: SettingMapStyleAdapter
    var autoTrackSwitch: Boolean = false
        set(value) {
            mBinding.isAutoTrackSwitch = value
            MapSettings.setAutoTrackSwitch(value)
            field = value
        }
    var voiceSwitch: Boolean = false
        set(value) {
            mBinding.isVoiceSwitch = value
            MapSettings.setVoiceSwitch(value)
            field = value
        }
    var map3DSwitch: Boolean = false
        set(value) {
            mBinding.is3DSwitch = value
            MapSettings.set3DSwitch(value)
            EventBus.getDefault().post(MessageEvent(EventType.SWITCH_3D))
            field = value
        }
    var trafficSwitch: Boolean = true
        set(value) {
            mBinding.isTrafficSwitch = value
            MapSettings.setTrafficSwitch(value)
            EventBus.getDefault().post(MessageEvent(EventType.SWITCH_TRAFFIC))
            field = value
        }

    /**
     * The initializer only seeds the field and does not run the setter. The adapter selection is
     * synced when init() assigns mapStyle again.
     */
    var mapStyle: MapStyle = MapSettings.getMapStyle()
        set(value) {
            mBinding.mapStyle = value
            MapSettings.setMapStyle(value)
            // Only the five standard styles map to a list position, in the same order as the
            // adapter's strings. SATELLITE and OUTDOORS fall to else and leave the previous
            // standard selection in place, which the styleStandard button later restores.
            when (value) {
                MapStyle.DEFAULT -> mAdapter.selectedPosition = 0
                MapStyle.BLUE -> mAdapter.selectedPosition = 1
                MapStyle.GOLDEN -> mAdapter.selectedPosition = 2
                MapStyle.PINK -> mAdapter.selectedPosition = 3
                MapStyle.BRIGHT -> mAdapter.selectedPosition = 4
                else -> null
            }
            mAdapter.notifyDataSetChanged()
            EventBus.getDefault().post(MessageEvent(EventType.CHANGE_MAP_STYLE))
            field = value
        }

    private fun changeStyleByIndex(index: Int) {
        // Any index outside 1..4 falls back to DEFAULT, so both 0 and an unexpected 7 give
        // MapStyle.DEFAULT.
        mapStyle = when (index) {
            1 -> MapStyle.BLUE
            2 -> MapStyle.GOLDEN
            3 -> MapStyle.PINK
            4 -> MapStyle.BRIGHT
            else -> MapStyle.DEFAULT
        }
    }
    var skinType: SkinType = SkinType.AUTOMATIC
        set(value) {
            mBinding.skinType = value
            MapSettings.setSkinType(value)
            field = value
        }

    // 0: automatic, 1: light, 2: dark
    private fun switchSkinType(mode: Int) {
        // Any mode other than 0, 1 or 2 changes nothing. This also applies to values that arrive
        // through CONTROL_SKIN_TYPE events. Only automatic mode turns setPxcNightAuto on; light
        // and dark both turn it off.
        when (mode) {
            0 -> {
                skinType = SkinType.AUTOMATIC
                SkinController.refreshDelayed(0)
                MapSettings.setPxcNightAuto(true)
            }

            1 -> {
                skinType = SkinType.LIGHT
                updateLoginState(false) { SkinManager.getInstance().restoreDefaultTheme() }
                SkinController.refresh()
                MapSettings.setPxcNightAuto(false)
            }

            2 -> {
                skinType = SkinType.DARK
                updateLoginState(true) { SkinManager.getInstance().loadSkin("skinDark.skin", null) }
                MapSettings.setPxcNightAuto(false)
                SkinController.refresh()
            }
        }
    }

    var distanceUnit: DistanceUnitType = DistanceUnitType.AUTOMATIC
        set(value) {
            mBinding.distanceUnitType = value
            MapSettings.setDistanceUnit(value)
            field = value
            // Passes the enum ordinal, so reordering the DistanceUnitType constants changes the
            // number the callback receives. The field is already updated when the callback runs.
            MapManager.stopCallback?.invoke(value.ordinal)
            EventBus.getDefault().post(MessageEvent(EventType.CHANGE_DISTANCE_UNIT))
        }

    init {
        inflate(R.layout.view_setting)
        // Runs after inflate because every step of init() goes through mBinding.
        init()
        if (AppConfig.translucentStatusBar && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.titleBar, 0)
        }
    }

    fun init() {
        // The panel is hidden until a caller makes it visible, and onBackPressed hides it again.
        visibility = GONE
        mBinding.titleBar.setOnBackClickListener { onBackPressed() }

        mAdapter = SettingMapStyleAdapter(
            arrayListOf(
                context.getString(R.string.map_style_default),
                context.getString(R.string.map_style_blue),
                context.getString(R.string.map_style_gold),
                context.getString(R.string.map_style_pink),
                context.getString(R.string.map_style_light)
            )
        )
        // changeStyleByIndex already updates the selection through the mapStyle setter. The two
        // lines after it set the same position again and refresh the list.
        mAdapter.setOnItemClickListener { _, _, position ->
            changeStyleByIndex(position)
            mAdapter.selectedPosition = position
            mAdapter.notifyDataSetChanged()
        }
        // Consume all touches on the settings panel
        mBinding.root.setOnTouchListener { _, _ -> true }

        mBinding.skinEnabled = MapManager.isSkinEnabled
        mBinding.btnOrder.setOnClickListener {
            // Passing false means no Wi-Fi check is requested. Online, the order event is posted
            // at once; offline, it goes through notifyStateChange first.
            verifyRights(false) {
                EventBus.getDefault().post(MessageEvent(EventType.GO_ORDER))
            }
        }

        // Reapplies the last standard style the adapter had selected. This lets the user return
        // from satellite or outdoors without picking a colour again.
        mBinding.styleStandard.setOnClickListener { changeStyleByIndex(mAdapter.selectedPosition) }
        mBinding.styleSatellite.setOnClickListener { mapStyle = MapStyle.SATELLITE }
        mBinding.styleOutdoors.setOnClickListener { mapStyle = MapStyle.OUTDOORS }
        mBinding.adapter = mAdapter

        // Each assignment re-saves the loaded value. The 3D, traffic, style and unit assignments
        // also post their events, and the unit assignment invokes stopCallback, every time init()
        // runs.
        mapStyle = MapSettings.getMapStyle()
        voiceSwitch = MapSettings.isVoiceSwitch()
        map3DSwitch = MapSettings.is3DSwitch()
        autoTrackSwitch = MapSettings.isAutoTrackSwitch()
        trafficSwitch = MapSettings.isTrafficSwitch()
        skinType = MapSettings.getSkinType()
        distanceUnit = MapSettings.getDistanceUnit()

        // Toggling goes through the setters, so each tap saves the new value and, for 3D and
        // traffic, posts an event.
        mBinding.switchVoice.setOnClickListener { voiceSwitch = !voiceSwitch }
        mBinding.switch3d.setOnClickListener { map3DSwitch = !map3DSwitch }
        mBinding.switchAutoTrack.setOnClickListener { autoTrackSwitch = !autoTrackSwitch }
        mBinding.switchTraffic.setOnClickListener { trafficSwitch = !trafficSwitch }

        mBinding.skinAuto.setOnClickListener { switchSkinType(0) }
        mBinding.skinLight.setOnClickListener { switchSkinType(1) }
        mBinding.skinDark.setOnClickListener { switchSkinType(2) }

        mBinding.unitAuto.setOnClickListener { distanceUnit = DistanceUnitType.AUTOMATIC }
        mBinding.unitMetric.setOnClickListener { distanceUnit = DistanceUnitType.METRIC }
        mBinding.unitImperial.setOnClickListener { distanceUnit = DistanceUnitType.IMPERIAL }

        // Each tap adds a new MapUpdateView to vgNext, and onThemeUpdate forwards theme changes to
        // these children.
        mBinding.mapUpdate.setOnClickListener { mBinding.vgNext.addView(MapUpdateView(context)) }
        mBinding.mapVisible = MapManager.mapReady
        mBinding.btnTrack.setOnClickListener { MapManager.trackHandler?.invoke() }
    }

    private lateinit var mapDownloadListener: DownloadProgressListener
    private lateinit var trailDownloadListener: DownloadProgressListener

    override fun onAttachedToWindow() {
        // Registration is paired with unregistering in onDetachedFromWindow, so events are handled
        // only while the view is attached.
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    /**
     * Hides the panel and lets the map view decide the status bar. Returning false reports that
     * the back press was not consumed here.
     */
    override fun onBackPressed(): Boolean {
        visibility = GONE
        midetoMapView?.checkShowStatusBarOrNot()
        return false
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        L.d(TAG, "onMessageEvent: ${event.type}")
        when (event.type) {
            EventType.CONTROL_SWITCH_3D -> map3DSwitch = event.getBool()
            EventType.CONTROL_TRAFFIC -> trafficSwitch = event.getBool()
            EventType.CONTROL_SKIN_TYPE -> switchSkinType(event.getInt())
            EventType.UPDATE_RIGHTS_TIME -> {
                // Uses the same id choice as the mode methods: sessionId while offline, trackId
                // otherwise.
                if (isOffline) {
                    mBinding.rightsTime = MapManager.sessionId
                } else {
                    mBinding.rightsTime = MapManager.trackId
                }
            }

            else -> null
        }
    }

    /**
     * Set only by the three mode methods; true only after setOfflineMode.
     */
    var isOffline = false
    /**
     * After refreshing itself, forwards the theme update to any CustomView pages opened in vgNext.
     */
    override fun onThemeUpdate() {
        mBinding.titleBar.onThemeUpdate()
        super.onThemeUpdate()
        mBinding.vgNext.children.forEach { if (it is CustomView<*>) it.onThemeUpdate() }
    }

    /**
     * When offline, hands the Wi-Fi flag, message and follow-up action to notifyStateChange.
     * Otherwise doNext runs immediately.
     */
    fun verifyRights(verifyWifi: Boolean, verifyWifiMsg: String? = null, doNext: () -> Unit) {
        if (isOffline) {
            notifyStateChange(verifyWifi, verifyWifiMsg, doNext)
        } else {
            doNext.invoke()
        }
    }

    fun setLand(land: Boolean) {
        // Landscape takes its column count from MapManager.mapZoomLevel, and portrait always uses
        // 3 columns.
        val layoutManager = mBinding.rvMapStyle.layoutManager as GridLayoutManager
        layoutManager.spanCount =
            if (land) MapManager.mapZoomLevel else 3
        // Walks backwards so that removing a decoration does not shift the indices still to be
        // checked. Without this removal, spacing would stack up on each orientation change.
        for (i in mBinding.rvMapStyle.itemDecorationCount - 1 downTo 0) {
            if (mBinding.rvMapStyle.getItemDecorationAt(i) is SpacesItemDecoration) mBinding.rvMapStyle.removeItemDecorationAt(i)
        }
        // The new decoration is built with the span count just set, so its spacing fits the
        // current grid.
        mBinding.rvMapStyle.addItemDecoration(
            SpacesItemDecoration(
                layoutManager.spanCount,
                context.resources.getDimensionPixelSize(R.dimen.dp_13)
            )
        )
    }

    /**
     * Unlike the other two modes, this leaves the rights label, rights time and auto-route
     * visibility unchanged. It shows the download row and hides follow, compass and track.
     */
    fun setNavigationMode() {
        isOffline = false
        mBinding.title = context.getString(R.string.navi_settings)

        mBinding.onlineVisible = true
        mBinding.rightsVisible = false
        mBinding.downloadVisible = true

        mBinding.followVisible = false
        mBinding.trailVisible = true
        mBinding.compassVisible = false
        mBinding.trackVisible = false
    }

    /**
     * Offline mode shows sessionId as the rights time, hides the online and download rows, and
     * enables compass and track rows from MapManager state.
     */
    fun setOfflineMode() {
        isOffline = true
        mBinding.title = context.getString(R.string.map_settings)
        mBinding.setRightsEndLabel(context.getString(R.string.offline_rights_end_label))
        mBinding.rightsTime = MapManager.sessionId

        mBinding.onlineVisible = false
        mBinding.rightsVisible = false
        mBinding.setAutoRouteVisible(MapManager.autoRoute)
        mBinding.downloadVisible = false

        mBinding.followVisible = MapManager.isShowBackScene
        mBinding.trailVisible = false
        mBinding.compassVisible = MapManager.isCompassEnabled
        mBinding.trackVisible = MapManager.trackRecording
    }

    /**
     * Online mode shows trackId and the rights row, keeps the trail row, and hides compass and
     * download.
     */
    fun setOnlineMode() {
        isOffline = false
        mBinding.title = context.getString(R.string.map_settings)
        mBinding.setRightsEndLabel(context.getString(R.string.online_rights_end_label))
        mBinding.rightsTime = MapManager.trackId

        mBinding.onlineVisible = true
        mBinding.rightsVisible = true
        mBinding.setAutoRouteVisible(MapManager.autoRoute)
        mBinding.downloadVisible = false

        mBinding.followVisible = MapManager.isShowBackScene
        mBinding.trailVisible = true
        mBinding.compassVisible = false
        mBinding.trackVisible = MapManager.trackRecording
    }

    var mLoading: LoadingPopupView? = null

    override fun onDestroy() {}

    companion object {
        private const val TAG = "SettingView"
    }
}
