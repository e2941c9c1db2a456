/*
 * Hosts three search-guide pages (history, nearby, favorites) in a ViewPager2 and switches between
 * them only through three tab labels. Each label click stores its index in the binding's
 * selectedTab, moves the pager, reports the index through onTabSelectListener, and refreshes the
 * page that is now selected. Item taps from any page are logged and passed on through the single
 * onItemClickListener. refreshData reloads only the page that matches selectedTab, so the other
 * pages keep their data until they are selected.
 */
package net.fennora.carman.google.map.view.search

import android.content.Context
import android.util.AttributeSet
import app.poi.IntCallback
import app.poi.PoiInfoCallback
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.adapter.ViewPager2Adapter
import net.fennora.carman.google.map.base.CustomView
import net.fennora.carman.google.map.databinding.GoogleSearchGuideViewBinding
import net.fennora.carman.google.map.enter.StoragePoiInfo
import net.fennora.carman.utils.L

/**
 * Google地图 搜索引导界面（历史、附近、收藏）
 */
class MirrorSearchGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomView<GoogleSearchGuideViewBinding>(context, attrs) {

    companion object {
        private const val TAG = "MirrorSearchGuideView"
    }

    /**
     * Created in initView, and refreshData reads them, so refreshData must not run before
     * initView.
     */
    private lateinit var mMirrorSearchHistoryView: MirrorSearchHistoryView
    private lateinit var mMirrorSearchNearByView: MirrorSearchNearByView
    private lateinit var mMirrorSearchFavoritesView: MirrorSearchFavoritesView
    var onItemClickListener: PoiInfoCallback? = null
    var onTabSelectListener: IntCallback? = null

    fun getSelectedTab(): Int {
        return mBinding.selectedTab
    }

    override fun selfTag(): String {
        return TAG
    }

    override fun getLayoutId(): Int {
        return R.layout.google_search_guide_view
    }

    override fun initView(context: Context) {
        super.initView(context)
        // The first tab is selected without calling refreshData, so no page is reloaded at
        // start-up.
        mBinding.selectedTab = 0
        mBinding.historyLabel.setOnSingleClickListener {
            // selectedTab is set first because setCurrentItem, the listener and refreshData all
            // read it.
            mBinding.selectedTab = 0
            mBinding.viewPager.setCurrentItem(mBinding.selectedTab, true)
            onTabSelectListener?.onValue(mBinding.selectedTab)
            refreshData()
        }
        mBinding.nearbyLabel.setOnSingleClickListener {
            mBinding.selectedTab = 1
            mBinding.viewPager.setCurrentItem(mBinding.selectedTab, true)
            onTabSelectListener?.onValue(mBinding.selectedTab)
            refreshData()
        }
        mBinding.favoritesLabel.setOnSingleClickListener {
            mBinding.selectedTab = 2
            mBinding.viewPager.setCurrentItem(mBinding.selectedTab, true)
            onTabSelectListener?.onValue(mBinding.selectedTab)
            refreshData()
        }
        mMirrorSearchHistoryView = MirrorSearchHistoryView(context)
        mMirrorSearchHistoryView.onItemClickListener = object : PoiInfoCallback {
            override fun onPoiInfo(poi: StoragePoiInfo) {
                L.d(TAG, "onHistoryItemClicked poi:$poi")
                onItemClickListener?.onPoiInfo(poi)
            }
        }
        mMirrorSearchNearByView = MirrorSearchNearByView(context)
        mMirrorSearchNearByView.onItemClickListener = object : PoiInfoCallback {
            override fun onPoiInfo(poi: StoragePoiInfo) {
                L.d(TAG, "onNearbyItemClicked poi:$poi")
                onItemClickListener?.onPoiInfo(poi)
            }
        }
        mMirrorSearchFavoritesView = MirrorSearchFavoritesView(context)
        mMirrorSearchFavoritesView.onItemClickListener = object : PoiInfoCallback {
            override fun onPoiInfo(poi: StoragePoiInfo) {
                L.d(TAG, "onFavoritesItemClicked poi:$poi")
                onItemClickListener?.onPoiInfo(poi)
            }
        }
        // List order must match the tab indices used above: 0 is history, 1 is nearby and 2 is
        // favorites.
        mBinding.adapter =
            ViewPager2Adapter(
                listOf(
                    mMirrorSearchHistoryView,
                    mMirrorSearchNearByView,
                    mMirrorSearchFavoritesView
                )
            )
        // A limit of 3 keeps all three pages attached at the same time.
        mBinding.viewPager.offscreenPageLimit = 3
        // Swiping is turned off, so the page changes only through the label clicks.
        mBinding.viewPager.isUserInputEnabled = false
    }

    fun refreshData() {
        L.d(TAG, "refreshData, current tab: ${mBinding.selectedTab}")
        // A selectedTab outside 0..2 matches no branch and reloads nothing.
        when (mBinding.selectedTab) {
            0 -> mMirrorSearchHistoryView.refreshData()
            1 -> mMirrorSearchNearByView.refreshData()
            2 -> mMirrorSearchFavoritesView.refreshData()
        }
    }
}
