package com.mideto.map.sdk.ui.view.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.mideto.map.sdk.R

/**
 * Five stars showing a rating from 0 to 5; a tap on a star rates that many and tells the listener.
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: ((Float) -> Unit)? = null

    var rating = 0f
        private set

    init {
        orientation = HORIZONTAL
        val size = resources.getDimensionPixelSize(R.dimen.dp_20)
        for (i in 1..5) {
            addView(ImageView(context).apply {
                setOnClickListener {
                    setStar(i.toFloat())
                    listener?.invoke(rating)
                }
            }, LayoutParams(size, size))
        }
        setStar(0f)
    }

    /** Shows the rating: a star is full when the rating reaches it (half ratings round up). */
    fun setStar(star: Float) {
        rating = star.coerceIn(0f, 5f)
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(if (i < Math.ceil(rating.toDouble())) R.drawable.ic_star_full else R.drawable.ic_star_empty)
        }
    }

    fun setOnRatingChangedListener(listener: (Float) -> Unit) {
        this.listener = listener
    }
}
