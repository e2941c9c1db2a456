/*
 * Returns a filtered copy of the receiver stretched to exactly width by height, without keeping
 * the aspect ratio.
 */
package app.group

import android.graphics.Bitmap
import android.graphics.Matrix

fun Bitmap.scaleBitmap(width: Int, height: Int): Bitmap {
    val w = this.width
    val h = this.height
    val matrix = Matrix()
    matrix.postScale(width / w.toFloat(), height / h.toFloat())
    return Bitmap.createBitmap(this, 0, 0, w, h, matrix, true)
}
