/*
 * Shows saved tracks and way points together in one list, sorted newest first. Two switch values
 * are read from MapSettings into the binding, and both repository queries are filtered by them.
 * Tapping either toggle flips its value, writes it back to MapSettings and rebuilds the list.
 * While attached, the view also rebuilds on image-update and delete events. Tapping a row opens
 * the track or way-point detail on midetoMapView.
 */
package com.mideto.map.sdk.ui.view.track

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.event.EventType
import app.event.MessageEvent
import app.group.AppConfig
import app.group.MapSettings
import app.search.TrackRepository
import app.search.WayPointRepository
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemEmptyViewBinding
import com.mideto.map.sdk.databinding.ViewSavedDataBinding
import com.mideto.map.sdk.entity.SavedData
import com.mideto.map.sdk.ui.adapter.track.SavedDataAdapter
import com.mideto.map.sdk.ui.view.CustomView
import kotlin.jvm.JvmOverloads
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SavedDataView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, private val land: Boolean = true
) : CustomView<ViewSavedDataBinding>(context, attrs) {

    private val TAG = "SavedDataView"

    private lateinit var mDataAdapter: SavedDataAdapter
    private var emptyViewBinding: ItemEmptyViewBinding? = null

    init {
        // Must run before initView, which dereferences mBinding.
        inflate(R.layout.view_saved_data)
        initView()
        if (AppConfig.translucentStatusBar && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbarView, 0)
        }
    }

    private fun initView() {
        mDataAdapter = SavedDataAdapter(land)
        mBinding.adapter = mDataAdapter
        // Both switches must be set before setData, which unwraps them with !!.
        mBinding.logSwitch = MapSettings.isSavedLogsSwitch()
        mBinding.planSwitch = MapSettings.isSavedPlansSwitch()
        setData()
        mBinding.textOne.setOnClickListener {
            // The binding holds the current switch value, so it is inverted from there, persisted,
            // and then the list is requeried.
            val flag = !mBinding.logSwitch!!
            mBinding.logSwitch = flag
            MapSettings.setSavedLogsSwitch(flag)
            setData()
        }
        mBinding.textTwo.setOnClickListener {
            val flag = !mBinding.planSwitch!!
            mBinding.planSwitch = flag
            MapSettings.setSavedPlansSwitch(flag)
            setData()
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mDataAdapter.getItem(position) as SavedData
            // itemType 1 was assigned to tracks in setData and 2 to way points; a null entity or
            // id opens nothing.
            if (entity.itemType == 1) {
                entity.trackEntity?.id?.let { midetoMapView?.showTrackDetail(it) }
            } else {
                entity.wayPointEntity?.id?.let { midetoMapView?.showWayPointDetail(it) }
            }
        }
        // The adapter shows this view in place of rows when the list is empty.
        emptyViewBinding = ItemEmptyViewBinding.inflate(LayoutInflater.from(context))
        emptyViewBinding?.setText(resources.getString(R.string.saved_no_data))
        emptyViewBinding?.root?.let { mDataAdapter.setEmptyView(it) }
    }

    private fun setData() {
        val data = ArrayList<SavedData>()
        val trackList = TrackRepository.queryTracks(mBinding.logSwitch!!, mBinding.planSwitch!!)
        data.addAll(trackList.map { entity -> SavedData(1, entity) }.toMutableList())
        val wayPointList = WayPointRepository.getFiltered(mBinding.logSwitch!!, mBinding.planSwitch!!)
        data.addAll(wayPointList.map { entity -> SavedData(2, wayPointEntity = entity) }.toMutableList())
        // Newest items first
        data.sortWith { savedData1, savedData2 ->
            val diff = savedData2.time - savedData1.time
            when {
                diff > 0 -> 1
                diff < 0 -> -1
                else -> 0
            }
        }
        // Replaces the whole list, then redraws every row.
        mDataAdapter.setData(data)
        mDataAdapter.notifyDataSetChanged()
    }

    override fun onAttachedToWindow() {
        // Pairing register with unregister on detach means events refresh the list only while the
        // view is on screen.
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Delivered on the main thread because setData updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.UPDATE_IMG, EventType.DELETE_TRACK, EventType.DELETE_WAY_POINT -> {
                setData()
            }
            else -> {}
        }
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        // Re-evaluates the empty view's bindings so it follows the new theme.
        emptyViewBinding?.invalidateAll()
    }

}
