/*
 * Displays a supplied bitmap with close, save, explore and share buttons, all wired up in the
 * constructor. showExplore is bound to the layout's shareEnabled variable. Every button path
 * except share calls finish() right away. Save writes the bitmap to the gallery as JPEG, and
 * explore runs the optional callback.
 */
package com.mideto.map.sdk.ui.view.track

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import app.dialog.XPopupUtil
import app.group.MarkerDrawables
import app.map.MapResourceUtil
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewShareImageBinding
import com.mideto.map.sdk.ui.view.CustomView

@SuppressLint("ViewConstructor")
class ShareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    bitmap: Bitmap,
    showExplore: Boolean,
    onExploreClickListener: (() -> Unit)? = null
) :
    CustomView<ViewShareImageBinding>(context, attrs) {

    init {
        inflate(R.layout.view_share_image)
        mBinding.shareEnabled = showExplore
        mBinding.shareImage.setImageBitmap(bitmap)
        mBinding.shareClose.setOnClickListener {
            finish()
        }
        mBinding.shareSave.setOnClickListener {
            // The toast and finish() come right after this call returns.
            MarkerDrawables.saveToGallery(context, bitmap, "image/jpg", Bitmap.CompressFormat.JPEG)
            XPopupUtil.showToastRes(R.string.share_save_success)
            finish()
        }
        mBinding.shareExplore.setOnClickListener {
            // finish() runs before the caller's callback, so the callback runs after this view has
            // already been finished.
            finish()
            onExploreClickListener?.invoke()
        }
        mBinding.shareBtn.setOnClickListener {
            // The file is named after the current time in milliseconds, so shares made in
            // different milliseconds get distinct names.
            val file = MarkerDrawables.run { bitmap.saveBitmapToFile(
                System.currentTimeMillis().toString(),
                MapResourceUtil.getShareDir(context)
            ) }

            // Hand the saved image to the host app; it reports back once sharing is done
            file?.apply {
                // finish() is called only from this completion lambda. If the file is null, or no
                // view or callback is set, or the host never calls back, nothing is shown and the
                // view stays.
                midetoMapView?.shareImageCallback?.invoke(file) {
                    XPopupUtil.showToastRes(R.string.share_success)
                    finish()
                }
            }
        }
    }


    companion object {
        private const val TAG = "ShareImageView"
    }
}
