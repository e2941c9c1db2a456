/*
 * Shows five fixed nearby categories. A tap posts GO_SEARCH_RESULT_BY_CATEGORY, carrying a
 * category key, the group flag and the category's title string resource. The land flag chooses
 * between a three-column grid and a single-column list, and it is also passed to the adapter. The
 * view only posts events and never registers with EventBus. The tap handler maps positions by
 * index, so the item order here has to match both the key mapping and the title mapping.
 */
package com.mideto.map.sdk.ui.view.search

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewSearchNearbyBinding
import com.mideto.map.sdk.entity.SearchNearbyItem
import com.mideto.map.sdk.ui.adapter.search.SearchNearbyAdapter
import com.mideto.map.sdk.ui.view.CustomView
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import net.fennora.carman.utils.L
import org.greenrobot.eventbus.EventBus

class SearchNearbyView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,private val group:Boolean=false,private val land:Boolean=true
) : CustomView<ViewSearchNearbyBinding>(context, attributeSet) {
    companion object{
        private const val TAG="SearchNearbyView"
    }
    init {
        inflate(R.layout.view_search_nearby)
        init()
    }
    fun init() {
        if(land) {
            // With five items in three columns, the grid has two rows: three items, then two.
            mBinding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        }else{
            mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        }
        val adapter = SearchNearbyAdapter(land)
        mBinding.adapter = adapter
        // The index order here (gas, restaurant, store, coffee, parking) is the order the click
        // handler relies on for positions 0 to 4.
        adapter.data = arrayOf(
            SearchNearbyItem(R.string.search_nearby_gas, R.drawable.ic_nearby_gas),
            SearchNearbyItem(R.string.search_nearby_restaurant, R.drawable.ic_nearby_restaurant),
            SearchNearbyItem(R.string.search_nearby_store, R.drawable.ic_nearby_store),
            SearchNearbyItem(R.string.search_nearby_coffee, R.drawable.ic_nearby_coffee),
            SearchNearbyItem(R.string.search_nearby_parking, R.drawable.ic_nearby_parking),
        ).toMutableList()
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener { _, _, position ->
            if(NetworkUtils.isConnected().not()){
                XPopupUtil.showToastRes(R.string.network_error)
                return@setOnItemClickListener
            }
            // category key: the position itself, or a category name
            val  ite = if(MapManager.isMapInitialized){
                position.toString()
            }else{
                when (position) {
                    0 -> {
                        "gas_station"
                    }
                    1 -> {
                        "restaurant"
                    }
                    2 -> {
                        "grocery"
                    }
                    3 -> {
                        "cafe"
                    }
                    4 -> {
                        "parking"
                    }
                    else -> {
                        ""
                    }
                }
            }
            // Mirrors the item list order. Any position past 4 keeps -1, which then travels in the
            // event as the int.
            var titleRes=-1
            if(position==0){
                titleRes=R.string.search_nearby_gas
            }else if(position==1){
                titleRes=R.string.search_nearby_restaurant
            }else if(position==2){
                titleRes=R.string.search_nearby_store
            }else if(position==3){
                titleRes=R.string.search_nearby_coffee
            }else if(position==4){
                titleRes=R.string.search_nearby_parking
            }
            L.d(TAG,"titleRes = $titleRes" )
            // The setters chain on one event, so the receiver gets the key as the string, group as
            // the bool and titleRes as the int.
            EventBus.getDefault().post(MessageEvent(EventType.GO_SEARCH_RESULT_BY_CATEGORY).setString(ite).setBool(group).setInt(titleRes))
        }
        // Returning false keeps the touch unconsumed, so the list still scrolls after the keyboard
        // is hidden.
        mBinding.recyclerView.setOnTouchListener { _, _ -> hideSoftInput()
            return@setOnTouchListener false }
    }
}
