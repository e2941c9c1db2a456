/*
 * Serves as the base for widgets placed by BaseHomeLayout: construction inflates layoutRes into
 * the view and then runs initView. The layout assigns mWidgetKey and mContainerKey after
 * construction, and calls onResume once the widget has been added to a container.
 */
package net.fennora.custom.home.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.custom.home.HomeLogger

abstract class BaseWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs) {

    val TAG: String = this.javaClass.name
    var mWidgetKey: String = ""
    var mContainerKey: String = ""

    init {

        // layoutRes is read during superclass construction, so an override must not depend on
        // subclass fields, which are still uninitialized here.
        layoutRes.apply {
            inflateLayout(this)
        }
        initView()
    }

    /**
     * 布局id
     */
    open val layoutRes: Int
        get() = 0

    /**
     * 小的占位布局ID
     */
    open val snapshotRes: Int
        get() = 0

    /**
     * 初始化view
     */
    open fun initView() {
        HomeLogger.instance.debug(TAG, "生命周期 initView")
    }

    /**
     * 初始化view
     */
    private fun inflateLayout(layoutRes: Int): View {
        val view = LayoutInflater.from(context).inflate(layoutRes, this, true)
        return view
    }

    /**
     * 添加到容器后调用
     * */
    open fun onResume(){
        HomeLogger.instance.debug(TAG, "生命周期 onResume")
    }

    /**
     * Set for each recorded widget by BaseHomeLayout's editMode setter.
     */
    var editMode: Boolean = false
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var editModeListener: () -> Unit
}
