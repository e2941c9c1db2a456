/*
 * Shows stored POI search history in a RecyclerView, with optional home and company shortcut rows
 * on top, all read from StoragePoiController. initView builds the adapter, fills it from storage
 * and adds the header rows, and refreshData later re-reads storage. scheduleUpdateUI runs whenever
 * the adapter reports onChanged or the list's real scrollability flips, and it picks between a
 * footer row and a fixed clear button. Both clear controls open a confirm dialog, and its callback
 * wipes storage and the list. The adapter and footer are lateinit, so every header, footer and
 * refresh method needs initView to have run first.
 */
package net.fennora.carman.google.map.view.search

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.location.KeyboardUtils
import app.location.WindowScaleUtils
import app.galsatro.ActionCallback
import app.galsatro.BridgeProxy
import app.poi.PoiInfoCallback
import callbacks.Action
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.adapter.SearchHisListAdapter
import net.fennora.carman.google.map.base.CustomView
import net.fennora.carman.google.map.databinding.GoogleSearchListViewBinding
import net.fennora.carman.google.map.enter.StoragePoiInfo
import net.fennora.carman.google.map.manager.StoragePoiController
import net.fennora.carman.google.map.utils.RecyclerViewScrollHelper
import net.fennora.carman.google.map.view.SimpleDividerItemDecoration
import net.fennora.carman.utils.L

class MirrorSearchHistoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CustomView<GoogleSearchListViewBinding>(context, attrs) {

    companion object {
        private const val TAG = "MirrorSearchHistoryView"
    }

    /**
     * Cached header rows: null means that row is not currently in the adapter, and a non-null view
     * is reused instead of inflated again.
     */
    private var mHomeHeaderView: View? = null
    private var mDividerHeaderView: View? = null
    private var mCompanyHeaderView: View? = null
    /**
     * Last computed scrollability including headers and footer; scheduleUpdateUI reads it, and it
     * starts false so a non-empty list first gets the footer rather than the fixed button.
     */
    private var mCurrentCanScroll = false

    private lateinit var mSearchAdapter: SearchHisListAdapter
    private lateinit var mFootView: View
    /**
     * Receives the POI for taps on history rows and on the home or company rows.
     */
    var onItemClickListener: PoiInfoCallback? = null

    /**
     * Inflated without a parent, so the row gets no parent layout params here; onClick decides
     * what a tap sends.
     */
    @SuppressLint("InflateParams")
    private fun createHeaderItem(context: Context, iconRes: Int, title: String, address: String, onClick: Action): View {
        val view = LayoutInflater.from(context).inflate(R.layout.google_item_search_history, null)
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.tv_name).text = title
        view.findViewById<TextView>(R.id.tv_address).text = address
        view.setOnSingleClickListener { onClick.invoke() }
        return view
    }

    /**
     * The guard keeps the footer from being added twice, since scheduleUpdateUI can run on every
     * data or scroll change.
     */
    private fun addFooterIfAbsent() {
        L.d(TAG, "addFooterIfAbsent")
        if (!mSearchAdapter.hasFooterLayout()) {
            mSearchAdapter.addFooterView(mFootView)
        }
    }

    /**
     * Call after the adapter exists. Rows are created once and reused; later calls only rewrite
     * the address text or remove a row whose POI is now null; a tap reads the POI stored at that time.
     */
    private fun refreshHeaders() {
        val homePoi = StoragePoiController.getHomePoi()
        if (homePoi != null) {
            val homeView = mHomeHeaderView
            if (homeView == null) {
                mHomeHeaderView = createHeaderItem(
                    context,
                    net.fennora.carman.google.map.R.drawable.theme_ivi_googlemap_list_ic_home,
                    context.getString(net.fennora.carman.google.map.R.string.poi_type_go_home),
                    homePoi.address
                ) {
                    StoragePoiController.getHomePoi()?.let { onItemClickListener?.onPoiInfo(it) }
                }
                mSearchAdapter.addHeaderView(mHomeHeaderView!!)
            } else {
                homeView.findViewById<TextView>(R.id.tv_address).text = homePoi.address
            }
        } else {
            mHomeHeaderView?.let { mSearchAdapter.removeHeaderView(it) }
            mHomeHeaderView = null
        }

        // Runs after the home block, so it sees the updated home row: with both POIs set the 1 dp
        // divider is created once, and with either missing it is removed.
        if (mHomeHeaderView != null && StoragePoiController.getCompanyPoi() != null) {
            if (mDividerHeaderView == null) {
                mDividerHeaderView = View(context).apply {
                    val mlp = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        WindowScaleUtils.dpToPx(context, 1)
                    )
                    // Same 52 dp inset value that initView passes to the list's item decoration.
                    mlp.setMargins(WindowScaleUtils.dpToPx(context, 52), 0, 0, 0)
                    layoutParams = mlp
                    setBackgroundColor(ContextCompat.getColor(context, R.color.c_l_google))
                }
                mSearchAdapter.addHeaderView(mDividerHeaderView!!)
            }
        } else {
            mDividerHeaderView?.let { mSearchAdapter.removeHeaderView(it) }
            mDividerHeaderView = null
        }

        val companyPoi = StoragePoiController.getCompanyPoi()
        if (companyPoi != null) {
            val companyView = mCompanyHeaderView
            if (companyView == null) {
                mCompanyHeaderView = createHeaderItem(
                    context,
                    net.fennora.carman.google.map.R.drawable.theme_ivi_googlemap_list_ic_company,
                    context.getString(net.fennora.carman.google.map.R.string.poi_type_go_work),
                    companyPoi.address
                ) {
                    StoragePoiController.getCompanyPoi()?.let { onItemClickListener?.onPoiInfo(it) }
                }
                mSearchAdapter.addHeaderView(mCompanyHeaderView!!)
            } else {
                companyView.findViewById<TextView>(R.id.tv_address).text = companyPoi.address
            }
        } else {
            mCompanyHeaderView?.let { mSearchAdapter.removeHeaderView(it) }
            mCompanyHeaderView = null
        }
    }

    /**
     * Mirror of addFooterIfAbsent, so repeated calls with no footer do nothing.
     */
    private fun removeFooterIfPresent() {
        L.d(TAG, "removeFooterIfPresent")
        if (mSearchAdapter.hasFooterLayout()) {
            mSearchAdapter.removeFooterView(mFootView)
        }
    }

    override fun getLayoutId(): Int = R.layout.google_search_list_view

    @SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
    override fun initView(context: Context) {
        super.initView(context)

        mSearchAdapter = SearchHisListAdapter().apply {
            // Only onChanged is overridden; every data change in this class uses
            // notifyDataSetChanged, so each one reaches scheduleUpdateUI.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    L.d(TAG, "onChanged data:${data.size}")
                    scheduleUpdateUI()
                }
            })
        }

        mFootView = View.inflate(context, R.layout.google_search_list_foot, null)

        // Shared by the fixed action button and the footer row, so both clear paths hide the
        // keyboard and show the same confirm dialog bound to this view.
        val footerClickListener: (View) -> Unit = {
            KeyboardUtils.hideKeyboard(this)
            val confirmContent = context.getString(com.mideto.map.language.R.string.search_clear_history_confirm)
            val confirmBtn = context.getString(R.string.confirm)
            val cancelMsg = context.getString(com.mideto.map.language.R.string.mapbox_cancel)
            BridgeProxy.getInstance().showConfirmDialog(context, "", confirmContent,
                confirmBtn, cancelMsg, ClearHistoryConfirmListener(this))
        }

        mBinding.actionButton.setOnSingleClickListener(footerClickListener)

        mFootView.setOnSingleClickListener(footerClickListener)

        // The observer is already registered, so this notify also runs scheduleUpdateUI before the
        // header rows exist.
        mSearchAdapter.data.addAll(StoragePoiController.getHistory())
        mSearchAdapter.notifyDataSetChanged()
        mSearchAdapter.setOnItemClickListener { _, _, position ->
            val poiInfo = mSearchAdapter.data[position] as StoragePoiInfo
            onItemClickListener?.onPoiInfo(poiInfo)
        }

        mBinding.adapter = mSearchAdapter
        mBinding.keyword = context.getString(com.mideto.map.language.R.string.search_history_empty)
        mBinding.resultList.itemAnimator = null
        mBinding.resultList.addItemDecoration(
            SimpleDividerItemDecoration(
                context, ContextCompat.getColor(context, R.color.c_l_google),
                1, 52, 0, true
            )
        )
        // Returning false leaves the event to the RecyclerView, so scrolling still works while
        // each touch hides the keyboard.
        mBinding.resultList.setOnTouchListener { v, event ->
            KeyboardUtils.hideKeyboard(this)
            BridgeProxy.getInstance().unregisterSoftInput()
            false
        }
        refreshHeaders()
        RecyclerViewScrollHelper.listenScrollState(
            mBinding.resultList,
            object : RecyclerViewScrollHelper.OnScrollabilityChangeListener {
                override fun onScrollabilityChanged(
                    recyclerView: RecyclerView,
                    canScrollUp: Boolean,
                    canScrollDown: Boolean
                ) {
                    // Only the home and company rows are counted; the 1 dp divider is left out.
                    // For example, two 60 px rows give 120.
                    val headerHeight = (mHomeHeaderView?.measuredHeight ?: 0) + (mCompanyHeaderView?.measuredHeight ?: 0)
                    val realCanScroll = RecyclerViewScrollHelper.canScrollVerticallyIncludingHeaderFooter(
                        recyclerView,
                        mSearchAdapter.data.size,
                        headerHeight,
                        mFootView.measuredHeight
                    )
                    L.d(TAG, "realCanScroll: $realCanScroll")
                    // Acting only on a change stops the footer from being removed and re-added on
                    // every scroll callback.
                    if (mCurrentCanScroll != realCanScroll) {
                        mCurrentCanScroll = realCanScroll
                        scheduleUpdateUI()
                    }
                }
            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun scheduleUpdateUI() {
        L.d(TAG, "scheduleUpdateUI")
        with(mBinding) {
            // Uses the adapter's itemCount, while the footer choice below uses data, so the two
            // checks can disagree when the adapter counts rows outside data.
            emptyText.visibility = if (mSearchAdapter.itemCount == 0) VISIBLE else GONE
            var showClear = false
            // A scrollable list uses the fixed clear button; a short list shows the footer instead
            if (mSearchAdapter.data.isEmpty()) {
                removeFooterIfPresent()
            } else {
                if (mCurrentCanScroll) {
                    removeFooterIfPresent()
                    showClear = true
                } else {
                    addFooterIfAbsent()
                    showClear = false
                }
            }
            setShowClear(showClear)
        }
    }

    override fun selfTag(): String? = TAG

    fun refreshData() {
        // Headers are refreshed before the equality check, so changed home or company POIs still
        // show when the history itself is unchanged.
        refreshHeaders()
        val history = StoragePoiController.getHistory()
        // List == compares elements, so a fresh list with equal entries skips the rebuild and
        // notify.
        if (history == mSearchAdapter.data) {
            L.d(TAG, "refreshData: history unchanged, skip update")
            return
        }
        L.d(TAG, "refreshData")
        mSearchAdapter.data.clear()
        mSearchAdapter.data.addAll(history)
        mSearchAdapter.notifyDataSetChanged()
        scheduleUpdateUI()
    }

    /**
     * A nested class with an explicit reference, so the dialog callback reaches this view only
     * through historyView.
     */
    class ClearHistoryConfirmListener(private val historyView: MirrorSearchHistoryView) : ActionCallback() {
        /**
         * Storage is cleared first, and the footer and button are hidden directly. Then clearing
         * data and notifying runs scheduleUpdateUI, which with empty data removes the footer again
         * and turns the clear button off.
         */
        override fun onUpdate() {
            StoragePoiController.clearHistory()
            historyView.removeFooterIfPresent()
            historyView.mBinding.setShowClear(false)
            historyView.mSearchAdapter.data.clear()
            historyView.mSearchAdapter.notifyDataSetChanged()
        }
    }
}
