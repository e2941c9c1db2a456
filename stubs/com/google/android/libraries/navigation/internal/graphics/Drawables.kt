// Stand-in for the Google Navigation SDK's graphics helpers (not served): the placeholder, scaled
// and mirrored drawables and the shared bitmap cache. Only the members that the SDK's rewritten
// internals in this tree call.
package com.google.android.libraries.navigation.internal.graphics

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.util.LruCache

/** What shows while the real drawable is not there yet: a light grey fill. */
class PlaceholderDrawable : ColorDrawable(Color.LTGRAY)

/** A drawable with a given intrinsic size. */
class ScaledDrawable(drawable: Drawable, private val width: Int, private val height: Int) :
    DrawableWrapper(drawable) {
    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height
}

/** Draws its drawable mirrored left to right. */
class MirroredDrawable(drawable: Drawable) : DrawableWrapper(drawable) {
    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.scale(-1f, 1f, bounds.exactCenterX(), bounds.exactCenterY())
        super.draw(canvas)
        canvas.restoreToCount(save)
    }
}

/** The key of a rendered bitmap: what it was made from. */
data class CacheKey(val source: Any?, val size: Int, val color: Int)

/** Rendered bitmaps shared by the drawables. */
class BitmapCache private constructor() : LruCache<Any, Any>(64) {
    companion object {
        @JvmField val CACHE = BitmapCache()
    }
}
