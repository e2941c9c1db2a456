/*
 * Hosts a home screen whose container views are found by reflection on the subclass's fields and
 * filled with widget views chosen by key. Construction inflates the layout, loads a JSON map of
 * container name to widget key from SPUtils storage, runs initView, then scans fields annotated
 * with HomeContainer and registers each one in containerTriples. attachWidget builds a widget
 * through HomeWidgetFactory, records it in widgetViews and routes the container's click,
 * long-click and add callbacks to open hooks that subclasses override. persistWidgetConfig writes
 * choices back so the next construction restores them.
 */
package net.fennora.custom.home.base

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

import java.lang.reflect.Field

import net.fennora.custom.home.HomeLogger
import net.fennora.custom.home.HomeWidgetFactory
import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.annotation.HomeContainerList
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.annotation.WidgetView

import props.ContainerProp
import net.fennora.carman.utils.ScreenUtils.dp2px

abstract class BaseHomeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs) {
    /**
     * Each entry is (field name, container view, props from its HomeContainer annotation);
     * getContainers fills it and attachWidget looks containers up here by field name.
     */
    protected var containerTriples = mutableListOf<Triple<String, ViewGroup, ContainerProp>>()

    /**
     * key:containerViewName
     */
    private val widgetViews: HashMap<String, BaseWidgetView> = HashMap()

    /**
     * Maps container field name to widget key; loadWidgetConfig fills it from storage and
     * persistWidgetConfig rewrites the whole map as JSON after each change.
     */
    protected var widgetConfig: HashMap<String, String> = HashMap()
    private val homeLayoutAnnotation: HomeLayout? = javaClass.getAnnotation(HomeLayout::class.java)
    protected var land: Boolean = true
    /**
     * Computed once, on first access, with whatever land holds at that moment; later changes to
     * land do not recompute it.
     */
    val elementWidth: Int by lazy { getSDkElementWidth() }

    /**
     * Preference key under which the widget config JSON is both read by loadWidgetConfig and
     * written by persistWidgetConfig.
     */
    protected var KEY_HOME_LAYOUT: String = ""

    /**
     * Side and bottom spacing for attached widgets; bottom uses twice this value.
     */
    private val widgetMargin by lazy { dp2px(context, 6f) }

    /**
     * Takes half of the screen width left after a horizontal padding of 100dp (land) or 24dp,
     * capped by 268dp; for example, if the padding converts to 200px on a 1920px screen, (1920 -
     * 200) / 2 = 860, and if 268dp converts to 536px, 860 is not below the cap so 536 is returned.
     */
    private fun getSDkElementWidth(): Int {
        val homeSdkScaleWidth = getScreenWidth()
        val span = if (land) 10 * 10 else 6 * 4
        val elementHorthPadding = dp2px(context, span.toFloat())
        val elementWidth1 = (homeSdkScaleWidth - elementHorthPadding) / 2
        val screenMaxWidth = dp2px(context, 268f)
        HomeLogger.instance.info("BaseHomeLayout","screenWidth ${homeSdkScaleWidth}px   10dp=${dp2px(context, 10f)}px  span:$span isLand:$land")
        // A zero or negative result, from a screen narrower than the padding, also falls back to
        // the cap.
        if (elementWidth1 < screenMaxWidth && elementWidth1 > 0) {
            HomeLogger.instance.info("BaseHomeLayout","elementWidth1 $elementWidth1    elementWidth2 $screenMaxWidth    选择1")
            return elementWidth1
        }
        HomeLogger.instance.info("BaseHomeLayout","elementWidth1 $elementWidth1    elementWidth2 $screenMaxWidth   选择2")
        return screenMaxWidth
    }

    /**
     * 获取屏幕宽度
     * */
    fun getScreenWidth(): Int {
        val outMetrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * Order matters: the layout is inflated before initView so views exist, initView runs before
     * getContainers so the container fields are assigned when read, and the config is loaded first
     * so saved choices decide whether defaults are applied.
     */
    init {
        HomeLogger.instance.info("BaseHomeLayout", "base init")
        getLayoutRes().takeIf {
            it != 0
        }?.apply {
            inflateLayout(this)
        }
        loadWidgetConfig()
        initView()
        getContainers()
    }

    /**
     * 获取容器
     */
    private fun getContainers() {
        var clazz: Class<*> = javaClass
        var objFields: Array<Field> = clazz.declaredFields
        HomeLogger.instance.info("BaseHomeLayout", javaClass.superclass.name)
        //获取所有子类fields
        while (clazz.superclass != null
            && clazz.superclass.name != "net.fennora.custom.home.base.BaseHomeLayout"
        ) {
            clazz = clazz.superclass
            val superClazzFields = clazz.declaredFields
            objFields = objFields + superClazzFields
        }
        for (objField in objFields) {
            if (objField.isAnnotationPresent(HomeContainer::class.java)) {
                val homeContainerAnnotation =
                    objField.getAnnotation(HomeContainer::class.java) ?: continue
                val viewName = objField.name
                val containerType = homeContainerAnnotation.sizeType
                HomeLogger.instance.info(
                    "BaseHomeLayout",
                    "key:" + viewName + " type:" + containerType.name
                )
                // A container field holding something other than a ViewGroup, including null,
                // aborts construction.
                if (objField.get(this) !is ViewGroup) {
                    throw RuntimeException("容器类型有误，需为ViewGroup的子类型")
                } else HomeLogger.instance.info("BaseHomeLayout", "is ViewGroup")
                val container = objField.get(this) as ViewGroup
                addContainerTriple(
                    viewName,
                    container,
                    ContainerProp(homeContainerAnnotation)
                )
                //注册点击事件,以及给定的默认内容
                val containerKey: String? = widgetConfig[viewName]
                HomeLogger.instance.info("BaseHomeLayout zminfdfdf ","widgetKey:  $containerKey")
                // Example: with no saved entry and defaultWidget "weather", weather is attached
                // and saved, so the next launch takes the second branch; a saved "clock" attaches
                // clock; a saved empty key attaches nothing and only an editable container gets a
                // click listener.
                if (containerKey == null
                    && homeContainerAnnotation.defaultWidget.isNotEmpty()
                    ) {//默认组件,仅首次打开
                    attachWidget(viewName, homeContainerAnnotation.defaultWidget)
                    persistWidgetConfig(viewName, homeContainerAnnotation.defaultWidget)
                }else if(containerKey !== null
                    && containerKey.isNotEmpty()){ //如果之前存在配置文件就更新
                    attachWidget(viewName, containerKey)
                }else if (homeContainerAnnotation.canEdit){
                    // containerKey is null or empty on this branch, so the hook always receives an
                    // empty widget key.
                    container.setOnClickListener { onContainerClicked(viewName, containerKey?:"")  }
                }

            } else if (objField.isAnnotationPresent(HomeContainerList::class.java)) {
                // Opens access to the field before it is read.
                objField.isAccessible = true
                val homeContainerListAnnotation =
                    objField.getAnnotation(HomeContainerList::class.java) ?: continue
                val viewName = objField.name
                val containerType = homeContainerListAnnotation.sizeType
                HomeLogger.instance.info(
                    "BaseHomeLayout",
                    "key:" + viewName + " type:" + containerType.name
                )

                objField.get(this)
                throw RuntimeException("容器列表类型有误，需为ContainerList类型")
            }
        }
    }


    /**
     * 添加容器
     */
    private fun addContainerTriple(key: String, container: ViewGroup, containerProp: ContainerProp) {
        // Keys are field names; a repeated key keeps the first registered container and props.
        for (triple in containerTriples) {
            if (triple.first == key) {
                return
            }
        }
        containerTriples.add(
            Triple(
                key,
                container,
                containerProp
            )
        )
    }

    /**
     * 布局id
     */
    open fun getLayoutRes(): Int {
        return 0
    }


    /**
     * 初始化view
     */
    open fun initView() {}

    /**
     * 初始化view
     */
    private fun inflateLayout(layoutRes: Int): View {
        HomeLogger.instance.info("BaseHomeLayout", "inflate")
        val view = LayoutInflater.from(context).inflate(layoutRes, this, true)
        return view
    }

    private fun loadWidgetConfig() {
        // Storage name "CustomHomeSdk" must match the one persistWidgetConfig writes to.
        val json = SPUtils.getInstance("CustomHomeSdk").getString(KEY_HOME_LAYOUT)
        HomeLogger.instance.info("TAG","loadWidgetConfig....."+json)
        // An empty string means nothing was saved, and widgetConfig stays an empty map.
        if (json.isNotEmpty()) {
            widgetConfig = GsonUtils.fromJson(json, HashMap::class.java) as HashMap<String, String>
        }
    }


    /**
     * 点击事件
     * @param containerKey : 属性名
     * @param widgetKey : 组件key
     * */
    open fun onContainerClicked(containerKey: String, widgetKey: String) {

    }

    companion object {

    }



    /**
     *
     * 根据容器key 组件名 绑定view
     * @param containerKey 容器标识，HomeLayout中container的属性名
     * */
    protected fun attachWidget(containerKey: String, widgetKey: String): BaseWidgetView? {
        // Throws NoSuchElementException when containerKey was never registered, and the cast below
        // throws unless the container is an InterceptFrameLayout.
        val container = containerTriples.first { it.first == containerKey }
        val parent = container.second
        val sizeType = container.third.sizeType
        val frameLayoutContainer = parent as InterceptFrameLayout
        frameLayoutContainer.isAddList=false
        frameLayoutContainer.containerKey = containerKey
        frameLayoutContainer.onLongClickListener = {
            Log.i(" zmin ","basehomelayout 长按事件触发")
            onContainerLongClicked(it.containerKey) }
        frameLayoutContainer.onClickListener = { onContainerClicked(it.containerKey, findWidgetKey(it.containerKey)) }
        frameLayoutContainer.onClickAddListListener = { onContainerAddClicked(it,it.containerKey, findWidgetKey(it.containerKey)) }

        // Old content is cleared before the factory runs, so an unknown widget key leaves the
        // container empty, returns null and records nothing in widgetViews.
        parent.removeAllViews()
        val widgetView =
            HomeWidgetFactory.createWidget(
                context,
                widgetKey
            ) ?: return null


        widgetView.mWidgetKey = widgetKey
        widgetView.mContainerKey = containerKey
        // Recorded before the size check, so a widget rejected for its size is still tracked and
        // returned even though it is never added to the container.
        widgetViews[containerKey] = widgetView

        val homeWidgetViewAnnotation = widgetView.javaClass.getAnnotation(WidgetView::class.java)
        // The widget is shown only when its WidgetView annotation lists the container's size type;
        // a missing annotation counts as a mismatch.
        val containsTypeForSize =
            homeWidgetViewAnnotation?.sizeTypes?.let { it.contains(sizeType) }
        if (containsTypeForSize == true) {
            val layoutParams =
                FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            layoutParams.setMargins(
                widgetMargin,
                0,
                widgetMargin,
                widgetMargin * 2
            )
            parent.addView(widgetView, layoutParams)
            // onResume is called only after the widget is attached to its container.
            widgetView.onResume()
        } else {
            ToastUtils.showShort("容器尺寸不对")
        }


        return widgetView

    }

    protected fun persistWidgetConfig(containerKey: String, widgetKey: String) {
        widgetConfig[containerKey] = widgetKey
        SPUtils.getInstance("CustomHomeSdk").put(KEY_HOME_LAYOUT, GsonUtils.toJson(widgetConfig))
    }

    /**
     * Returns the key of the widget attached to the container, or an empty string when none is
     * recorded.
     */
    protected fun findWidgetKey(containerKey: String): String {
        var widgetKey = ""
        for ((key, value) in widgetViews) {
            if (key == containerKey) {
                widgetKey = value.mWidgetKey
            }
        }
        return widgetKey
    }


    /**
     * 点击删除事件
     * @param containerViewName
     * */
    lateinit var onClickDelete: (String) -> Unit

    var editModeChangeListener: ((Boolean) -> Unit)? = null

    /**
     * 编辑模式
     * */
    protected var editMode: Boolean = false
        set(value) {
            // Every recorded widget gets the new mode, and the listener is invoked before the
            // backing field changes, so reading editMode inside the listener still gives the old
            // value.
            widgetViews.forEach {
                it.value.editMode = value
            }
            this.editModeChangeListener?.invoke(value)
            field = value
        }

    open fun onContainerLongClicked(containerViewName: String) {

    }

    open fun onContainerAddClicked(container: ViewGroup, containerKey: String, widgetKey: String) {

    }

    var selectView:View?=null
}
