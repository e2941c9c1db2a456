/*
 * Builds the map settings panel shown inside a floating parent view: a theme radio group, home and
 * work address rows, and traffic and satellite switches. initContent wires the controls and
 * restores saved state from ThemeManager2 and MapPreferences, onResume refills the address texts
 * from StoragePoiController, and onRemoved returns the parent to DEFAULT mode. Switch changes are
 * written to MapPreferences and then announced as string events on the default EventBus, so map
 * code reacts without a reference to this view.
 */
package net.fennora.carman.google.map.layer

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import app.location.MapPreferences
import app.location.ThemeManager2
import app.location.WindowScaleUtils
import app.galsatro.BridgeProxy
import app.mapview.FloatRootViewPresenter
import app.navi.google.GoogleMapInfoManager
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.base.CustomFloatChildView
import net.fennora.carman.google.map.databinding.GoogleSetViewBinding
import net.fennora.carman.google.map.manager.StoragePoiController
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus

class MirrorSetDriver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomFloatChildView<GoogleSetViewBinding>(context, attrs) {

    companion object {
        /**
         * Ids outside the three radio buttons leave the theme unchanged.
         */
        private fun onThemeRadioChanged(group: RadioGroup, checkedId: Int) {
            when (checkedId) {
                R.id.rg_display_1 -> ThemeManager2.setThemeMode(ThemeManager2.ThemeMode.AUTO)
                R.id.rg_display_2 -> ThemeManager2.setThemeMode(ThemeManager2.ThemeMode.LIGHT)
                R.id.rg_display_3 -> ThemeManager2.setThemeMode(ThemeManager2.ThemeMode.DARK)
            }
        }

        private fun onTrafficCheckedChanged(context: Context, view: CompoundButton, isChecked: Boolean) {
            // The preference is stored before the event is posted, so a subscriber that reads it
            // on receipt sees the new value.
            MapPreferences.putValue(context, "sp_google_map_show_traffic", isChecked)
            EventBus.getDefault().post("event_google_map_traffic_changed")
        }

        private fun onSatelliteCheckedChanged(context: Context, view: CompoundButton, isChecked: Boolean) {
            MapPreferences.putValue(context, "sp_google_map_show_satellite", isChecked)
            EventBus.getDefault().post("event_google_map_type_changed")
        }
    }

    override fun getLogTag(): String {
        return "MirrorSetDriver"
    }

    override fun initContent(context: Context) {
        super.initContent(context)

        // The status bar margin, with a 0 dp offset, is applied only when the view's context is an
        // Activity.
        if (getContext() is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(
                mBinding.imBack,
                WindowScaleUtils.dpToPx(getContext(), 0)
            )
        }

        // The listener is attached before check() below, so restoring the radio button also calls
        // setThemeMode with the current mode.
        mBinding.rgDisplayMode.setOnCheckedChangeListener { group, checkedId -> onThemeRadioChanged(group, checkedId) }
        val themeMode = ThemeManager2.themeMode
        L.d("MirrorSetDriver", "theme:" + themeMode)
        when (themeMode) {
            ThemeManager2.ThemeMode.AUTO -> mBinding.rgDisplayMode.check(R.id.rg_display_1)
            ThemeManager2.ThemeMode.LIGHT -> mBinding.rgDisplayMode.check(R.id.rg_display_2)
            ThemeManager2.ThemeMode.DARK -> mBinding.rgDisplayMode.check(R.id.rg_display_3)
        }
        mBinding.imBack.setOnSingleClickListener { parentView?.removeView(this@MirrorSetDriver) }
        // The search view opens only while getHomePoi returns null; the parent's mode is set to
        // SETTING_HOME before the view is added, and onRemoved later resets it.
        mBinding.clRowWork.setOnSingleClickListener { v ->
            if (StoragePoiController.getHomePoi() == null) {
                parentView?.let {
                    it.mode = FloatRootViewPresenter.Mode.SETTING_HOME
                    it.addView(MirrorSearchDriver(getContext()))
                }
            }
        }
        // Same pattern keyed on getCompanyPoi, with SETTING_COMPANY mode.
        mBinding.clRowHome.setOnSingleClickListener { v ->
            if (StoragePoiController.getCompanyPoi() == null) {
                parentView?.let {
                    it.mode = FloatRootViewPresenter.Mode.SETTING_COMPANY
                    it.addView(MirrorSearchDriver(getContext()))
                }
            }
        }
        // Clears the POI that onResume shows as the work address and blanks that text at once
        // rather than waiting for the next onResume.
        mBinding.imWork.setOnSingleClickListener {
            StoragePoiController.clearHomePoi()
            mBinding.setWorkAddress("")
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.delete_ok))
        }
        mBinding.imHome.setOnSingleClickListener {
            StoragePoiController.clearCompanyPoi()
            mBinding.setHomeAddress("")
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.delete_ok))
        }
        // Traffic defaults to on and satellite to off when nothing has been saved.
        val showTraffic = MapPreferences.getBoolean(context, "sp_google_map_show_traffic", true)
        val showSatellite = MapPreferences.getBoolean(context, "sp_google_map_show_satellite", false)

        // Detach listeners while restoring the saved state so no change events fire.
        mBinding.switchTraffic.setOnCheckedChangeListener(null)
        mBinding.switchSatellite.setOnCheckedChangeListener(null)
        mBinding.switchTraffic.isChecked = showTraffic
        mBinding.switchSatellite.isChecked = showSatellite

        // When GoogleMapInfoManager.enabled is false the satellite row and its divider are hidden,
        // though the switch state is still restored above.
        val mapTypeEnabled = GoogleMapInfoManager.enabled
        mBinding.rowSatellite.visibility = if (mapTypeEnabled) View.VISIBLE else View.GONE
        mBinding.vLineSatellite.visibility = if (mapTypeEnabled) View.VISIBLE else View.GONE
        // Listeners are reattached only after restoring, so just user toggles persist and post
        // events.
        mBinding.switchTraffic.setOnCheckedChangeListener { view, isChecked ->
            onTrafficCheckedChanged(context, view, isChecked)
        }
        mBinding.switchSatellite.setOnCheckedChangeListener { view, isChecked ->
            onSatelliteCheckedChanged(context, view, isChecked)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads the stored POIs again on every resume; a missing POI passes a null name.
        mBinding.setWorkAddress(StoragePoiController.getHomePoi()?.name)
        mBinding.setHomeAddress(StoragePoiController.getCompanyPoi()?.name)
    }

    override fun onRemoved() {
        super.onRemoved()
        // Undoes the SETTING_HOME or SETTING_COMPANY mode the address rows may have set.
        parentView?.setMode(FloatRootViewPresenter.Mode.DEFAULT)
    }

    override fun getLayoutId(): Int {
        return R.layout.google_set_view
    }
}
