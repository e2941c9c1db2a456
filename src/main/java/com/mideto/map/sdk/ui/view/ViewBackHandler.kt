/*
 * Sends a back press to the last-added child of a FrameLayout, but only when that child is a
 * CustomView.
 */
package com.mideto.map.sdk.ui.view

import android.widget.FrameLayout
import androidx.core.view.children

/**
 * 返回事件集中分发处理方法
 *
 * @return true 把返回事件交给上级ui
 *
 *         false 该返回事件已交给最上层的子ui（CustomView）自己处理
 */
fun FrameLayout.dispatchBackPressed(threshold: Int = 0) : Boolean {
    // With threshold 1, a lone child never receives the event.
    if (childCount > threshold) {
        val top = children.toList().last()
        if (top is CustomView<*>) {
            top.onBackPressed()
            return false
        }
    }
    return true
}
