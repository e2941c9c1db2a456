/*
 * Abstract holder of a Bitmap; of() wraps the given Bitmap in a PhotoBitmapImpl.
 */
package app.places.api;

import android.graphics.Bitmap;

public abstract class PhotoBitmap {
  public static PhotoBitmap of(Bitmap paramBitmap) {
    return new PhotoBitmapImpl(paramBitmap);
  }
  
  public abstract Bitmap getBitmap();
}
