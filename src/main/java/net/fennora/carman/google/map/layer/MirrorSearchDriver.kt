/*
 * A search panel view that turns typed text into debounced Places autocomplete requests and shows
 * either a guide pane or a suggestion list inside a view animator. Each text change stores the
 * trimmed text in inputText, picks the animator child through updateViewState and reposts
 * searchRunnable; fetchSuggestions then queries PlacesSearchController with a PoiSearchCallback
 * that fills searchAdapter and, outside an Activity context, sends converted results through
 * BridgeProxy. Picking a POI either hands it to waypointCallback and removes this view, or
 * replaces this view with a result or detail view whose Bundle carries the term or place id plus
 * any origin key from savedBundle. cleanup runs on pause, on removal and on several back, touch
 * and keyboard paths; it hides the keyboard, drops the soft-input registration and cancels both
 * the pending runnable and the running search. initContent calls setupInput before setupAdapter,
 * so inputText is set before the adapter observer can read it.
 */
package net.fennora.carman.google.map.layer

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.gson.Gson

import app.location.WindowScaleUtils
import app.galsatro.BridgeProxy
import app.navi.google.GoogleMapInfoManager
import app.navi.google.PlacesSearchController
import app.poi.IntCallback
import app.poi.PoiInfoCallback

import net.fennora.carman.ThreadUtils
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.adapter.SearchListAdapter
import net.fennora.carman.google.map.base.CustomFloatChildView
import net.fennora.carman.google.map.databinding.GoogleSearchViewBinding
import net.fennora.carman.google.map.enter.PoiType
import net.fennora.carman.google.map.enter.StoragePoiInfo
import net.fennora.carman.google.map.manager.StoragePoiController
import net.fennora.carman.google.map.view.SimpleDividerItemDecoration
import net.fennora.carman.utils.L
import net.fennora.carman.utils.NetUtils
import net.fennora.carman.utils.TranslucentStatusUtil

class MirrorSearchDriver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomFloatChildView<GoogleSearchViewBinding>(context, attrs) {
    /**
     * When set, a chosen POI is passed here and the view removes itself instead of opening a
     * result page; onRemoved sets it back to null.
     */
    private var waypointCallback: ((StoragePoiInfo) -> Unit)? = null
    /**
     * Term or place id last handed to the next view; onResume resets it to null, and the bridge
     * listener removes this view only while it is null or empty.
     */
    private var searchText: String? = null
    /**
     * Trimmed content of etInput; setupInput assigns it first, because updateViewState,
     * removeFromParent and the back button read it.
     */
    private lateinit var inputText: String
    private lateinit var searchAdapter: SearchListAdapter
    /**
     * Keeps the last non-null bundle from onAdded; only its viewComeFromKey entry is copied into
     * outgoing bundles, and only when non-empty.
     */
    private var savedBundle: Bundle? = null
    /**
     * Holds converted predictions for the bridge; it is filled only outside an Activity context,
     * but its emptiness also affects updateViewState and showKeyboard.
     */
    private val poiResults = ArrayList<StoragePoiInfo>()
    /**
     * A single instance so cancelMainThread can remove the pending post, which gives the 300 ms
     * debounce in afterTextChanged.
     */
    private val searchRunnable = Runnable { fetchSuggestions(this) }

    /**
     * Animator child 0 is the guide pane that showEmptyState shows, and child 1 is the result
     * list.
     */
    private val isHistoryShown: Boolean
        get() = mBinding.viewAnimatorContainer.displayedChild == 0

    override fun getLayoutId(): Int = R.layout.google_search_view

    private fun setupAdapter() {
        searchAdapter = SearchListAdapter()
        // Every content change, including the notifyDataSetChanged in PoiSearchCallback, re-runs
        // updateViewState so the shown child follows the data.
        searchAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateViewState()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateViewState()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateViewState()
        })
        mBinding.adapter = searchAdapter
        searchAdapter.setOnItemClickListener { _, _, position ->
            if (!NetUtils.isOpenNetWork(context)) {
                BridgeProxy.getInstance().showToast(context.getString(R.string.stander_network_avoid))
                return@setOnItemClickListener
            }
            mBinding.etInput.hideSoftInput()
            val poi = searchAdapter.data[position]
            // In waypoint mode the POI goes straight to the callback and the result page is
            // skipped.
            waypointCallback?.let { cb ->
                cb.invoke(poi); parentView?.removeView(this)
                return@setOnItemClickListener
            }
            val bundle = Bundle()
            // A place id is preferred; a suggestion with an empty id is sent as a text search
            // under "search" using its name.
            if (!TextUtils.isEmpty(poi.id)) { searchText = poi.id; bundle.putString("searchPlaceId", poi.id) }
            else { searchText = poi.name; bundle.putString("search", poi.name) }
            savedBundle?.let { if (!it.getString(GoogleMapInfoManager.viewComeFromKey).isNullOrEmpty()) bundle.putString(GoogleMapInfoManager.viewComeFromKey, it.getString(GoogleMapInfoManager.viewComeFromKey)) }
            parentView.replaceView(MirrorSearchResultDriver(context), bundle)
        }
        mBinding.rvResultList.addItemDecoration(
            SimpleDividerItemDecoration(context, ContextCompat.getColor(context, R.color.c_l_google), 1, 52, 0, true))
        // The keyboard listener is set only outside an Activity context when the bridge reports no
        // car input; onDetachedFromWindow clears it.
        if (isNonActivityContext && !BridgeProxy.getInstance().supportCarInput()) {
            BridgeProxy.getInstance().setListener { show ->
                L.d(TAG, "setInputCallback: $show , searchStr:$searchText")
                // Keyboard hidden while this view is on top: the text and search are reset, but
                // the view stays.
                if (!show && isTopOfParent) {
                    clearInput(); cleanup(); return@setListener
                }
                // Keyboard hidden while another view is on top: this view is removed only if
                // nothing was searched from it.
                if (!show && (searchText == null || searchText!!.isEmpty())) {
                    parentView?.removeView(this@MirrorSearchDriver)
                }
            }
        }
    }

    /**
     * Switches to child 0 and lets the guide view reload its data.
     */
    private fun showEmptyState() {
        mBinding.viewAnimatorContainer.displayedChild = 0
        mBinding.mirrorSearchGuideView.refreshData()
    }

    private fun showKeyboard() {
        mBinding.etInput.focusAndShowSoftInput()
        // Outside an Activity context the field is registered with the bridge; without car input
        // the view shows child 2 while no results are held, then resends poiResults after 200 ms.
        if (isNonActivityContext) {
            BridgeProxy.getInstance().registerSoftInput(mBinding.etInput)
            if (!BridgeProxy.getInstance().supportCarInput()) {
                if (poiResults.isEmpty()) mBinding.viewAnimatorContainer.displayedChild = 2
                mBinding.etInput.postDelayed({ refreshPoiList(this) }, 200L)
            }
        }
    }

    /**
     * Example: empty input with no suggestions, on top and no poiResults shows the guide (child
     * 0), or child 2 when the bridge case with a focused field holds. Typed text with an empty
     * list still shows child 1.
     */
    private fun updateViewState() {
        if (searchAdapter.data.isNotEmpty()) {
            mBinding.viewAnimatorContainer.displayedChild = 1
        } else if (inputText.isEmpty() && isTopOfParent && poiResults.isEmpty()) {
            if (isNonActivityContext && mBinding.etInput.isFocused && !BridgeProxy.getInstance().supportCarInput()) {
                mBinding.viewAnimatorContainer.displayedChild = 2
                return
            }
            showEmptyState()
        } else {
            mBinding.viewAnimatorContainer.displayedChild = 1
        }
    }

    /**
     * Back with text only clears the field and consumes the event; with empty text the parent
     * handles it.
     */
    override fun removeFromParent(): Boolean {
        if (inputText.isNotEmpty()) { clearInput(); return true }
        return super.removeFromParent()
    }

    private fun cleanup() {
        L.d(TAG, "cleanup")
        mBinding.etInput.hideSoftInput()
        BridgeProxy.getInstance().unregisterSoftInput()
        ThreadUtils.cancelMainThread(searchRunnable)
        // Cancels any autocomplete that is in flight, so a late result cannot refill the list.
        PlacesSearchController.cancelCurrentSearch()
    }

    private fun clearInput() {
        L.d(TAG, "clearInput")
        // setText fires the watcher, which sets inputText to "" and reposts searchRunnable; its
        // blank branch clears the lists and cancels again.
        mBinding.etInput.setText("")
        poiResults.clear(); searchAdapter.setList(emptyList()); PlacesSearchController.cancelCurrentSearch()
        if (isNonActivityContext) BridgeProxy.getInstance().clearCoverInput()
    }

    private fun clickPoi(poiId: String) {
        L.d(TAG, "clickPoi: $poiId")
        // Stops when checkNetworkAndLocation returns false for the id or there is no parent to
        // swap views in.
        if (!poiId.checkNetworkAndLocation(R.string.search_empty) || parentView == null) return
        searchText = poiId
        val bundle = Bundle(); bundle.putString("searchPlaceId", poiId)
        savedBundle?.let { if (!it.getString(GoogleMapInfoManager.viewComeFromKey).isNullOrEmpty()) bundle.putString(GoogleMapInfoManager.viewComeFromKey, it.getString(GoogleMapInfoManager.viewComeFromKey)) }
        parentView?.replaceView(MirrorSearchResultDriver(context), bundle)
    }

    /**
     * Opens the result view without a network check, passing the whole POI as JSON under
     * "storagePoi" along with its id.
     */
    private fun clickPoiFromStorage(poi: StoragePoiInfo) {
        L.d(TAG, "clickPoiFromStorage: ${poi.id}")
        if (parentView == null) return
        searchText = poi.id
        val bundle = Bundle(); bundle.putString("searchPlaceId", poi.id); bundle.putString("storagePoi", Gson().toJson(poi))
        savedBundle?.let { if (!it.getString(GoogleMapInfoManager.viewComeFromKey).isNullOrEmpty()) bundle.putString(GoogleMapInfoManager.viewComeFromKey, it.getString(GoogleMapInfoManager.viewComeFromKey)) }
        parentView?.replaceView(MirrorSearchResultDriver(context), bundle)
    }

    /**
     * Plain text search, never through the nearby API.
     */
    private fun searchKeyword(poiName: String) { clickSearch(poiName, false, null) }

    private fun clickSearch(poiName: String, useNearbyApi: Boolean, category: PoiType?) {
        L.ps(TAG, "clickSearch: $poiName useNearbyApi=$useNearbyApi category=$category")
        // The term must pass checkNetworkAndLocation; searchText is set only when a parent exists
        // to take the detail view.
        if (!poiName.checkNetworkAndLocation(R.string.search_empty)) return
        parentView?.let { p ->
            searchText = poiName
            p.replaceView(MirrorSearchDetailDriver(context), buildSearchBundle(poiName, useNearbyApi, category))
        }
    }

    /**
     * Example: ("Parking", true, a type) gives "search", useNearbyApi=true and nearbyPoiType set
     * to the type name; with useNearbyApi false or a null category the type is left out.
     */
    private fun buildSearchBundle(poiName: String, useNearbyApi: Boolean, category: PoiType?): Bundle {
        val bundle = Bundle(); bundle.putString("search", poiName); bundle.putBoolean("useNearbyApi", useNearbyApi)
        if (useNearbyApi && category != null) bundle.putString("nearbyPoiType", category.name)
        savedBundle?.let { if (!it.getString(GoogleMapInfoManager.viewComeFromKey).isNullOrEmpty()) bundle.putString(GoogleMapInfoManager.viewComeFromKey, it.getString(GoogleMapInfoManager.viewComeFromKey)) }
        return bundle
    }

    private fun setupInput() {
        inputText = ""
        mBinding.etInput.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showKeyboard() }
        // The IME search action reuses the search button's click, so the same network check and
        // bundle are used.
        mBinding.etInput.setOnEditorActionListener { v, actionId, _ -> if (actionId == EditorInfo.IME_ACTION_SEARCH) { mBinding.tvSearch.performClick(); true } else false }
        mBinding.etInput.setOnSingleClickListener {
            showKeyboard()
        }
        mBinding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                inputText = mBinding.etInput.text.toString().trim()
                L.d(TAG, "afterTextChanged:$inputText")
                // The clear button is never shown outside an Activity context, even when there is
                // text.
                mBinding.btnImageRight.visibility = if (inputText.isEmpty() || isNonActivityContext) View.GONE else View.VISIBLE
                updateViewState()
                // Typing three letters within 300 ms of each other sends one request, 300 ms after
                // the last letter.
                ThreadUtils.cancelMainThread(searchRunnable)
                ThreadUtils.postOnMainThread(searchRunnable, 300)
            }
        })
        mBinding.btnImageRight.visibility = if (inputText.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A null bundle keeps the previously saved one.
     */
    override fun onAdded(bundle: Bundle?) { super.onAdded(bundle); if (bundle != null) savedBundle = bundle }
    override fun onPause() { super.onPause(); cleanup() }

    override fun onRemoved() { super.onRemoved(); cleanup(); waypointCallback = null }

    override fun onResume() {
        super.onResume(); searchText = null
        // The hint comes from the parent's current mode, when it has one.
        parentView?.let { p -> p.mode?.let { mBinding.etInput.setHint(it.hintResId) } }
        updateViewState()
        // Outside an Activity context, a view on top does not raise the keyboard on resume.
        if (isNonActivityContext && isTopOfParent) return
        showKeyboard()
    }

    override fun getLogTag(): String = TAG
    /**
     * mode is the clicked row's position that MirrorFollowRootView.onItemClick passes on; a
     * position outside the current list is ignored.
     */
    override fun onWindowModeChanged(mode: Int) { searchAdapter.data.getOrNull(mode)?.let { clickPoi(it.id) } }
    /**
     * Runs a plain text search for the current input as the view detaches.
     */
    override fun onDetached() { searchKeyword(inputText) }
    fun getWaypointSelectCallback(): ((StoragePoiInfo) -> Unit)? = waypointCallback
    fun setWaypointSelectCallback(callback: ((StoragePoiInfo) -> Unit)?) { waypointCallback = callback }

    override fun initContent(context: Context) {
        super.initContent(context)
        // The status-bar margin is applied only when hosted directly in an Activity.
        if (this.context is Activity) TranslucentStatusUtil.applyStatusBarMargin(mBinding.rlMirrorFollowTitle, WindowScaleUtils.dpToPx(this.context, 10))
        val lp = mBinding.clContainer.layoutParams as ConstraintLayout.LayoutParams
        // 280 dp wide when a float window is allowed, otherwise full width.
        lp.width = if (isFloatWindowAllowed()) WindowScaleUtils.dpToPx(context, 280) else ViewGroup.LayoutParams.MATCH_PARENT
        mBinding.clContainer.layoutParams = lp
        mBinding.ivBack.setOnSingleClickListener {
            if (inputText.isNotEmpty()) {
                // Search and keyboard state are reset only when this view is on top; the text is
                // cleared in both cases.
                if (isTopOfParent) cleanup()
                clearInput()
            } else {
                // With empty text and the list showing, back returns to the guide pane instead of
                // closing the view.
                if (!isHistoryShown && isTopOfParent) { cleanup(); showEmptyState(); return@setOnSingleClickListener }
                parentView?.removeView(this@MirrorSearchDriver)
            }
        }
        // Touching the list hides the keyboard in these cases; returning false lets the list still
        // scroll.
        mBinding.rvResultList.setOnTouchListener { _, _ -> if (BridgeProxy.getInstance().supportCarInput() || !isNonActivityContext) cleanup(); false }
        mBinding.btnImageRight.setOnSingleClickListener { clearInput() }
        mBinding.tvSearch.setOnSingleClickListener {
            if (!inputText.checkNetworkAndLocation(R.string.search_empty)) return@setOnSingleClickListener
            mBinding.etInput.hideSoftInput()
            searchText = inputText
            parentView.replaceView(MirrorSearchDetailDriver(context), buildSearchBundle(inputText, false, null))
        }
        // Switching guide tabs drops the keyboard and any pending search.
        mBinding.mirrorSearchGuideView.onTabSelectListener = object : IntCallback { override fun onValue(index: Int) { cleanup() } }
        mBinding.mirrorSearchGuideView.onItemClickListener = object : PoiInfoCallback {
            override fun onPoiInfo(poi: StoragePoiInfo) {
                mBinding.etInput.hideSoftInput()
                // A POI without an id skips the waypoint callback and is handled like a normal tab
                // selection.
                waypointCallback?.let { cb ->
                    if (poi.id.isNotEmpty()) { cb.invoke(poi); parentView?.removeView(this@MirrorSearchDriver); return }
                }
                when (mBinding.mirrorSearchGuideView.getSelectedTab()) {
                    0 -> when {
                        poi.id.isNotEmpty() -> clickPoi(poi.id)
                        poi.name.isNotEmpty() -> {
                            // For category POIs, a NORMAL type is replaced by the type derived
                            // from the name; other POIs are searched without a category.
                            val isCategory = StoragePoiController.isCategoryPoi(poi)
                            val resolvedType = if (isCategory) {
                                if (poi.type != PoiType.NORMAL) poi.type else poi.getActualTypeByName(context)
                            } else null
                            clickSearch(poi.name, isCategory, resolvedType)
                        }
                    }
                    // Tab 1 always searches through the nearby API using the POI's own type.
                    1 -> clickSearch(poi.name, true, poi.type)
                    // Tab 2 opens the stored POI with its saved data.
                    2 -> clickPoiFromStorage(poi)
                }
            }
        }
        setupInput(); setupAdapter()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the bridge keyboard listener set in setupAdapter.
        BridgeProxy.getInstance().setListener(null)
    }

    /**
     * Forwards autocomplete results into the driver's adapter and poiResults; it keeps a reference
     * to the driver for this.
     */
    class PoiSearchCallback internal constructor(private val driver: MirrorSearchDriver) :
        PlacesSearchController.AutocompleteCallback {
        override fun onResult(poiList: List<StoragePoiInfo>, result: List<AutocompletePrediction>) {
            // Emptiness is judged by the predictions list, not poiList; an empty answer clears
            // both lists and shows a toast.
            if (result.isEmpty()) {
                driver.poiResults.clear()
                BridgeProxy.getInstance().showToast(driver.context.getString(R.string.search_result_empty))
                driver.searchAdapter.setList(emptyList()); return
            }
            // The adapter list is replaced in place and notifyDataSetChanged makes the observer
            // update the animator child.
            driver.searchAdapter.getData().clear(); driver.searchAdapter.getData().addAll(poiList)
            driver.searchAdapter.notifyDataSetChanged()
            if (driver.isNonActivityContext) {
                driver.poiResults.clear()
                // The bridge receives the converted predictions, which may differ from the
                // adapter's poiList.
                driver.poiResults.addAll(PlacesSearchController.toStoragePoiInfos(result))
                BridgeProxy.getInstance().sendSearchResults(driver.poiResults)
            }
        }
        /**
         * Every failure shows the network toast, empties both lists and, outside an Activity
         * context, sends null to the bridge.
         */
        override fun onError(errorMessage: String) {
            BridgeProxy.getInstance().showToast(driver.context.getString(R.string.stander_network_avoid))
            driver.poiResults.clear(); driver.searchAdapter.setList(emptyList())
            if (driver.isNonActivityContext) BridgeProxy.getInstance().sendSearchResults(null)
        }
    }

    companion object {
        private const val TAG = "MirrorSearchDriver"
        private fun fetchSuggestions(driver: MirrorSearchDriver) {
            // Blank or empty input sends no request; it clears the lists and cancels any search in
            // flight.
            if (!driver.inputText.isBlank()) PlacesSearchController.searchAutocomplete(driver.inputText, PoiSearchCallback(driver))
            else { driver.poiResults.clear(); driver.searchAdapter.setList(emptyList()); PlacesSearchController.cancelCurrentSearch() }
        }
        /**
         * Resends the held results to the bridge, only outside an Activity context.
         */
        private fun refreshPoiList(driver: MirrorSearchDriver) { if (driver.isNonActivityContext) BridgeProxy.getInstance().sendSearchResults(driver.poiResults) }
    }
}
