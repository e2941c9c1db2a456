/*
 * Works out whether a RecyclerView's content is larger than its padded viewport on each axis, and
 * tells a listener when that changes. listenScrollState runs one check at once, then checks again
 * on every scroll and every layout change. notifyIfChanged compares the fresh pair of flags with
 * the pair stored for that list and calls the listener only when either flag differs.
 * canScrollVerticallyIncludingHeaderFooter is a separate measurement: it adds the heights of
 * on-screen rows for real items to header and footer heights supplied by the caller. All state
 * lives in this singleton object, so every list and listener shares it.
 */
package net.fennora.carman.google.map.utils

import androidx.recyclerview.widget.RecyclerView
import net.fennora.carman.utils.L
import java.util.WeakHashMap

/**
 * RecyclerView滚动帮助类
 */
object RecyclerViewScrollHelper {

    /**
     * Called only when at least one of the two flags differs from the pair last stored for that
     * RecyclerView.
     */
    interface OnScrollabilityChangeListener {
        fun onScrollabilityChanged(view: RecyclerView, canScrollVertically: Boolean, canScrollHorizontally: Boolean)
    }

    /**
     * Each RecyclerView passed to listenScrollState keeps its own last pair of flags, held weakly
     * so released lists are dropped; the shared pair below records the last change notified for any list.
     * Starting at false/false means a list that cannot scroll either way gets no first callback.
     */
    private val lastScrollability = WeakHashMap<RecyclerView, Pair<Boolean, Boolean>>()
    private var lastVerticallyScrollable = false
    private var lastHorizontallyScrollable = false

    /**
     * A list with no stored pair is compared against false/false. Fresh flags of (true, false)
     * differ from that, so the pair is stored and the listener runs. A second call that again
     * yields (true, false) matches the stored pair and does nothing.
     */
    private fun notifyIfChanged(view: RecyclerView, scrollabilityChangeListener: OnScrollabilityChangeListener) {
        val verticallyScrollable = canScrollVertically(view)
        val horizontallyScrollable = canScrollHorizontally(view)
        val last = lastScrollability[view]
        val lastVertical = last?.first ?: false
        val lastHorizontal = last?.second ?: false
        if (verticallyScrollable != lastVertical || horizontallyScrollable != lastHorizontal) {
            // The new pair is stored before the listener runs. A check triggered from inside the
            // listener then compares against the new pair and does not notify again.
            lastScrollability[view] = verticallyScrollable to horizontallyScrollable
            lastVerticallyScrollable = verticallyScrollable
            lastHorizontallyScrollable = horizontallyScrollable
            scrollabilityChangeListener.onScrollabilityChanged(view, verticallyScrollable, horizontallyScrollable)
        }
    }

    /**
     * An adapter with zero items always gives false; a null adapter falls through to the range
     * check. Before layout, width 0 makes the padded width non-positive, so the result is false.
     */
    fun canScrollHorizontally(recyclerView: RecyclerView): Boolean {
        val adapter = recyclerView.adapter
        if (adapter != null && adapter.itemCount == 0) return false
        val scrollRange = recyclerView.computeHorizontalScrollRange()
        val recyclerViewWidth = recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
        return recyclerViewWidth > 0 && scrollRange > recyclerViewWidth
    }

    /**
     * Example: height 800 with top and bottom padding of 16 gives 768 usable px. A range of 900
     * returns true; a range of exactly 768 returns false.
     */
    fun canScrollVertically(recyclerView: RecyclerView): Boolean {
        val adapter = recyclerView.adapter
        if (adapter != null && adapter.itemCount == 0) return false
        val scrollRange = recyclerView.computeVerticalScrollRange()
        val recyclerViewHeight = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
        return recyclerViewHeight > 0 && scrollRange > recyclerViewHeight
    }

    /**
     * 判断RecyclerView是否可以垂直滚动（包括头部和底部的实际高度）
     *
     * @param recyclerView RecyclerView
     * @param realItemCount 真实内容的item数量（不包括头部和底部的item）
     *
     * @param headerViewHeight 头部View的实际高度（像素）
     *
     * @param footerViewHeight 底部View的实际高度（像素）
     *
     */
    fun canScrollVerticallyIncludingHeaderFooter(
        recyclerView: RecyclerView,
        realItemCount: Int,
        headerViewHeight: Int,
        footerViewHeight: Int,
    ): Boolean {
        // 如果没有内容且头部和底部都没有高度，则不能滚动
        if (realItemCount <= 0 && headerViewHeight <= 0 && footerViewHeight <= 0) return false

        // 计算RecyclerView可用高度（减去padding）
        val recyclerViewHeight = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
        // Before the first layout, height is 0, so this returns false whatever the item counts
        // are.
        if (recyclerViewHeight <= 0) return false

        // 遍历所有可见的真实item，计算它们的总高度
        var totalRealItemHeight = 0
        val childCount = recyclerView.childCount

        // Only attached children are measured, so rows scrolled off-screen or not yet laid out add
        // nothing. Example: realItemCount 10, with rows 0 to 4 on screen at 100px each, header 120
        // and footer 80, totals 700. Against 768 usable px, that returns false.
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            //这里获取的 ViewHolder位置可能为-1
            val position = recyclerView.getChildAdapterPosition(child)
            // 只计算真实内容的item，不包括头部和底部
            if (position != RecyclerView.NO_POSITION && position in 0 until realItemCount) {
                totalRealItemHeight += child.height
            }
        }

        // 总内容高度 = 真实item总高度 + 头部高度 + 底部高度
        val totalContentHeight = totalRealItemHeight + headerViewHeight + footerViewHeight

        L.d("RecyclerViewScrollHelper",
            "canScrollVerticallyIncludingHeaderFooter: totalRealItemHeight=$totalRealItemHeight, headerHeight=$headerViewHeight, footerHeight=$footerViewHeight, totalContentHeight=$totalContentHeight, visibleHeight=$recyclerViewHeight")

        // 如果总内容高度超过RecyclerView可用高度，则可以滚动
        return totalContentHeight > recyclerViewHeight
    }

    /**
     * Each call adds a new scroll listener and a new layout listener, and none are removed here.
     * Calling this twice for one view therefore registers both pairs.
     */
    fun listenScrollState(recyclerView: RecyclerView, listener: OnScrollabilityChangeListener) {
        notifyIfChanged(recyclerView, listener)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                notifyIfChanged(recyclerView, listener)
            }
        })
        // The layout listener ignores its coordinates. It re-checks after size or layout changes,
        // which produce no scroll events.
        recyclerView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            notifyIfChanged(recyclerView, listener)
        }
    }
}
