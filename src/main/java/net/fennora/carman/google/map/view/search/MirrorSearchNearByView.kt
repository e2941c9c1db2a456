/*
 * Shows a fixed list of nearby-search categories and hands the tapped one to onItemClickListener.
 * initView builds one StoragePoiInfo per PoiType, loads them into a SearchListAdapter bound
 * through mBinding, and keeps the clear button hidden. It also sets a touch listener that
 * dismisses the soft keyboard whenever the list is touched.
 */
package net.fennora.carman.google.map.view.search

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.location.KeyboardUtils
import app.galsatro.BridgeProxy
import app.poi.PoiInfoCallback
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.adapter.SearchListAdapter
import net.fennora.carman.google.map.base.CustomView
import net.fennora.carman.google.map.databinding.GoogleSearchListViewBinding
import net.fennora.carman.google.map.enter.PoiType
import net.fennora.carman.google.map.enter.StoragePoiInfo
import net.fennora.carman.google.map.view.SimpleDividerItemDecoration

/**
 * @description:投屏附近搜索联想界面
 */
class MirrorSearchNearByView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CustomView<GoogleSearchListViewBinding>(context, attrs) {

    /**
     * Set by the host; while it is null, taps on the list do nothing.
     */
    var onItemClickListener: PoiInfoCallback? = null

    /**
     * Lint warns when a touch listener never calls performClick; the listener below only hides the
     * keyboard and then passes the event on.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView(context: Context) {
        super.initView(context)
        // Rows appear in this order, since the adapter data is filled from this list as it stands.
        val values = listOf(
            PoiType.GAS_STATION,
            PoiType.RESTAURANT,
            PoiType.SUPERMARKET,
            PoiType.COFFEE,
            PoiType.CAR_WASH
        )
        val dataList = values.map { type ->
            StoragePoiInfo(
                name = type.getDisplayName(context),
                type = type
            )
        }
        val mAdapter = SearchListAdapter().apply {
            this.data.addAll(dataList)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val info = mAdapter.data[position] as StoragePoiInfo
            onItemClickListener?.onPoiInfo(info)
        }

        mBinding.adapter = mAdapter
        mBinding.showClear = false
        mBinding.resultList.setOnTouchListener { v, event ->
            KeyboardUtils.hideKeyboard(this@MirrorSearchNearByView)
            BridgeProxy.getInstance().unregisterSoftInput()
            // Returning false leaves the event unconsumed, so the list still scrolls and item
            // clicks still fire.
            return@setOnTouchListener false
        }
        mBinding.resultList.addItemDecoration(
            SimpleDividerItemDecoration(
                context, ContextCompat.getColor(context, R.color.c_l_google),
                1,
                52,
                0,
                false
            )
        )
    }

    fun refreshData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.google_search_list_view
    }

    override fun selfTag(): String {
        return TAG
    }

    companion object{
        private const val TAG = "MirrorSearchNearByView"
    }
}
