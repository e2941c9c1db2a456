/*
 * Builds the search screen: a toolbar text field with debounced suggestions above a three-page
 * pager, and an EventBus listener that reacts to navigation and to home/company address picking.
 * Each keystroke cancels and re-posts a 500 ms timer that refills the suggestion list. The
 * toolbar's right button, also reached from the keyboard search action, submits the trimmed query
 * and saves it to search history on a worker thread. Two flags, isAddHomeAddress and
 * isAddCompanyAddress, are shared by the back handlers, the submit paths, the page callback and
 * the event handler. While either flag is set, submits post the home/company result event, and a
 * returned result is pinned as a favorite. The view registers with EventBus on attach and
 * unregisters on detach, so it receives events only while attached.
 */
package com.mideto.map.sdk.ui.view.search

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.mideto.http.data.ApiResponse
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewSearchBinding
import com.mideto.map.sdk.db.entity.SearchHistoryEntity
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.entity.SearchSuggestItem
import com.mideto.map.sdk.ui.adapter.search.SearchAdapter
import com.mideto.map.sdk.ui.adapter.search.SearchPagerAdapter
import com.mideto.map.sdk.ui.adapter.search.SearchSuggestAdapter
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.skin.loader.SkinManager
import app.db.MapDatabaseManager
import app.event.EventType
import app.event.MessageEvent
import app.search.FavoriteRepository
import kotlinx.coroutines.runBlocking
import app.binding.ids.MapManager
import net.fennora.carman.utils.L
import net.fennora.carman.utils.MD5Utils
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dialog.XPopupUtil
import app.group.AppConfig
import app.group.MapSearchEngine
import java.util.Date

/**
 * group goes to the pager adapter and is sent as the boolean of every result event; land picks tab
 * heights and whether icons sit left of or above the tab text.
 */
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val group: Boolean = false,
    land: Boolean = true
) : CustomView<ViewSearchBinding>(context, attrs) {

    private val land: Boolean = land
    /**
     * Time of the latest keystroke in milliseconds; searchRunnable compares the current time
     * against it, so a lookup runs only after 500 ms with no newer input.
     */
    private var startTime: Long = 0
    /**
     * Set by the SEARCH_ADD_HOME_ADDRESS or SEARCH_ADD_COMPANY_ADDRESS event. Cleared by back, by
     * selecting page 0 or 1, or after a result is pinned. While either flag is true, submits post
     * GO_ADD_HOME_COMPANY_SEARCH_RESULT.
     */
    private var isAddHomeAddress = false
    private var isAddCompanyAddress = false
    private var mAdapter: SearchAdapter? = null
    /**
     * Assigned in init(). searchRunnable and the listeners read it, so init() must run before any
     * text change posts the runnable.
     */
    private lateinit var mSuggestAdapter: SearchSuggestAdapter

    // Debounced suggestion lookup: only runs when no newer input arrived within 500 ms
    private val searchRunnable = Runnable {
        // Second guard besides removeCallbacks. For example, typing at t=0 posts a run for t=500;
        // typing again at t=300 cancels it and posts one for t=800, which passes because
        // 800-300=500.
        if (Date().time - startTime >= 500L) {
            // Reads the field when the runnable fires, not when it was posted, so the query uses
            // the latest text.
            MapSearchEngine.searchSuggest(mBinding.toolbarView.editTextView.text.toString().trim(), 10, { list ->
                if (list.isNullOrEmpty()) {
                    L.d(TAG, " List<SearchResultItem> isEmpty")
                    showNoResult()
                    return@searchSuggest
                }
                L.d(TAG, " List<SearchResultItem> : $list")
                // Replaces the adapter's data with a mutable copy, and the full refresh redraws
                // every row.
                mSuggestAdapter.setData(list.toMutableList())
                mSuggestAdapter.notifyDataSetChanged()
            }, { response: ApiResponse<*>? -> SearchErrorHandler.handleError(response) })
        }
    }

    init {
        this.startTime = Date().time
        inflate(R.layout.view_search)
        // Runs after inflate because init() reads views through mBinding.
        this.init()
    }

    /**
     * Builds a skinned two-state icon: the selected image for the selected state, and the normal
     * image otherwise.
     */
    private fun getDrawable(res: Int, resSelect: Int): Drawable {
        val stateListDrawable = StateListDrawable()
        val size = resources.getDimensionPixelSize(R.dimen.dp_20)
        val normalDrawable = SkinManager.getInstance().getDrawable(res, null, resources)
        val checkDrawable = SkinManager.getInstance().getDrawable(resSelect, null, resources)
        // StateListDrawable uses the first entry whose states match, so the selected entry must be
        // added before the fallback.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), checkDrawable)
        stateListDrawable.addState(intArrayOf(0), normalDrawable)
        // Explicit bounds are needed because setCompoundDrawables draws at the drawable's own
        // bounds, unlike the WithIntrinsicBounds variant.
        stateListDrawable.setBounds(0, 0, size, size)
        return stateListDrawable
    }

    fun init() {
        // Once the map is initialized, the right button shows no text and the keyboard offers no
        // search action. Otherwise both offer search.
        if (MapManager.isMapInitialized) mBinding.toolbarView.setRightBtnText(null) else mBinding.toolbarView.setRightBtnText(context.resources.getString(R.string.search_title))
        if (AppConfig.translucentStatusBar && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbarView, 0)
        }
        mBinding.pager.setAdapter(SearchPagerAdapter(group, land))
        mBinding.toolbarView.editTextView.editText.imeOptions = if (MapManager.isMapInitialized) EditorInfo.IME_ACTION_NONE else EditorInfo.IME_ACTION_SEARCH
        mBinding.toolbarView.editTextView.editText.inputType = EditorInfo.TYPE_CLASS_TEXT
        mBinding.toolbarView.editTextView.editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                // Only the search action is consumed. Any other action returns false, so the
                // system handles it.
                if (i != EditorInfo.IME_ACTION_SEARCH) {
                    return false
                }
                // Sends the keyboard search through the same click handler, so network checks, the
                // event and the history write stay in one place.
                mBinding.toolbarView.rightTextButton.performClick()
                return true
            }
        })
        mBinding.toolbarView.editTextView.editText.onFocusChangeListener = View.OnFocusChangeListener { _: View?, b: Boolean ->
            if (!b) {
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
            }
        }
        // Back works in three steps: first it leaves add-address mode, then it clears non-empty
        // text, and only with empty text and no mode set does it close the screen.
        mBinding.toolbarView.setOnBackClickListener {
            if (isAddHomeAddress || isAddCompanyAddress) {
                mBinding.setFlag(false)
                isAddHomeAddress = false
                isAddCompanyAddress = false
                mBinding.toolbarView.editTextView.clear()
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
                return@setOnBackClickListener
            }
            if (mBinding.toolbarView.editTextView.isNotEmpty) {
                mBinding.toolbarView.editTextView.clear()
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
                return@setOnBackClickListener
            }
            finish()
        }
        updateTabTitle()
        // Tab views do not follow their names: viewTwo opens page 0 (history icon), viewThree
        // opens page 1 (nearby), and viewOne opens page 2 (collect).
        mBinding.viewTwo.setOnClickListener {
            mBinding.pager.setCurrentItem(0, false)
        }
        mBinding.viewThree.setOnClickListener {
            mBinding.pager.setCurrentItem(1, false)
        }
        mBinding.viewOne.setOnClickListener {
            mBinding.pager.setCurrentItem(2, false)
        }
        mAdapter = SearchAdapter()
        mSuggestAdapter = SearchSuggestAdapter()
        mBinding.setAdapter(mSuggestAdapter)
        // Starting a drag on the suggestion list hides the keyboard.
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {
                if (i == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftInput(mBinding.toolbarView.editTextView.editText)
                }
            }
        })
        // setFlag receives true only for text with non-whitespace characters.
        mBinding.toolbarView.afterTextChanged = androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged { s: Editable ->
            mBinding.setFlag(s.isNotBlank())
            // Cancels any pending lookup before deciding, so only the newest text can trigger one.
            mBinding.toolbarView.editTextView.removeCallbacks(searchRunnable)
            // Empty text clears the suggestions at once and schedules no lookup.
            if (s.isEmpty()) {
                mSuggestAdapter.data.clear()
                mSuggestAdapter.notifyDataSetChanged()
                return@AfterTextChanged
            }
            startTime = Date().time
            mBinding.toolbarView.editTextView.postDelayed(searchRunnable, 500L)
        }
        mBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                mBinding.toolbarView.editTextView.editText.clearFocus()
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
                mBinding.setCount(i)
                // Pages 0 and 1 end add-address mode, so the mode survives only while page 2 stays
                // selected.
                if (i < 2) {
                    isAddHomeAddress = false
                    isAddCompanyAddress = false
                }
            }

            // Any pager scroll, including a partial swipe, takes focus off the field.
            override fun onPageScrollStateChanged(i: Int) {
                mBinding.toolbarView.editTextView.editText.clearFocus()
                super.onPageScrollStateChanged(i)
            }
        })
        // Submit path: hide the keyboard, require a network connection and non-blank trimmed text,
        // post the result event, then record history.
        mBinding.toolbarView.rightTextButton.setOnClickListener { v: View? ->
            hideSoftInput(mBinding.toolbarView.editTextView.editText)
            if (!NetworkUtils.isConnected()) {
                XPopupUtil.showToastRes(R.string.network_error)
                return@setOnClickListener
            }
            val text = mBinding.toolbarView.editTextView.text.toString().trim()
            if (TextUtils.isEmpty(text)) return@setOnClickListener
            // The id is the MD5 of the text, so repeating a query gives the same id each time.
            val searchResultItem = SearchResultItem(MD5Utils.Md5(text), text, true)
            EventBus.getDefault().post(
                MessageEvent(if (isAddHomeAddress || isAddCompanyAddress) EventType.GO_ADD_HOME_COMPANY_SEARCH_RESULT else EventType.GO_SEARCH_RESULT)
                    .setString(text).setBool(group)
            )
            // Stops a pending lookup from refilling suggestions after the query is submitted.
            mBinding.toolbarView.editTextView.removeCallbacks(searchRunnable)
            // Store the query in the search history
            Thread {
                runBlocking {
                    MapDatabaseManager.database.searchHistoryDao().insert(SearchHistoryEntity(searchResultItem.id!!, Date().time, GsonUtils.toJson(searchResultItem)))
                }
                EventBus.getDefault().post(MessageEvent(EventType.SEARCH_HISTORY_CHANGE))
            }.start()
        }
        // A suggestion click sends its mapbox_id as the string, with its name under
        // "searchKeyWord", using the same event type choice as typed submits.
        mSuggestAdapter.setOnItemClickListener { _, _, position ->
            if (!NetworkUtils.isConnected()) {
                XPopupUtil.showToastRes(R.string.network_error)
                return@setOnItemClickListener
            }
            val suggestItem = mSuggestAdapter.getItem(position) as SearchSuggestItem
            // The event is built and posted only when both mapbox_id and name are non-null;
            // otherwise the chain yields null and nothing is posted.
            suggestItem.mapbox_id?.let { mapboxId ->
                suggestItem.name?.let { name ->
                    MessageEvent(if (isAddHomeAddress || isAddCompanyAddress) EventType.GO_ADD_HOME_COMPANY_SEARCH_RESULT else EventType.GO_SEARCH_RESULT)
                        .setString(mapboxId).setBool(group).putString("searchKeyWord", name)
                }
            }?.let { EventBus.getDefault().post(it) }
            // Posted whether or not a result event was sent.
            EventBus.getDefault().post(MessageEvent(EventType.SEARCH_HISTORY_CHANGE))
            mBinding.toolbarView.editTextView.editText.clearFocus()
            hideSoftInput(mBinding.toolbarView.editTextView.editText)
        }
    }

    /**
     * Rebuilds all three tab icons. In landscape they sit left of the text on 42 dp tabs;
     * otherwise they sit above it on 54 dp tabs.
     */
    private fun updateTabTitle() {
        val drHis = getDrawable(R.drawable.ic_tab_history_normal, R.drawable.ic_tab_history_selected)
        val drNear = getDrawable(R.drawable.ic_tab_nearby_normal, R.drawable.ic_tab_nearby_selected)
        val drCollect = getDrawable(R.drawable.ic_tab_collect_normal, R.drawable.ic_tab_collect_selected)
        if (land) {
            mBinding.viewTwo.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_42)
            mBinding.viewThree.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_42)
            mBinding.viewOne.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_42)
            mBinding.textTwo.setCompoundDrawables(drHis, null, null, null)
            mBinding.textThree.setCompoundDrawables(drNear, null, null, null)
            mBinding.textOne.setCompoundDrawables(drCollect, null, null, null)
        } else {
            mBinding.viewTwo.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_54)
            mBinding.viewThree.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_54)
            mBinding.viewOne.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_54)
            mBinding.textTwo.setCompoundDrawables(null, drHis, null, null)
            mBinding.textThree.setCompoundDrawables(null, drNear, null, null)
            mBinding.textOne.setCompoundDrawables(null, drCollect, null, null)
        }
    }

    /**
     * Icons come from SkinManager, so they are rebuilt after a theme change.
     */
    override fun onThemeUpdate() {
        super.onThemeUpdate()
        updateTabTitle()
    }

    /**
     * Registration is paired with unregister in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    /**
     * Used for both null and empty suggestion results.
     */
    private fun showNoResult() {
        XPopupUtil.showToastRes(R.string.search_no_result)
        mSuggestAdapter.data.clear()
        mSuggestAdapter.notifyDataSetChanged()
    }

    /**
     * Turns a chosen result into the home or company favorite, then leaves add-address mode and
     * clears the field.
     */
    private fun updateCollectTopItem(searchResultItem: SearchResultItem) {
        // Uses "1" when adding home and "2" in every other case, including company.
        searchResultItem.id = if (isAddHomeAddress) "1" else "2"
        // The original name moves to descriptionText, and name becomes the localized home or
        // company label.
        if (isAddHomeAddress || isAddCompanyAddress) searchResultItem.descriptionText = searchResultItem.name
        searchResultItem.name = context.getString(if (isAddHomeAddress) R.string.sdk_collection_home else R.string.sdk_collection_company)
        FavoriteRepository.pinFavorite(searchResultItem)
        XPopupUtil.showToastRes(R.string.sdk_add_place_success)
        EventBus.getDefault().post(MessageEvent(EventType.SEARCH_COLLECT_CHANGE))
        mBinding.setFlag(false)
        isAddHomeAddress = false
        isAddCompanyAddress = false
        mBinding.toolbarView.editTextView.text = ""
        hideSoftInput(mBinding.toolbarView.editTextView.editText)
    }

    companion object {
        private const val TAG = "SearchView"
    }

    /**
     * Add-address mode is cleared and false is returned. Otherwise the edit text handles back
     * first, and the parent is consulted only if it returns true.
     */
    override fun onBackPressed(): Boolean {
        return if (isAddHomeAddress || isAddCompanyAddress) {
            mBinding.setFlag(false)
            isAddHomeAddress = false
            isAddCompanyAddress = false
            mBinding.toolbarView.editTextView.clear()
            hideSoftInput(mBinding.toolbarView.editTextView.editText)
            false
        } else if (mBinding.toolbarView.editTextView.onBackPressed()) {
            super.onBackPressed()
        } else {
            false
        }
    }

    /**
     * Unregisters before the view leaves the window, so no events reach a detached view.
     */
    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        hideSoftInput(mBinding.toolbarView.editTextView.editText)
        super.onDetachedFromWindow()
    }

    /**
     * Runs on the main thread because every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        when (messageEvent.type) {
            // Both navigation-start events close the search screen.
            EventType.START_NAVIGATION_FORM_ROUTE, EventType.SETTING_GROUP_DESTINATION_SCCUESS -> finish()
            EventType.GO_SEARCH_ROUTE -> {
                mBinding.toolbarView.editTextView.editText.clearFocus()
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
            }
            EventType.SHOW_CONFIRM_DIALOG -> {
                mBinding.toolbarView.editTextView.editText.clearFocus()
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
            }
            EventType.GO_SEARCH_RESULT -> {
                mBinding.toolbarView.editTextView.editText.clearFocus()
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
            }
            // setFlag(true) marks add mode even before any text is typed; the company branch below
            // does the same.
            EventType.SEARCH_ADD_HOME_ADDRESS -> {
                mBinding.setFlag(true)
                isAddHomeAddress = true
            }
            EventType.SEARCH_ADD_COMPANY_ADDRESS -> {
                mBinding.setFlag(true)
                isAddCompanyAddress = true
            }
            // The payload must be a SearchResultItem; any other type makes this cast throw.
            EventType.SEARCH_ADD_HOME_COMPANY_ADDRESS_RESULT -> {
                updateCollectTopItem(messageEvent.getSerializable() as SearchResultItem)
                mBinding.toolbarView.editTextView.editText.clearFocus()
                hideSoftInput(mBinding.toolbarView.editTextView.editText)
            }
            else -> {}
        }
    }
}
