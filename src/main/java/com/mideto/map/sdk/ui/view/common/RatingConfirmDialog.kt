/*
 * Shows a rating confirmation dialog. If MapManager has a rating handler, the request goes to that
 * handler. Otherwise a RatingBarConfirmPopupView is built on the top activity and shown through
 * XPopup. Confirm passes the popup's current rating to confirmListener, and cancel runs the
 * optional cancelAction.
 */
package com.mideto.map.sdk.ui.view.common

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import app.dialog.XPopupUtil
import app.binding.ids.MapManager

import com.blankj.utilcode.util.ActivityUtils
import com.mideto.map.sdk.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

fun XPopupUtil.showRatingConfirm( context: Context, title: CharSequence? = null, confirmText: CharSequence? = null, cancelText: CharSequence? = null, bindLayoutId: Int = 0, cancelAction: (() -> Unit)? = null, confirmListener: (Float) -> Unit) {
    val handler = MapManager.ratingHandler
    // A registered rating handler replaces the XPopup dialog entirely and bindLayoutId is not
    // passed to it; 0 keeps the popup's own layout.
    val popupView =  if (handler ==null){
        RatingBarConfirmPopupView(ActivityUtils.getTopActivity(), bindLayoutId).apply {
            setTitleContent(title, null, null)
            setListener({ invokeConfirmWithRating(confirmListener, this) }, { invokeCancel(cancelAction) })
        }
    }else{
       // The early return skips the XPopup builder below, so none of its width, theme or
       // button-text settings apply to the handler's dialog.
       return handler.showRatingConfirm(title, confirmText, cancelText, confirmListener, cancelAction)
    }

    // The popup is attached to the top activity; the context parameter is used only to resolve the
    // 240dp maximum width. Back press dismisses the popup, but a touch outside does not.
    XPopup.Builder(ActivityUtils.getTopActivity())
            .maxWidth(context.resources.getDimensionPixelSize(R.dimen.dp_240))
            .isDarkTheme(MapManager.darkMode)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .asCustom(popupView)
            .apply { post { bindButtonTexts(this, cancelText, confirmText) } }
            .show()
}

private fun invokeConfirmWithRating(confirmListener: (Float) -> Unit ,popupView: RatingBarConfirmPopupView) {
    // The rating is read when confirm is clicked, not when the popup is built.
    confirmListener.invoke(popupView.rating)
}

private fun invokeCancel(cancelAction: (() -> Unit)?) {
    cancelAction?.invoke()
}

/**
 * Both buttons are forced to one line with an end ellipsis. A null text keeps the layout's default
 * label.
 */
private fun bindButtonTexts(view: BasePopupView,
                            cancelText: CharSequence?,
                            confirmText: CharSequence?) {
    view.findViewById<TextView>(com.lxj.xpopup.R.id.tv_cancel).apply {
        setLines(1)
        ellipsize = TextUtils.TruncateAt.END
        if (cancelText != null) {
            text = cancelText
        }
    }
    view.findViewById<TextView>(com.lxj.xpopup.R.id.tv_confirm).apply {
        setLines(1)
        ellipsize = TextUtils.TruncateAt.END
        if (confirmText != null) {
            text = confirmText
        }
    }
}
