/*
 * Callback for a chosen search result. It closes the loading popup, sets the stored point as the
 * result's coordinate, and opens a SearchRouteView with the view's land value.
 */
package com.mideto.map.sdk.ui.view

import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.ui.view.search.SearchRouteView
import com.lxj.xpopup.impl.LoadingPopupView
import com.mapbox.geojson.Point
import app.dialog.XPopupUtil

internal class SearchResultHandler(
    private val loading: LoadingPopupView,
    private val point: Point,
    private val view: MidetoMapView
) : (SearchResultItem) -> Unit {
    override fun invoke(searchResultItem: SearchResultItem) {
        onSearchResultSelected(searchResultItem)
    }

    private fun onSearchResultSelected(searchResultItem: SearchResultItem) {
        XPopupUtil.dismissLoading(loading)
        // The item is changed in place, so any other holder of it also sees the new coordinate.
        searchResultItem.coordinate = point
        val searchRouteView = SearchRouteView(view.context, searchResult = searchResultItem, land = view.land)
        view.startView(searchRouteView)
    }
}
