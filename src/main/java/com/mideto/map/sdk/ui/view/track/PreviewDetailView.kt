package com.mideto.map.sdk.ui.view.track

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.MarkerDrawables
import com.mapbox.maps.MapView
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewPreviewDetailBinding
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.WayPointEntity
import com.mideto.map.sdk.enums.PreviewMapType
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.ToolbarView
import org.greenrobot.eventbus.EventBus

/**
 * The panel under PreviewMapView's map for a saved track or way point: its name and figures and
 * its delete (frameOne), follow (frameTwo, tracks) and edit (frameThree) buttons, whose actions
 * PreviewMapView sets. The toolbar's right button shares the map's snapshot of it (ShareImageView,
 * then ShareDataView to post it to Explore); it is enabled once the snapshot exists.
 */
class PreviewDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val mapView: MapView? = null,
    val type: PreviewMapType = PreviewMapType.TRACK,
    override val toolbar: ToolbarView
) : CustomView<ViewPreviewDetailBinding>(context, attrs) {

    var trackEntity: TrackEntity? = null
        set(value) {
            field = value
            mBinding.trackEntity = value
            setToolbarView()
        }

    var wayPointEntity: WayPointEntity? = null
        set(value) {
            field = value
            mBinding.wayPointEntity = value
            setToolbarView()
        }

    init {
        inflate(R.layout.view_preview_detail)
        setToolbarView()
    }

    override fun setToolbarView() {
        super.setToolbarView()
        toolbar.clear()
        toolbar.setOnBackClickListener(backClickListener)
        toolbar.setTitle(trackEntity?.name ?: wayPointEntity?.name)
        toolbar.setBtnImageRight(R.drawable.ic_share)
        toolbar.setShowBtnImageRight(true)
        toolbar.setOnBtnImageRightClickListener { share() }
        enableToolBarImgRight(snapshot() != null)
    }

    fun enableToolBarImgRight(enabled: Boolean) {
        toolbar.setBtnImageRightEnable(enabled)
    }

    private fun snapshot(): Bitmap? {
        val id = trackEntity?.id ?: wayPointEntity?.id ?: return null
        return MarkerDrawables.run { id.loadLocalBitmap() }
    }

    private fun share() {
        val data: Any = trackEntity ?: wayPointEntity ?: return
        val bitmap = snapshot()
        if (bitmap == null) {
            // Asks the map for the snapshot; UPDATE_IMG enables the button again.
            enableToolBarImgRight(false)
            val event = if (trackEntity != null) EventType.SNAPSHOT_TRACK_IMAGE else EventType.SNAPSHOT_WAY_POINT_IMAGE
            EventBus.getDefault().post(MessageEvent(event).setString(trackEntity?.id ?: wayPointEntity!!.id))
            XPopupUtil.showToastRes(R.string.share_snapshot_pending)
            return
        }
        val host = midetoMapView ?: return
        host.startView(ShareImageView(context, bitmap = bitmap, showExplore = true) {
            host.startView(ShareDataView(context, type = type, data = data, toolbar = toolbar))
        })
    }
}
