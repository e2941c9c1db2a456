/*
 * A RecyclerView decoration that reserves a gap of dividerHeight px below every row and paints a
 * coloured bar inside it, shortened by start and end insets. The public constructor converts its
 * dp arguments to px with WindowScaleUtils and then delegates to the private constructor, which
 * takes px. getItemOffsets sets the spacing and onDraw paints into it, once per attached child on
 * each draw pass.
 */
package net.fennora.carman.google.map.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.location.WindowScaleUtils

/**
 * 通用的分隔线装饰器
 * 支持在每个ItemView的底部添加分隔线，可设置高度、起始和结束位置的空隙
 */
class SimpleDividerItemDecoration private constructor(
    context: Context,
    /** 分隔线高度（像素） */
    private val dividerHeight: Int,
    /** 分隔线起始位置空隙（像素） */
    private val startInset: Int,
    /** 分隔线结束位置空隙（像素） */
    private val endInset: Int,
    /** 是否跳过最后一个item（最后一个item下面不显示分隔线） */
    private val skipLastDivider: Boolean,
    /** 分隔线颜色值 */
    dividerColor: Int,
) : RecyclerView.ItemDecoration() {

    /** 分隔线画笔 */
    private val dividerPaint: Paint = Paint().apply {
        // Only the colour is set, so the bar is drawn with the Paint's default fill style.
        color = dividerColor
    }

    /**
     * 构造函数
     * @param context Context 上下文 / context.
     * @param dividerColor 分隔线颜色值 / Divider color value.
     * @param dividerHeightDp 分隔线高度 / Divider height.
     * @param startInsetDp 分隔线起始位置空隙 / Start divider margin.
     * @param endInsetDp 分隔线结束位置空隙 / End divider margin.
     * @param skipLastDivider 是否跳过最后一个item（最后一个item下面不显示分隔线） / Whether to skip last divider.
     */
    @JvmOverloads
    constructor(
        context: Context,
        dividerColor: Int,
        dividerHeightDp: Int,
        startInsetDp: Int,
        endInsetDp: Int,
        skipLastDivider: Boolean = true,
    ) : this(
        context = context,
        dividerHeight = WindowScaleUtils.dpToPx(context, dividerHeightDp),
        startInset = WindowScaleUtils.dpToPx(context, startInsetDp),
        endInset = WindowScaleUtils.dpToPx(context, endInsetDp),
        skipLastDivider = skipLastDivider,
        dividerColor = dividerColor,
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The bottom offset is set for every row, including the last one, even when
        // skipLastDivider is true. The last row therefore keeps an empty gap and only its bar is
        // skipped.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A colour int of 0 is fully transparent, so painting would show nothing. A non-positive
        // height leaves no reserved space to paint.
        if (dividerHeight <= 0 || dividerPaint.color == 0) {
            return
        }

        val childCount = parent.childCount
        if (childCount == 0) return
        val paddingLeft = parent.paddingLeft
        val paddingRight = parent.paddingRight
        val width = parent.width

        // 计算分隔线的起始和结束位置（去掉空隙）
        val startX = paddingLeft + startInset
        // Example: width 1080, padding 0 and 0, startInset 16 px, endInset 0 gives a bar from x =
        // 16 to x = 1080.
        val endX = width - paddingRight - endInset

        // 遍历所有子View，在每个item的底部绘制分隔线
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            //这里获取的 ViewHolder位置可能为-1
            val position = parent.getChildAdapterPosition(child)
            // Children without an adapter position, such as rows leaving during an update, get no
            // bar.
            if (position == RecyclerView.NO_POSITION) continue

            // 判断是否为最后一个item
            if (skipLastDivider) {
                val adapter = parent.adapter
                // The comparison uses the adapter's total count, so a bar is skipped only when the
                // final data item is attached. With a null adapter, every row gets a bar.
                if (adapter != null && position == adapter.itemCount - 1) {
                    // 最后一个item，不绘制分隔线
                    continue
                }
            }

            // 绘制分隔线（在itemView的底部）
            val itemBottom = child.bottom
            // The bar runs from the child's layout bottom down dividerHeight px, inside the gap
            // reserved by getItemOffsets. child.bottom does not include translationY, so during
            // item animations the bar stays at the layout position.
            c.drawRect(startX.toFloat(), itemBottom.toFloat(), endX.toFloat(), (itemBottom + dividerHeight).toFloat(), dividerPaint)
        }
    }
}
