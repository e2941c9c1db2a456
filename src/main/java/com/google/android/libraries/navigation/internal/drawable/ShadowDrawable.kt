/*
 * Draws a drawable over a colored blur halo and caches the bitmap in the shared BitmapCache, keyed
 * by the drawable's constant state, the radius and the color. On a miss it rasterizes the
 * drawable's alpha, blurs it outward, tints the halo, draws the original on top and stores the
 * result.
 */
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.android.libraries.navigation.internal.acb.bl
import com.google.android.libraries.navigation.internal.graphics.BitmapCache
import com.google.android.libraries.navigation.internal.graphics.CacheKey

internal class ShadowDrawable(
  args: Args,
  private val drawable: DrawableProvider,
  private val radius: Dimension,
  private val color: ColorValue
) : DrawableProvider(args) {
  
  override fun createDrawable(context: Context): Drawable {
    val original = drawable.createDrawable(context)
    
    val radius = radius.resolve(context)
    val color = color.resolveColor(context)
    
    val bitmapCache = BitmapCache.CACHE
    val cacheKey = CacheKey(original.constantState, radius, color)
    var bitmap = bitmapCache[cacheKey] as Bitmap?
    
    if (bitmap == null) {
      val offsetLoc = IntArray(2)
      
      val originalWidth = original.intrinsicWidth
      val originalHeight = original.intrinsicHeight
      // Drawables without an intrinsic size cannot be rasterized, so they fail here with
      // IllegalArgumentException.
      require(originalWidth > 0 && originalHeight > 0) {
        bl.a(
          "The original Drawable doesn't have an intrinsic size. Drawable: %s, Width: %s, Height:%s",
          original,
          originalWidth,
          originalHeight
        )
      }
      
      // ALPHA_8 keeps only coverage, which is all the blur mask needs.
      val originalBitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ALPHA_8)
      val imageCanvas = Canvas(originalBitmap)
      original.setBounds(0, 0, originalWidth, originalHeight)
      original.draw(imageCanvas)
      
      val imagePaint = Paint()
      imagePaint.maskFilter = BlurMaskFilter(radius.toFloat(), BlurMaskFilter.Blur.OUTER)
      // Falls back to the unblurred bitmap if the mask can't be extracted
      val shadowMask = try {
        // With an OUTER blur, the mask holds only the halo outside the shape. offsetLoc receives
        // the shift that lines the mask up with the original, and the shift is negative when the
        // blur spills past the edges.
        originalBitmap.extractAlpha(imagePaint, offsetLoc)
      } catch (e: RuntimeException) {
        originalBitmap
      }
      bitmap = Bitmap.createBitmap(shadowMask.width, shadowMask.height, Bitmap.Config.ARGB_8888)
      val canvas = Canvas(bitmap)
      val colorPaint = Paint()
      // SRC_ATOP paints the color only where the mask has alpha.
      colorPaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
      canvas.drawBitmap(shadowMask, 0.0f, 0.0f, colorPaint)
      
      // Negating the offset lines the original up with the halo: an offset of (-8, -8) draws it at
      // (8, 8). After the fallback, the offset stays (0, 0).
      canvas.translate(offsetLoc[0].toFloat() * -1, offsetLoc[1].toFloat() * -1)
      original.draw(canvas)
      
      // Recycle the extracted mask and the original bitmap (no longer necessary)
      shadowMask.recycle()
      originalBitmap.recycle()
      
      bitmapCache.put(cacheKey, bitmap)
    }
    return BitmapDrawable(context.resources, bitmap)
  }
}
