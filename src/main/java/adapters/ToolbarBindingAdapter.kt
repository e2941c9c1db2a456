package adapters

import androidx.databinding.BindingAdapter
import com.mideto.map.sdk.ui.view.common.ToolbarView

/** The map toolbar's layout attributes: its title, its right button's text and its search field. */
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

    @JvmStatic
    @BindingAdapter("showEditText")
    fun setShowEditText(toolbar: ToolbarView, show: Boolean) {
        toolbar.showEditText(show)
    }
}
