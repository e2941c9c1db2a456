package adapters

import androidx.databinding.BindingAdapter
import com.mideto.map.sdk.ui.view.common.ToolbarView

/** The map toolbar's layout attributes: its title and its right button's text. */
object ToolbarBindingAdapter {
    @JvmStatic
    @BindingAdapter("title")
    fun setTitle(toolbar: ToolbarView, title: String?) {
        toolbar.setTitle(title)
    }

    @JvmStatic
    @BindingAdapter("rightText")
    fun setRightText(toolbar: ToolbarView, text: String?) {
        toolbar.setRightBtnText(text)
    }
}
