/*
 * Shows the user's favorite places as a list and, when one is tapped, posts an EventBus event that
 * asks for a route or sets a group destination. Each attach registers the view with EventBus and
 * runs init. init can first add missing home and company shortcuts, then loads the favorites from
 * FavoriteRepository into the adapter and wires the tap handler. A SEARCH_COLLECT_CHANGE event
 * reloads the favorites in place. The group flag is fixed at construction and decides which event
 * type a tap posts.
 */
package com.mideto.map.sdk.ui.view.search

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemEmptyViewBinding
import com.mideto.map.sdk.databinding.ViewSearchCollectBinding
import com.mideto.map.sdk.ui.adapter.search.SearchCollectAdapter
import com.mideto.map.sdk.ui.view.CustomView
import app.search.FavoriteRepository
import app.event.EventType
import app.event.MessageEvent
import app.dialog.XPopupUtil
import app.binding.ids.MapManager
import net.fennora.carman.utils.L
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchCollectView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, private val group:Boolean = false
) : CustomView<ViewSearchCollectBinding>(context, attributeSet) {
    companion object {
        private const val TAG = "SearchCollectView"
    }

    /**
     * Stays null until init runs, so onThemeUpdate has nothing to refresh before the first attach;
     * each init replaces it with a fresh inflation.
     */
    private var emptyViewBinding: ItemEmptyViewBinding?=null
    private val adapter = SearchCollectAdapter(group)

    init {
        inflate(R.layout.view_search_collect)
    }

    /**
     * Adds shortcuts only when MapManager.isAutoReconnect() is true. Both checks read the same
     * snapshot taken before any addition. For example, a list holding only id "1" leads to a
     * single addCompanyShortcut call.
     */
    private fun addDefaultItem() {
        val fixedPlaceEnable = MapManager.isAutoReconnect()
        L.d(TAG, "addDefaultItem()  fixedPlaceEnable : $fixedPlaceEnable")
        if (fixedPlaceEnable.not()) {
            return
        }
        val list = FavoriteRepository.getFavorites()
        L.d(TAG, "addDefaultItem list : ${GsonUtils.toJson(list)}")
        // id "1" is the home entry, id "2" the company entry
        if (list.none { it.id == "1" }) {
            L.d(TAG, "addDefaultItem HOME")
            FavoriteRepository.addHomeShortcut(context)
        }
        if (list.any { it.id == "2" }.not()) {
            L.d(TAG, "addDefaultItem COMPANY")
            FavoriteRepository.addCompanyShortcut(context)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun init() {
        emptyViewBinding=ItemEmptyViewBinding.inflate(LayoutInflater.from(context))
        emptyViewBinding?.setText(resources.getString(R.string.search_collect_empty))
        adapter.setEmptyView(emptyViewBinding!!.root)
        // Has to run before the favorites are read again on the next line, so that any shortcut
        // added here shows up in the adapter.
        addDefaultItem()
        adapter.data = FavoriteRepository.getFavorites()
        adapter.notifyDataSetChanged()
        mBinding.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if(NetworkUtils.isConnected().not()){
                XPopupUtil.showToastRes(R.string.network_error)
                return@setOnItemClickListener
            }
            val searchResultItem = adapter.data[position]
            // home and company entries without a location cannot be routed to
            if (searchResultItem.coordinate == null) {
                // Only ids "1" and "2" are stopped here; an entry with any other id and no
                // coordinate still falls through and is posted.
                when (searchResultItem.id) {
                    "1" -> {
                        return@setOnItemClickListener
                    }
                    "2" -> {
                        return@setOnItemClickListener
                    }
                }
            }
            // The tapped item travels as the Serializable payload. The event is
            // SETTING_GROUP_DESTINATION_SCCUESS when group is true and GO_SEARCH_ROUTE otherwise.
            EventBus.getDefault().post(MessageEvent(if(group) EventType.SETTING_GROUP_DESTINATION_SCCUESS else EventType.GO_SEARCH_ROUTE).setSerializable(adapter.getItem(position)))
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls while the soft
        // keyboard is hidden.
        mBinding.recyclerView.setOnTouchListener { _, _ -> hideSoftInput()
           return@setOnTouchListener false  }
    }

    /**
     * Registers before init so the view can receive change events. Because init runs on every
     * attach, a reattach inflates a new empty view and sets the listeners again.
     */
    override fun onAttachedToWindow() {
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
        init()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * MAIN delivery keeps the adapter update and the notifyDataSetChanged call on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.SEARCH_COLLECT_CHANGE -> {
                adapter.data = FavoriteRepository.getFavorites()
                adapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }
    override fun onThemeUpdate() {
        super.onThemeUpdate()
        if(emptyViewBinding==null){
            return
        }
        emptyViewBinding?.invalidateAll()
    }
}
