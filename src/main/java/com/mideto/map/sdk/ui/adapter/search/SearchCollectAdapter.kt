/*
 * Renders favourite places in item_search_collect rows, treating ids "1" and "2" as fixed home and
 * company shortcuts and every other id as an ordinary favourite. convert picks the subtitle and
 * count for each id, then routes icon clicks: shortcut rows go through bindAddressItem to
 * onDeleteClick, and other rows go to showCancelCollectDialog. Each dialog path posts
 * EventType.SHOW_CONFIRM_DIALOG on EventBus before opening an XPopupUtil confirm. After the
 * confirmed FavoriteRepository call it posts SEARCH_COLLECT_CHANGE so listeners can reload. When
 * group is true the icon is hidden, so none of its click actions can be reached.
 */
package com.mideto.map.sdk.ui.adapter.search

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSearchCollectBinding
import com.mideto.map.sdk.entity.SearchResultItem
import app.event.EventType
import app.event.MessageEvent
import app.search.FavoriteRepository
import app.dialog.XPopupUtil
import org.greenrobot.eventbus.EventBus

class SearchCollectAdapter(private val group: Boolean=false) : BaseQuickAdapter<SearchResultItem,BaseDataBindingHolder<ItemSearchCollectBinding>>(R.layout.item_search_collect,null){

    private val logTag = "SearchCollectAdapter"


    override fun convert(holder: BaseDataBindingHolder<ItemSearchCollectBinding>, item: SearchResultItem) {
        holder.dataBinding?.apply {
            setItem(item)
            icon.visibility = if(group) View.GONE else View.VISIBLE
            // "1" is the home entry, "2" the company entry
            when (item.id) {
                "1" -> {
                    // count is set to 1, 2 or 0 by id; for example, an item with id "2" gets count
                    // 2 and the company string as its subtitle, while id "7" gets 0 and its own
                    // name.
                    count = 1
                    subtitleText.text = context.getString(R.string.sdk_collection_home)
                }
                "2" -> {
                    count = 2
                    subtitleText.text = context.getString(R.string.sdk_collection_company)
                }
                else -> {
                    count = 0
                    subtitleText.text = item.name
                }
            }
            // The id check is repeated because a listener is set on every bind, so a recycled row
            // that showed a shortcut does not keep onDeleteClick once it shows an ordinary
            // favourite.
            if(item.id == "1" || item.id == "2") {
                bindAddressItem(this,titleText,icon,item)
            }else{
                icon.setOnClickListener {
                    showCancelCollectDialog(item)
                }
            }
            executePendingBindings()
        }

    }

    /**
     * Called from convert only for ids "1" and "2". It sets binding.selected to true when the
     * shortcut has no coordinate yet, wires the icon to onDeleteClick and logs the item as JSON.
     */
    private fun bindAddressItem(binding: ItemSearchCollectBinding,titleText:TextView, icon: ImageView,item:SearchResultItem){
        if(item.id == "1" || item.id == "2") {
            binding.selected = item.coordinate == null
        }
        icon.setOnClickListener {
            onDeleteClick(item)
        }
        Log.d(logTag, "item== ${GsonUtils.toJson(item)}")

       // With no coordinate, descriptionText on the item itself is replaced by the "not set" text.
       // This happens after setItem, and titleText is not written in that branch.
       if(item.coordinate != null) {
           // TextUtils.isEmpty treats null and "" alike, so both end up as an empty title.
           titleText.text = if (TextUtils.isEmpty(item.descriptionText)) {
               ""
           } else {
               item.descriptionText
           }

       }else {
           item.descriptionText = context.getString(R.string.sdk_collection_not_set)
       }

    }

    /**
     * 确认取消收藏
     */

    private fun showCancelCollectDialog(item: SearchResultItem) {
        // 显示确认对话框
        EventBus.getDefault().post(MessageEvent(EventType.SHOW_CONFIRM_DIALOG))

        // No cancel action is passed, so only the confirm button reaches
        // FavoriteRepository.saveFavorite with this item and the SEARCH_COLLECT_CHANGE post.
        XPopupUtil.showConfirm(
            null,
            context.getString(R.string.cancel_collect_content),
            context.getString(R.string.mapbox_ok),
            context.getString(R.string.mapbox_cancel),
            false,
            confirmAction = {
                FavoriteRepository.saveFavorite(item)
                EventBus.getDefault().post(MessageEvent(EventType.SEARCH_COLLECT_CHANGE))
            }
        )
    }


    /**
     * A shortcut without a coordinate is an empty slot, so a tap posts the matching add-address
     * event instead of opening a dialog. With a coordinate set, the tap asks for confirmation
     * first and only then calls the home or company shortcut method on FavoriteRepository with
     * context.
     */
    private fun onDeleteClick(item:SearchResultItem){
        if (item.id == "1") {
            if (item.coordinate == null) {
                Log.e(logTag, "添加家庭地址")
                EventBus.getDefault().post(MessageEvent(EventType.SEARCH_ADD_HOME_ADDRESS))
            }else{
                EventBus.getDefault().post(MessageEvent(EventType.SHOW_CONFIRM_DIALOG))
                XPopupUtil.showConfirm(null, context.getString(R.string.confirm_delete_place), context.getString(R.string.mapbox_ok), context.getString(R.string.mapbox_cancel), false, confirmAction = {
                    FavoriteRepository.addHomeShortcut(context)
                    EventBus.getDefault().post(MessageEvent(EventType.SEARCH_COLLECT_CHANGE))
                })
            }
        }
        // The ids exclude each other, so at most one branch runs; any id other than "1" or "2"
        // does nothing.
        if (item.id == "2") {
            if (item.coordinate == null) {
                Log.e(logTag, "添加公司地址")
                EventBus.getDefault().post(MessageEvent(EventType.SEARCH_ADD_COMPANY_ADDRESS))
            }
            else {
                EventBus.getDefault().post(MessageEvent(EventType.SHOW_CONFIRM_DIALOG))
                XPopupUtil.showConfirm(null, context.getString(R.string.confirm_delete_place), context.getString(R.string.mapbox_ok), context.getString(R.string.mapbox_cancel), false, confirmAction = {
                    FavoriteRepository.addCompanyShortcut(context)
                    EventBus.getDefault().post(MessageEvent(EventType.SEARCH_COLLECT_CHANGE))
                })
            }
        }

    }

}
