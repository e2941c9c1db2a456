/*
 * Builds a one-key pattern for a line and a texture scale tied to the tile's zoom; factor and
 * shift scale texture coordinates about their centre.
 */
package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import com.google.android.libraries.geo.mapcore.internal.model.TileInfo;
import com.google.android.libraries.geo.mapcore.renderer.PatternBitmap;

import objectintmaps.ConnectionFactory;

/** A line drawable whose pattern is scaled for a specific zoom level. */
final class ZoomedLineDrawable extends BaseLineDrawable {

  private final float width;

  /** Creates a new zoom-specific line drawable with the given pattern and width. */
  public ZoomedLineDrawable(PatternBitmap pattern, float width) {
    super(pattern);
    this.width = width;
  }

  static ZoomedLineDrawable create(Line line, TileInfo info) {
    float scale = Math.max(line.scale, 1f);
    LineKey key = line.key;
    // Pattern runs are 2*(count/16): a count of 32 gives 4.
    int toppixel = key.getCount() / 16;
    PatternBitmap pattern =
        BaseLineDrawable.createPattern(ConnectionFactory.singleton(key, 0), scale, toppixel + toppixel, false);
    int mipmapIndex = Math.max(info.getZoom(), 4);
    int tileSize = 256 << mipmapIndex;
    // Zoom is clamped to at least 4: count 32 at zoom 4 gives 2048/32/4096 = 0.015625.
    float width = 2048f / key.getCount() / tileSize;
    return new ZoomedLineDrawable(pattern, width);
  }

  @Override
  public float getScale() {
    return width;
  }

  @Override
  public float getOffset(LineKey key) {
    return 0f;
  }

  @Override
  public float getFactor(int zoom) {
    return (float) (1 + zoom / 1.3333334f);
  }

  @Override
  public float getShift(int zoom) {
    // Keeps the centre fixed: factor 4 at zoom 4 gives a shift of -1.5, and 0.5*4 - 1.5 = 0.5.
    return 0.5f * (1 - getFactor(zoom));
  }

}
