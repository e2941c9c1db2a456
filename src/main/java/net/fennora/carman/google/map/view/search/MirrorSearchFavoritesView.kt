/*
 * Shows the saved favorite places as a list, with an empty-state text that appears only when the
 * list holds no items. initView builds the adapter, loads favorites from StoragePoiController
 * once, and hands each tap back through onItemClickListener as the tapped item. refreshData
 * reloads from the same source later, and skips the rebuild when the loaded list equals what the
 * adapter already holds.
 */
package net.fennora.carman.google.map.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.galsatro.BridgeProxy
import app.poi.PoiInfoCallback
import app.location.KeyboardUtils
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.adapter.SearchListAdapter
import net.fennora.carman.google.map.base.CustomView
import net.fennora.carman.google.map.databinding.GoogleSearchListViewBinding
import net.fennora.carman.google.map.manager.StoragePoiController
import net.fennora.carman.google.map.view.SimpleDividerItemDecoration
import net.fennora.carman.utils.L

/**
 * Google地图 搜索收藏地点列表
 */
class MirrorSearchFavoritesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomView<GoogleSearchListViewBinding>(context, attrs) {
    companion object {
        private const val TAG = "MirrorSearchFavoritesView"
    }

    /**
     * Created in initView, so calling refreshData before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSearchAdapter: SearchListAdapter
    /**
     * The owner sets this to receive the tapped favorite; while it is null, taps do nothing.
     */
    var onItemClickListener: PoiInfoCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.google_search_list_view
    }

    override fun selfTag(): String {
        return TAG
    }

    override fun initView(context: Context) {
        super.initView(context)
        mSearchAdapter = SearchListAdapter()
        mSearchAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only the full-refresh callback is overridden, so the empty text follows
            // notifyDataSetChanged calls and not item-level notifications.
            override fun onChanged() {
                super.onChanged()
                val empty = mSearchAdapter.data.isEmpty()
                mBinding.emptyText.visibility = if (empty) View.VISIBLE else View.GONE
            }
        })
        // The list is filled in place before the adapter is bound below. The notify call runs
        // onChanged(), which sets the empty text.
        mSearchAdapter.data.addAll(StoragePoiController.getFavorites())
        mSearchAdapter.notifyDataSetChanged()
        mSearchAdapter.setOnItemClickListener { _, _, position ->
            val item = mSearchAdapter.data[position]
            onItemClickListener?.onPoiInfo(item)
        }
        mBinding.adapter = mSearchAdapter
        mBinding.showClear = false
        mBinding.keyword = this.context.getString(com.mideto.map.language.R.string.search_collect_empty)
        mBinding.resultList.setOnTouchListener { _, _ ->
            KeyboardUtils.hideKeyboard(this@MirrorSearchFavoritesView)
            BridgeProxy.getInstance().unregisterSoftInput()
            // Returning false leaves the touch unconsumed, so the list still scrolls while the
            // keyboard is being closed.
            false
        }
        mBinding.resultList.addItemDecoration(
            SimpleDividerItemDecoration(
                context,
                ContextCompat.getColor(context, R.color.c_l_google),
                1,
                52,
                0,
                false
            )
        )
    }

    fun refreshData() {
        val poiInfoList = StoragePoiController.getFavorites()
        // 比较内容：列表未变化时跳过更新
        if (poiInfoList == mSearchAdapter.data) {
            L.d(TAG, "refreshData: favorites unchanged, skip update")
            return
        }

        L.d(TAG, "refreshData")
        mSearchAdapter.data.clear()
        mSearchAdapter.data.addAll(StoragePoiController.getFavorites())
        mSearchAdapter.notifyDataSetChanged()
    }
}
