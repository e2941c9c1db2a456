/*
 * Radio button that, after the normal measure pass, sets its top padding so a top drawable sits
 * vertically centred in the measured height.
 */
package com.mideto.map.sdk.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RadioButton

@SuppressLint("AppCompatCustomView")
class CenterDrawableRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RadioButton(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val drawables = compoundDrawables
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the top drawable.
        val d = drawables[1]
        if (d != null) {
            // Top padding that centres the top drawable vertically
            val top = (measuredHeight - d.bounds.height()) / 2
            // For example, a 100 px tall button with a 40 px drawable gets a top padding of (100 -
            // 40) / 2 = 30.
            setPadding(paddingLeft, top, paddingRight, paddingBottom)
        }
    }
}
