/*
 * Base FrameLayout for SDK screens that inflate a data-binding layout, stack inside a parent
 * FrameLayout and follow the host lifecycle. Attaching to a window registers an observer on the
 * view tree's lifecycle owner, whose pause forwards to onPause, and detaching removes it. finish
 * removes the view from its FrameLayout parent, calls onDestroy, then lets the new top CustomView
 * restore its toolbar. Theme updates invalidate the binding and reach nested CustomViews. inflate
 * must run before onThemeUpdate, since mBinding has no value until then.
 */
package com.mideto.map.sdk.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner

import com.blankj.utilcode.util.KeyboardUtils
import com.mideto.map.sdk.ui.view.common.ClearEditTextView
import com.mideto.map.sdk.ui.view.common.ToolbarView
import com.mideto.map.sdk.ui.view.group.GroupDestinationFloatingView
import com.mideto.map.sdk.ui.view.group.GroupFloatingView
import com.mideto.map.sdk.ui.view.search.SearchCollectView
import com.mideto.map.sdk.ui.view.search.SearchHistoryView
import com.mideto.map.sdk.ui.view.search.SearchNearbyView

import net.fennora.carman.utils.L

abstract class CustomView<V : ViewDataBinding> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, open val toolbar: ToolbarView? = null) : FrameLayout(context,attrs) {

    companion object {
        private const val TAG = "CustomView"
    }

    /**
     * Keeps the exact observer added in observeLifecycle so stopObservingLifecycle can remove that
     * same instance; null while detached or when no lifecycle owner was found.
     */
    private var lifecycleObserver: LifecycleObserver? = null

    /**
     * Assigned only by inflate; reading it earlier throws UninitializedPropertyAccessException.
     */
    open lateinit var mBinding: V

    /**
     * The default listener pops this view via onBackPressed. Only later assignments are pushed to
     * the toolbar; the initial default is not.
     */
    var backClickListener: View.OnClickListener = OnClickListener { onBackPressed() }
        set(value) {
            field = value
            toolbar?.setOnBackClickListener(field)
        }

    /**
     * Walks up at most 10 parents. A found MidetoMapView is cached, but a null result is not, so
     * later reads search again, for example once the view has been attached.
     */
    var midetoMapView: MidetoMapView? = null
        get() {
            if (field != null) return field
            var iteration = 0
            var parent: ViewParent? = parent
            // Stops at a MidetoMapView, at the top of the hierarchy, or after 10 hops, so the
            // eleventh ancestor is the last one checked and a MidetoMapView twelve levels up is
            // not found.
            while (iteration < 10 && parent != null && parent !is MidetoMapView) {
                parent = parent.parent
                iteration++
            }
            field = parent as? MidetoMapView
            return field
        }

    /**
     * The getter ignores the stored value and returns the map view's identity, or -1 when no
     * MidetoMapView is found.
     */
    var identity = -1
        get() = midetoMapView?.identity ?: -1

    open fun onStop() {
        L.d(TAG, "${javaClass.simpleName} >>> onStop")
    }

    open fun onStart() {
        L.d(TAG, "${javaClass.simpleName} >>> onStart")
    }

    open fun onResume() {
        L.d(TAG, "${javaClass.simpleName} >>> onResume")
    }

    /**
     * onPause 回调.
     */
    open fun onPause() {
        L.d(TAG, "${javaClass.simpleName} >>> onPause")
        // Hides the keyboard and drops focus from any focused edit field when the host pauses.
        clearFocusAndHideKeyboard(this)
    }

    /**
     * onDestroy 回调.
     */
    open fun onDestroy() {
        L.d(TAG, "${javaClass.simpleName} >>> onDestroy")
    }

    open fun setToolbarView() {
    }

    open fun finish() {
        // Only a FrameLayout parent is handled; with any other parent, or none, nothing is removed
        // and onDestroy is not called.
        if (parent is FrameLayout) {
            (parent as FrameLayout).let { frameLayout ->
                frameLayout.removeView(this)
                onDestroy()
                // After removal the last child is the topmost view; if it is a CustomView it
                // re-applies its own toolbar.
                if (frameLayout.childCount > 0) {
                    if (frameLayout.children.last() is CustomView<*>) {
                        (frameLayout.children.last() as CustomView<*>).setToolbarView()
                    }
                }
            }
        }
    }

    open fun onBackPressed(): Boolean {
        finish()
        return true
    }

    open fun onThemeUpdate() {
        L.d(TAG, "${javaClass.simpleName} >>> onThemeUpdate")
        mBinding.invalidateAll()
        // Every descendant CustomView, at any depth, is reached and gets onThemeUpdate.
        children.forEach {
            traverseCustomViews(it)
        }
    }

    private fun traverseCustomViews(view: View) {
        if (view is CustomView<*>) {
            view.onThemeUpdate()
        }
        if (view is ViewGroup) {
            (0 until view.childCount).forEach {
                val childView = view.getChildAt(it)
                traverseCustomViews(childView)
            }
        }
    }

    /**
     * 隐藏键盘.
     * 接收者为当前编辑的 EditText
     */
    fun EditText.hideSoftInput() {
        // The MidetoMapView callback takes priority; KeyboardUtils is used only when no callback
        // is found.
        midetoMapView?.editTextDetachCallback?.apply {
            invoke(this@hideSoftInput)
        } ?: KeyboardUtils.hideSoftInput(this)
    }

    /**
     * The extension compiles to a JVM method taking an EditText, the same signature as this one,
     * so the distinct JVM name avoids the clash.
     */
    @JvmName("hideSoftInputOf")
    fun hideSoftInput(editText: EditText) = editText.hideSoftInput()

    /**
     * 当前 Activity 的键盘可见时隐藏键盘.
     */
    fun hideSoftInput() {
        // Only a context that is itself an Activity is handled; any other context makes this a
        // no-op.
        if (context is Activity) {
            val activity = context as Activity
            if (KeyboardUtils.isSoftInputVisible(activity)) {
                KeyboardUtils.hideSoftInput(activity)
            }
        }
    }

    /**
     * 递归清除所有的焦点，以及隐藏掉键盘.
     * @param view ViewGroup
     */
    private fun clearFocusAndHideKeyboard(view: ViewGroup) {
        val size = view.childCount
        if (size > 0) {
            for (i in 0 until size) {
                // Only the first matching branch runs, so a view matched as an edit field is not
                // searched further, and only ViewGroups are descended into.
                when (val child = view.getChildAt(i)) {
                    is ClearEditTextView -> {
                        if (child.hasFocus()) {
                            KeyboardUtils.hideSoftInput(child)
                            child.clearFocus()
                        }
                    }
                    is EditText -> {
                        if (child.hasFocus()) {
                            KeyboardUtils.hideSoftInput(child)
                            child.clearFocus()
                        }
                    }
                    is ViewGroup -> {
                        clearFocusAndHideKeyboard(child)
                    }
                }
            }
        }
    }

    fun inflate(layoutRes: Int) {
        // Passing this as the parent with attach set to true adds the inflated root as a child of
        // this FrameLayout.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, this, true)
        // The listed floating and search views do not get the consuming listener, so touches
        // outside their content reach the views below.
        if (!(this is OnlineFloatingView || this is OfflineFloatingView || this is NavigationView || this is GroupFloatingView || this is GroupDestinationFloatingView || this is SearchCollectView || this is SearchHistoryView || this is SearchNearbyView)) {
            // 消费所有触摸事件，避免穿透到下层视图
            setOnTouchListener { _, _ -> true }
        }
    }

    override fun onAttachedToWindow() {
        L.d(TAG, "${javaClass.simpleName} >>> onAttachedToWindow")
        super.onAttachedToWindow()
        // Registration happens on each attach and is undone in onDetachedFromWindow, so
        // reattaching adds one fresh observer.
        observeLifecycle()
    }

    /**
     * 停止观察容器生命周期
     */
    override fun onDetachedFromWindow() {
        L.d(TAG, "${javaClass.simpleName} >>> onDetachedFromWindow")
        stopObservingLifecycle()
        super.onDetachedFromWindow()
    }

    /**
     * 观察容器生命周期
     */
    private fun observeLifecycle() {
        val lifecycle = ViewTreeLifecycleOwner.get(this).let {
            if (it == null) {
                // Without a lifecycle owner no observer is registered, and onPause runs only when
                // called directly.
                return
            }
            return@let it.lifecycle
        }
        object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                this@CustomView.onPause()
            }
        }.let {
            lifecycleObserver = it
            lifecycle.addObserver(it)
        }
    }

    private fun stopObservingLifecycle() {
        val lifecycle = ViewTreeLifecycleOwner.get(this)?.lifecycle
        // Removal uses the current owner's lifecycle; if none is found, the observer reference is
        // simply dropped.
        lifecycleObserver?.let { lifecycle?.removeObserver(it) }
        lifecycleObserver = null
    }
}
