/*
 * Lets the user pick a colour for a track or a waypoint, or a colour and icon for a waypoint, and
 * saves the result. The constructor inflates one of two layouts, wires the adapters into that
 * layout's binding, and sets up click handling for the chosen mode. The caller then assigns
 * trackEntity or pointEntity, which loads that entity's feature and marks its current colour and
 * icon as selected. The save button either writes the track through TrackRepository or posts the
 * waypoint choice on EventBus, then closes the view.
 */
package com.mideto.map.sdk.ui.view.common

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewColorPickerBinding
import com.mideto.map.sdk.databinding.ViewColorPickerLandBinding
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.WayPointEntity
import com.mideto.map.sdk.db.entity.getPointColor
import com.mideto.map.sdk.db.entity.getPointIcon
import com.mideto.map.sdk.db.entity.getTrackColor
import com.mideto.map.sdk.db.entity.setTrackColor
import com.mideto.map.sdk.db.entity.setTrackName
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.LayerIconType
import com.mideto.map.sdk.enums.PreviewMapType
import com.mideto.map.sdk.ui.adapter.ColorPickerAdapter
import com.mideto.map.sdk.ui.adapter.IconPickerAdapter
import com.mideto.map.sdk.ui.view.CustomView
import com.mapbox.geojson.Feature

import app.collections.ArrayConverter

import app.search.TrackRepository

import app.event.EventType
import app.event.MessageEvent

import text.StringTextUtil

import app.group.AppConfig

import net.fennora.carman.utils.TranslucentStatusUtil

import org.greenrobot.eventbus.EventBus

/**
 * type selects track or waypoint editing; land selects the landscape layout and binding.
 */
class ColorPickerView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                val type: PreviewMapType = PreviewMapType.TRACK,
                                                val land: Boolean = true)
    : CustomView<ViewDataBinding>(context, attrs) {

    private var viewColorPickerLandBinding: ViewColorPickerLandBinding? = null

    private var viewColorPickerBinding: ViewColorPickerBinding? = null

    private lateinit var mColorAdapter: ColorPickerAdapter

    private lateinit var mIconAdapter: IconPickerAdapter

    private lateinit var feature: Feature

    private var btnSave: TextView? = null

    private var edtName: ClearEditTextView? = null

    init {

        // Only one of the two bindings is assigned, so every later ?. call on a binding takes
        // effect only for the inflated layout.
        inflate(if (land) R.layout.view_color_picker_land else R.layout.view_color_picker)

        if (land) {
            viewColorPickerLandBinding = mBinding as ViewColorPickerLandBinding
        } else {
            viewColorPickerBinding = mBinding as ViewColorPickerBinding
        }

        //颜色选择器
        mColorAdapter = ColorPickerAdapter()
        mColorAdapter.setData(ArrayConverter.toList(LayerColorType.values()))
        viewColorPickerBinding?.primaryAdapter = mColorAdapter
        viewColorPickerLandBinding?.primaryAdapter = mColorAdapter

        // The elvis operator takes the button and name field from whichever binding exists: the
        // title view and search input in portrait, or the toolbar controls in landscape.
        btnSave = viewColorPickerBinding?.titleView ?: viewColorPickerLandBinding?.toolbar?.rightTextButton
        edtName = viewColorPickerLandBinding?.toolbar?.editTextView ?: viewColorPickerBinding?.searchInput
        btnSave?.isEnabled = true

        // Only the portrait layout re-enables saving on text change.
        viewColorPickerBinding?.searchInput?.afterTextChanged = androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged {
            btnSave?.isEnabled = true
        }

        //类型,区分是编辑航点还是轨迹
        when (type) {
            PreviewMapType.TRACK -> setTrackType()
            PreviewMapType.POINT_EDIT -> setPointEditType()
            else -> {
            }
        }
        // Shifts the toolbar below a translucent status bar, but only when hosted directly in an
        // Activity.
        if (AppConfig.translucentStatusBar && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin( findViewById(R.id.toolbar), 0)
        }

    }

    /**
     * Assign only in POINT_EDIT mode, because mIconAdapter is created only by setPointEditType.
     * The feature is cached for the later save.
     */
    var pointEntity: WayPointEntity? = null
        set(value) {
            if (value != null) {
                feature = value.feature
                mColorAdapter.selectedColor = feature.getPointColor()
                mColorAdapter.notifyDataSetChanged()
                mIconAdapter.selectedIcon = feature.getPointIcon()
                mIconAdapter.notifyDataSetChanged()
            }
            field = value
        }

    /**
     * The cached feature is the object that colour clicks modify and that the save handler writes
     * back.
     */
    var trackEntity: TrackEntity? = null
        set(value) {
            if (value != null) {
                feature = value.feature
                mColorAdapter.selectedColor = feature.getTrackColor()
                mColorAdapter.notifyDataSetChanged()
            }
            field = value
        }

    //航点编辑状态
    private fun setPointEditType() {
        viewColorPickerBinding?.searchVisible = false
        viewColorPickerLandBinding?.selectable = false
        mColorAdapter.setOnItemClickListener(
            com.mideto.library.adapter.base.listener.OnItemClickListener { _, _, position ->
                mColorAdapter.selectedColor = mColorAdapter.getItem(position)
                // Redraws the row at selectedPosition and the tapped row, so that the highlight is
                // refreshed without rebinding the whole list.
                mColorAdapter.notifyItemChanged(mColorAdapter.selectedPosition)
                mColorAdapter.notifyItemChanged(position)
                btnSave?.isEnabled = true
            })
        //图标选择器
        mIconAdapter = IconPickerAdapter()
        mIconAdapter.setData(ArrayConverter.toList(LayerIconType.values()))
        viewColorPickerBinding?.secondaryAdapter = mIconAdapter
        viewColorPickerLandBinding?.secondaryAdapter = mIconAdapter

        mIconAdapter.setOnItemClickListener { _, _, position ->
            mIconAdapter.selectedIcon = mIconAdapter.getItem(position)
            mIconAdapter.notifyItemChanged(mIconAdapter.selectedPosition)
            mIconAdapter.notifyItemChanged(position)
            btnSave?.isEnabled = true
        }

        btnSave?.setOnClickListener {
            // Nothing is persisted here; the chosen colour and icon travel in the event under the
            // keys "color" and "icon" for a receiver to apply.
            EventBus.getDefault().post(MessageEvent(EventType.MODIFY_WAY_POINT_ICON)
                    .putSerializable("color", mColorAdapter.selectedColor)
                    .putSerializable("icon", mIconAdapter.selectedIcon))
            finish()
        }
    }

    //轨迹编辑状态
    private fun setTrackType() {
        viewColorPickerBinding?.searchVisible = true
        viewColorPickerLandBinding?.selectable = true
        // Deferred with post so that it runs after construction returns, letting a trackEntity
        // assigned right after creation supply the hint.
        post {
            edtName?.asTextType()
            edtName?.hint = trackEntity?.name
        }
        mColorAdapter.setOnItemClickListener(
            com.mideto.library.adapter.base.listener.OnItemClickListener { _, _, position ->
                mColorAdapter.selectedColor = mColorAdapter.getItem(position)
                mColorAdapter.notifyItemChanged(mColorAdapter.selectedPosition)
                mColorAdapter.notifyItemChanged(position)
                // The colour is written into the feature at once, but it reaches storage only when
                // save is pressed.
                feature.setTrackColor(mColorAdapter.selectedColor)
                btnSave?.isEnabled = true
            })
        //保存
        btnSave?.setOnClickListener {
            // If no track was assigned, the tap does nothing and the view stays open.
            val trackTemp = trackEntity ?: return@setOnClickListener
            val name = edtName?.text?.let { StringTextUtil.trim(it).toString() }
            // A blank entry keeps the old name; for example, "  " trims to "" and is skipped.
            if (name != null && name.isNotEmpty()) {
                trackTemp.name = name
                feature.setTrackName(name)
            }
            // The feature is attached on every save, so a colour change is stored even when the
            // name is unchanged.
            trackTemp.feature = feature
            TrackRepository.updateTrack(trackTemp)
            // Listeners receive the track id, which identifies the track that changed.
            EventBus.getDefault().post(MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(trackTemp.id))
            finish()
        }
    }

    override fun finish() {
        // The soft keyboard is hidden before the view closes, so that it does not stay on screen.
        edtName?.editText?.let { hideSoftInput(it) }
        super.finish()
    }
}
