/*
 * Splits touch handling by mode, using downEventState to link the long-press timer, both modes and
 * the final dispatch check. In normal mode, a pressed finger starts a one-second timer on a
 * main-looper Handler. Touches keep reaching child views unless the timer fires first, which marks
 * a long press, calls onLongClickListener and swallows the rest of that gesture. In edit mode
 * every event is consumed here and turned into a callback when the finger lifts: add, delete or a
 * plain click.
 */
package net.fennora.custom.home.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import net.fennora.custom.home.HomeLogger
import kotlin.math.sqrt

/***
 * * isEditMode 是否编辑模式
 * * isAddList 是否待添加
 * * containerKey 当前布局对应的key
 */
class InterceptFrameLayout : FrameLayout {
    //是否编辑模式
    var isEditMode = false

    //是否待添加
    var isAddList = false
    var containerKey = ""

    var time: Long = 0

    //1表示短按 2长按
    var downEventState = 0

    // down 记录开始位置 和附近位置d坐标 判断是否点击还是滑动
    var starDownPoint = Point()

    //	调用mHandler.sendEmptyMessageDelayed分发事件
    val mHandler: Handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message code 100 is used. It is posted on ACTION_DOWN in normal mode and
            // removed on UP, CANCEL or detach, so reaching here means the finger stayed down for
            // timeIsLong ms.
            if (msg.what == 100) {
                runnable.run()
            }
        }
    }

    //1000毫秒满足条件
    val timeIsLong = 1000

    /**
     * Runs on the main thread through mHandler, and this refers to the layout itself, so the
     * listener receives the view. State 2 makes dispatchTouchEvent stop forwarding events to
     * children.
     */
    var runnable = Runnable {
        Log.i("devlog", "普通模式runnable 检测到长按->进入编辑模式")
        downEventState = 2
        onLongClickListener.invoke(this)
    }

    //删除按钮的点击回调
    var onDeleteClick: (InterceptFrameLayout) -> Unit = {}

    //长按 编辑模式层回调
    var onLongClickListener: (InterceptFrameLayout) -> Unit = {}

    //短按 编辑模式层回调
    var onClickListener: (InterceptFrameLayout) -> Unit = {}

    //点击添加布局回调
    var onClickAddListListener: (InterceptFrameLayout) -> Unit = {}

    //记录两点间的距离
    private fun distance(starDownPoint: Point, endDownPoint: Point): Int {
        // Euclidean distance truncated to Int; for example, a move of 3 px on x and 4 px on y
        // gives 5.
        val abs1 = Math.abs(endDownPoint.x - starDownPoint.x)
        val abs2 = Math.abs(endDownPoint.y - starDownPoint.y)
        return sqrt((abs1 * abs1 + abs2 * abs2).toDouble()).toInt()
    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        HomeLogger.debug("devlog", "dispatchTouchEvent: ${ev?.action}   isEditMode: $isEditMode" + "  isAddList:" + "${isAddList}" + "   downEventState:${downEventState}")
        if (isEditMode && ev?.action == MotionEvent.ACTION_DOWN) {
            // The start point is only captured in edit mode, which is the only mode that reads it.
            starDownPoint.x = ev!!.x.toInt()
            starDownPoint.y = ev!!.y.toInt()
        }
        //如果是编辑模式，第一次长按事件之后，拦截后面的事件并消费
        if (isEditMode && downEventState == 2 && ev?.action == MotionEvent.ACTION_UP) {
            // This UP is the lift that ended the long press, so it triggers no click; resetting to
            // 0 lets the next gesture start clean.
            downEventState = 0
            return true
        }
        if (isEditMode) {
            //编辑模式，待添加List模块的点击事件处理
            if (isAddList) {
                if (ev?.action == MotionEvent.ACTION_UP) {
                    val pEnd = Point()
                    pEnd.x = ev!!.x.toInt()
                    pEnd.y = ev!!.y.toInt()
                    val distance = distance(starDownPoint, pEnd)
                    // Touch slop is the platform's scaled threshold below which movement still
                    // counts as a tap.
                    val scaleTouchSlope = ViewConfiguration.get(context).scaledTouchSlop
                    HomeLogger.debug(" devlog ", "编辑模式  点击了待添加的控件  滑动距离  $distance     边界 $scaleTouchSlope")
                    //只有在点击的时候才能添加，如果滑动屏幕也会走进来
                    if (distance <= scaleTouchSlope) {
                        onClickAddListListener.invoke(this)
                    }
                }
            }
            //编辑模式，点击编辑layer时

            else {
                //up 响应事件  如果点击在X方向的范围内，则是关闭事件
                if (ev?.action == MotionEvent.ACTION_UP) {
                    // Top-right corner region: with width 200 and height 100, a lift at x >= 160
                    // and y <= 20 counts as delete.
                    if (ev.x >= width * 0.8 && ev.y <= height * 0.2) {
                        HomeLogger.debug(" devlog ", "编辑模式  点击了关闭")
                        onDeleteClick.invoke(this)
                    } else {
                        //点击X以外的区域，触发短按，具体每个container需要自己处理逻辑
                        HomeLogger.debug("devlog", "编辑模式  短按")
                        onClickListener.invoke(this)
                    }
                }
            }
            //编辑模式全部消费掉
            return true
        } else {

            //普通模式，分发事件，设置长按检测；
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                downEventState = 1
                // If UP or CANCEL arrives before 1000 ms, the message is removed and no long press
                // fires.
                mHandler.sendEmptyMessageDelayed(100, timeIsLong.toLong())
            } else if (ev?.action == MotionEvent.ACTION_UP) {
                // State 3 marks a short tap that ended before the timer, so this UP is still
                // forwarded to children.
                if (downEventState == 1) downEventState = 3
                mHandler.removeMessages(100)
            } else if (ev?.action == MotionEvent.ACTION_CANCEL) {
                downEventState = 0
                mHandler.removeMessages(100)
            }
        }
        // Only states 1 and 3 reach children; state 2 after a long press, and state 0, are
        // consumed here.
        if (downEventState == 1 || downEventState == 3) {
            HomeLogger.debug("devlog", "dispatchTouchEvent 分发  $downEventState")
            return super.dispatchTouchEvent(ev)
        }
        return true

    }

    /**
     * Returning true claims the DOWN when no child does, so the following events of the gesture
     * keep arriving.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HomeLogger.debug("InterceptFrameLayout", "onDetachedFromWindow")
        // Drops a pending long-press message so the callback can't fire after the view leaves the
        // window.
        mHandler.removeCallbacksAndMessages(null)
    }


}
