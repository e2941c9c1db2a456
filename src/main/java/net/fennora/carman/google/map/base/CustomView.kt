/*
 * Base FrameLayout that inflates a data-bound layout into itself during construction, then runs
 * initView, and logs attach and detach under the subclass's selfTag.
 */
package net.fennora.carman.google.map.base

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.click.SingleClickListener

import net.fennora.carman.utils.L

abstract class CustomView<V : ViewDataBinding> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var mBinding : V

    abstract fun getLayoutId(): Int

    init {
        // getLayoutId and initView run inside the base constructor, before subclass property
        // initializers, so they must not rely on subclass fields.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(), this, true)
        initView(context)
    }

    abstract fun selfTag(): String?

    fun isMirror(): Boolean {
        // Any context that is not an Activity counts as mirror.
        return context !is Activity
    }

    public override fun onAttachedToWindow() {
        L.d(selfTag(), "${this::class.java.simpleName} >>> onAttachedToWindow")
        super.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        L.d(selfTag(), "${this::class.java.simpleName} >>> onDetachedFromWindow")
        super.onDetachedFromWindow()
    }

    open fun initView(context: Context) {}

    fun View.setOnSingleClickListener(action: (View) -> Unit) {
        this.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                // v!! throws if a null view is ever passed in.
                action.invoke(v!!)
            }
        })
    }


}
