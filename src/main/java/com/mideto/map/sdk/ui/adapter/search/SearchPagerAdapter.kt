/*
 * Supplies exactly three full-size pages in a fixed order: search history, nearby and favourites.
 * Each position serves as its own view type, so a holder is never reused across pages. Each page
 * view gets the group flag when it is constructed, and the nearby page also gets the land flag.
 */
package com.mideto.map.sdk.ui.adapter.search

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mideto.map.sdk.ui.view.search.SearchCollectView
import com.mideto.map.sdk.ui.view.search.SearchHistoryView
import com.mideto.map.sdk.ui.view.search.SearchNearbyView

class SearchPagerAdapter(private val group:Boolean=false,private val land:Boolean=true) : RecyclerView.Adapter<SearchPagerAdapter.MyViewHolder>() {


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Position 0 gives history and 1 gives nearby; 2, and any other value, falls through to
        // SearchCollectView.
        val itemView: View = when (viewType) {
            0 -> SearchHistoryView(parent.context, group=group)
            1 -> SearchNearbyView(parent.context, group=group,land=land)
            else -> SearchCollectView(parent.context, group=group)
        }

        // MATCH_PARENT in both directions makes each page fill its parent; pagers such as
        // ViewPager2 reject pages that do not.
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int = 3

    override fun getItemViewType(position: Int): Int = position

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
