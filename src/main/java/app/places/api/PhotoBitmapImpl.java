package app.places.api;

import android.graphics.Bitmap;

/**
 * A fetched photo of a place as a bitmap.
 */
final class PhotoBitmapImpl extends PhotoBitmap {
  private final Bitmap bitmap;

  PhotoBitmapImpl(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  public Bitmap getBitmap() {
    return bitmap;
  }
}
