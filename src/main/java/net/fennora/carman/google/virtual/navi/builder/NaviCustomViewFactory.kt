/*
 * Callback that creates a custom navigation View for a given Context.
 */
package net.fennora.carman.google.virtual.navi.builder

import android.content.Context
import android.view.View

/**
 * 自定义 View 工厂接口
 */
fun interface NaviCustomViewFactory {
    fun create(context: Context): View
}
