/*
 * Shows the results of an along-route search as a vertical panel with a close button, a title, a
 * list, a loading spinner and an empty-state text, all inflated from one layout. The host drives
 * it only through its setters: it toggles loading and empty states, hands over results, and moves
 * the highlight or scroll position by an order value. Row clicks go from the list adapter through
 * the stored row-click callback to the host.
 */
package net.fennora.carman.google.map.view.alongRoute

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.SingleClickListener
import app.navi.AlongRoutePoiItem
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.view.SimpleDividerItemDecoration

/**
 * 沿途搜索结果列表视图。
 */
class AlongRouteSearchResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val closeView: ImageView
    private val titleView: TextView
    private val resultsRecycler: RecyclerView
    private val progress: ProgressBar
    private val emptyView: TextView

    /**
     * The lambda reads onResultRowClick when a row is clicked, not when the adapter is built. A
     * listener set later through setOnResultRowClick therefore still receives clicks, and clicks
     * before any listener is set are dropped.
     */
    private val listAdapter = AlongRouteResultsAdapter { position ->
        onResultRowClick?.invoke(position)
    }

    private var onResultRowClick: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below find them in this view.
        LayoutInflater.from(context).inflate(R.layout.google_along_route_search_result_view, this, true)
        closeView = findViewById(R.id.iv_along_route_list_close)
        titleView = findViewById(R.id.tv_along_route_list_title)
        resultsRecycler = findViewById(R.id.rv_along_route_results)
        progress = findViewById(R.id.pb_along_route_loading)
        emptyView = findViewById(R.id.tv_along_route_empty)

        resultsRecycler.layoutManager = LinearLayoutManager(context)
        resultsRecycler.adapter = listAdapter
        // The divider is added only when the list has no decoration yet, so it carries a single
        // divider decoration.
        if (resultsRecycler.itemDecorationCount == 0) {
            resultsRecycler.addItemDecoration(
                SimpleDividerItemDecoration(
                    context,
                    ContextCompat.getColor(context, R.color.along_route_header_divider),
                    1,
                    50,
                    0,
                    true
                )
            )
        }
    }

    fun setBackVisible(visible: Boolean) {
        closeView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnBackClick(action: () -> Unit) {
        // Each call replaces the earlier click listener, so only the most recent action runs.
        closeView.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                action.invoke()
            }
        })
    }

    fun setOnResultRowClick(listener: (Int) -> Unit) {
        onResultRowClick = listener
    }

    fun setListTitle(title: CharSequence) {
        titleView.text = title
    }

    fun setLoadingVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setEmptyVisible(visible: Boolean) {
        emptyView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only the empty text and the list visibility change here; the spinner is left as it is.
     * Callers hide loading with setLoadingVisible. For an empty result they must call
     * setEmptyVisible(true) after this, because this call hides the empty text.
     */
    fun setResult(result: List<AlongRoutePoiItem>) {
        listAdapter.setItems(result)
        emptyView.visibility = View.GONE
        resultsRecycler.visibility = View.VISIBLE
    }

    fun setHighlightedOrder(order: Int) {
        listAdapter.updateSelection(order)
    }

    fun smoothScrollToOrder(order: Int) {
        // A negative index means the adapter does not have this order, and then the list does not
        // scroll.
        val position = listAdapter.indexOfId(order)
        if (position >= 0) {
            resultsRecycler.smoothScrollToPosition(position)
        }
    }
}
