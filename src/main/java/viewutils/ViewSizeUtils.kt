package viewutils

import android.view.View

/** Sizes views in pixels through their layout params. */
object ViewSizeUtils {
    fun setWidth(view: View, widthPx: Float) {
        val params = view.layoutParams ?: return
        params.width = widthPx.toInt()
        view.layoutParams = params
    }
}
