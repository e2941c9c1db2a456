/*
 * Makes a ConstraintLayout its own LifecycleOwner, so LiveData bound to it follows the view's
 * window state. Attach and detach set CREATED, and window visibility moves the registry up to
 * RESUMED and back down. A one-second tick that reschedules itself writes into a LiveData that the
 * view observes with itself as owner, so ticks are logged only while the view is started.
 */
package net.fennora.carman.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class LifecycleView: ConstraintLayout, LifecycleOwner {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLifecycle(): Lifecycle {
        return registry
    }

    /**
     * Always set to 1, but each assignment still counts as a new value for LiveData, so an active
     * observer logs once per tick.
     */
    private val ticks = MutableLiveData<Int>()

    private val registry: LifecycleRegistry = LifecycleRegistry(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registry.currentState = Lifecycle.State.CREATED
        Log.d("zdu__", "view 创建")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        registry.currentState = Lifecycle.State.CREATED
        Log.d("zdu__", "view 销毁")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        scheduleTick()
        // With this view as owner, delivery follows the registry: ticks set while the view is only
        // CREATED are held back, and only the latest one is delivered when it next reaches
        // STARTED.
        ticks.observe(this, Observer { integer: Int? ->
            logInteger(
                integer
            )
        })
    }

    /**
     * Visibility drives STARTED/RESUMED, while attach and detach only set CREATED.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        when (visibility) {
            View.VISIBLE -> {
                // Both events are sent in order so the registry passes through STARTED to RESUMED;
                // ON_PAUSE then ON_STOP walk it back to CREATED.
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                Log.d("zdu__", "view 显示")
            }
            View.INVISIBLE, View.GONE -> {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                Log.d("zdu__", "view 隐藏")
            }
        }
    }

    private fun scheduleTick() {
        // The delayed runnable runs on the main thread, which LiveData's value setter in tick
        // needs; tick calls this again, so one call starts an endless one-second loop.
        postDelayed({ tick(this@LifecycleView) }, 1000)
    }

    companion object {
        private fun logInteger(integer: Int?) {
            Log.d("zdu__", "打印Int：$integer")
        }

        // 每秒向 LiveData 推送一次数据
        private fun tick(view: LifecycleView) {
            view.ticks.value = 1
            view.scheduleTick()
        }
    }
}
