/*
 * Lists recent search keywords and visited places, records each tapped item back into the history,
 * and, outside group mode, offers a footer that clears the whole history. The constructor runs
 * init once. loadData runs on each attach and on every SEARCH_HISTORY_CHANGE event. A tap posts
 * either a keyword-search event or a route/group-destination event, then writes the item to
 * searchHistoryDao and posts SEARCH_HISTORY_CHANGE. This view receives that event itself, which
 * sends it back through loadData, so the tapped item is re-listed.
 */
package com.mideto.map.sdk.ui.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemEmptyViewBinding
import com.mideto.map.sdk.databinding.ItemFootViewBinding
import com.mideto.map.sdk.databinding.ViewSearchHistoryBinding
import com.mideto.map.sdk.db.entity.SearchHistoryEntity
import com.mideto.map.sdk.ui.adapter.search.SearchHistoryAdapter
import com.mideto.map.sdk.ui.view.CustomView
import app.search.SearchHistoryRepository
import app.db.MapDatabaseManager
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchHistoryView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, private val group:Boolean = false
) : CustomView<ViewSearchHistoryBinding>(context, attributeSet) {
    companion object{
        private const val TAG="SearchHistoryView"
    }
    private val adapter = SearchHistoryAdapter()
    /**
     * Assigned only when group is false; onThemeUpdate uses the null check to skip the refresh in
     * group mode.
     */
    private  var footViewBinding:ItemFootViewBinding?=null
    init {
        inflate(R.layout.view_search_history)
        init()
    }
    /**
     * Replaces the adapter's data wholesale. When the map is initialized, keyword entries are
     * dropped; for example, three entries with one isHistoryWord entry show two rows.
     */
    private fun loadData(){
        var list= SearchHistoryRepository.getSearchHistory()
        if(MapManager.isMapInitialized){
            list= list.filter { it.isHistoryWord.not() }.toMutableList()
        }
        adapter.data = list
        adapter.notifyDataSetChanged()
    }
    fun init() {
        val layoutInflater = LayoutInflater.from(context)
        val emptyViewBinding = ItemEmptyViewBinding.inflate(layoutInflater)
        emptyViewBinding.setText(resources.getString(R.string.search_history_empty))
        adapter.setEmptyView(emptyViewBinding.root)
        if(group.not()) {
            footViewBinding = ItemFootViewBinding.inflate(layoutInflater)
            footViewBinding?.clearHistoryView?.setOnClickListener {
                // The event goes out before the dialog opens, so listeners hear about it even if
                // the user then cancels.
                EventBus.getDefault().post(
                    MessageEvent(
                        EventType.SHOW_CONFIRM_DIALOG
                    )
                )
                XPopupUtil.showConfirm(null, getString(R.string.search_clear_history_confirm),
                    getString(com.mideto.map.sdk.R.string.mapbox_ok),
                    getString(com.mideto.map.sdk.R.string.mapbox_cancel),false) {
                        // The repository is cleared first and then the adapter's own list, so the
                        // screen empties without a reload.
                        SearchHistoryRepository.clearSearchHistory()
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
            }
            adapter.addFooterView(footViewBinding!!.root)
        }
        mBinding.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if(NetworkUtils.isConnected().not()){
                XPopupUtil.showToastRes(R.string.network_error)
                return@setOnItemClickListener
            }
            val ite= adapter.getItem(position)
            // A keyword entry with a null name posts nothing, but the history insert below still
            // runs for it.
            if (ite.isHistoryWord) {
                ite.name?.let {
                    val event = MessageEvent(EventType.GO_SEARCH_RESULT).setString(it)
                    // The group flag rides along as the event's bool, so the receiver knows which
                    // flow started the search.
                    event.setBool(group)
                    EventBus.getDefault()
                        .post(event)
                }
            } else {
                EventBus.getDefault().post(MessageEvent(if(group) EventType.SETTING_GROUP_DESTINATION_SCCUESS  else EventType.GO_SEARCH_ROUTE).setSerializable(ite))
            }
            // runBlocking makes the click handler wait for the insert before the change event is
            // posted, so the loadData that follows already sees the new row. The row stores the
            // item id, the current epoch millis and the item as JSON.
            runBlocking {
                MapDatabaseManager.database.searchHistoryDao().insert(
                    SearchHistoryEntity(ite.id!!, Date().time, GsonUtils.toJson(ite))
                )
                EventBus.getDefault().post(MessageEvent(EventType.SEARCH_HISTORY_CHANGE))
            }
        }
        mBinding.recyclerView.setOnTouchListener { _, _ -> hideSoftInput()
            return@setOnTouchListener false }
    }

    /**
     * Loads data before registering, so the list is current even if change events fired while the
     * view was detached.
     */
    override fun onAttachedToWindow() {
        loadData()
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.SEARCH_HISTORY_CHANGE -> {
                loadData()
            }
            else -> {}
        }
    }
    fun getString(id: Int): String {
        return context.getString(id)
    }
    /**
     * Only the footer is refreshed; the empty view binding is a local in init and is not kept.
     */
    override fun onThemeUpdate() {
        super.onThemeUpdate()
        if(footViewBinding==null){
            return
        }
        footViewBinding!!.invalidateAll()
    }
}
