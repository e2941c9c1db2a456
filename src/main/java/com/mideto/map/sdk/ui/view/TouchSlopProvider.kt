/*
 * Returns the context's scaled touch slop in pixels as a Float, looked up on each call.
 */
package com.mideto.map.sdk.ui.view

import android.content.Context
import android.view.ViewConfiguration

internal class TouchSlopProvider(private val context: Context) : () -> Float {
    override fun invoke(): Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
}
