/*
 * Extends the library confirm popup with a rating bar placed inside its content layout. The latest
 * rating is kept in rating for the caller to read. It stays 0 until the user moves the bar.
 */
package com.mideto.map.sdk.ui.view.common

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.PopupRatingBarBinding
import com.lxj.xpopup.impl.ConfirmPopupView

class RatingBarConfirmPopupView(context: Context, bindLayoutId: Int) :
    ConfirmPopupView(context, bindLayoutId) {
    var mBinding: PopupRatingBarBinding? = null
    var rating = 0f

    override fun onCreate() {
        super.onCreate()
        mBinding = DataBindingUtil.inflate<PopupRatingBarBinding>(
            LayoutInflater.from(context),
            R.layout.popup_rating_bar,
            this,
            false
        )
        mBinding!!.ratingBar.setOnRatingChangedListener { rating -> this.rating = rating }
        val group = contentView as LinearLayout
        // Index 1 puts the bar after the layout's first existing child. The cast fails if
        // contentView is not a LinearLayout.
        group.addView(mBinding!!.root, 1)
    }
}
