/*
 * A toast-style message shown as a positioned popup from the XPopup library. It fills the layout's
 * text view with the message and schedules its own dismissal. It also picks background and text
 * colors from the popup's dark-theme flag.
 */
package com.mideto.base.ui.view

import android.content.Context
import android.widget.TextView
import com.mideto.base.R
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.util.XPopupUtils
import net.fennora.carman.utils.L

/** Toast 封装类
 *
 * ```
 * ToastPopupView(context, "hello world").show()
 * ```
 * @param context 上下文
 * @param msg 文字
 * @param delayDismiss 显示多长时间消失
 */
class ToastPopupView(context: Context, private val msg: String, private val delayDismiss: Long = 2000L): PositionPopupView(context) {

    override fun getImplLayoutId() = R.layout.popup_toast

    override fun onCreate() {
        super.onCreate()
        val tv_msg = findViewById<TextView>(R.id.tv_msg)
        tv_msg.text = msg
        // Dismissal is scheduled here, with the delay in milliseconds (2000 by default), before
        // the colors are applied.
        delayDismiss(delayDismiss)
        // The background is a shape drawable with the popup's border radius. Dark theme gets a
        // dark background with white text, and light theme gets a light background with dark text.
        tv_msg.background = XPopupUtils.createDrawable(resources.getColor(if (popupInfo.isDarkTheme) R.color._xpopup_dark_color else R.color._xpopup_light_color),popupInfo.borderRadius)
        tv_msg.setTextColor(resources.getColor(if (popupInfo.isDarkTheme) R.color._xpopup_white_color else R.color._xpopup_dark_color))
        L.d("ToastPopupView",tv_msg.parent.parent.toString())
    }
}
