/*
 * Draws one line of watermark text across the center of the view, tilted by a fixed angle, with a
 * translucent bold paint. The paint is set up once in init, and onDraw skips drawing while the
 * text is empty.
 */
package com.mideto.base.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.mideto.base.R

/**
 * 程序版本号水印
 */

class VersionWaterMarkView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    //水印旋转角度
    private val watermarkRotation: Int = 360 - 15
    //水印画笔
    private val watermarkPaint: Paint
    //水印内容
    private var watermarkText: String? = null

    init {
        // 使view不可获取焦点
        setFocusable(false);
        setFocusableInTouchMode(false);

        // 水印画笔
        watermarkPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // An alpha of 80 out of 255 makes the gray roughly one third opaque.
        watermarkPaint.setColor(Color.argb(80, 192, 192, 192))
        watermarkPaint.setTextSize(resources.getDimension(R.dimen.dp_48)) // 画笔字体大小
        watermarkPaint.setTextAlign(Paint.Align.CENTER) // 文字对齐方式
        watermarkPaint.setTypeface(Typeface.DEFAULT_BOLD)
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn while watermarkText is null or empty.
        if (!TextUtils.isEmpty(watermarkText)) {
            canvas.save()

            // 绘制水印到中间：先移动画布到中间再旋转，绘制完用save和restore回到原来的状态
            canvas.translate((getWidth() / 2).toFloat(),(getHeight() / 2).toFloat())
            canvas.rotate(watermarkRotation.toFloat())

            // With CENTER alignment, the text is centered horizontally on the pivot. A y of 0 puts
            // its baseline at the center, so the glyphs sit just above it.
            canvas.drawText(watermarkText!!, 0f, 0f, watermarkPaint)
            canvas.restore()
        }
    }
}
