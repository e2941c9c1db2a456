/*
 * Gives each distinct line key its own pair of rows in a pattern of doubled height, and maps a key
 * to the texture offset of its row; scale, factor and shift are constant, so zoom leaves texture
 * coordinates unchanged.
 */
package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import com.google.android.libraries.geo.mapcore.renderer.BitmapHolder;
import com.google.android.libraries.geo.mapcore.renderer.PatternBitmap;

import java.util.List;

import objectintmaps.ConnectionManager;
import objectintmaps.LinkedIndexMap;

/** A line drawable whose pattern holds one row group per distinct line key. */
final class AppStatusProvider extends BaseLineDrawable {

  /**
   * Line key to row index, as passed to createPattern.
   */
  private final ConnectionManager keys;
  private final int height;

  private AppStatusProvider(PatternBitmap pattern, ConnectionManager keys, int height) {
    super(pattern);
    this.keys = keys;
    this.height = height;
  }

  /** Creates a drawable for the distinct keys of the given lines, indexed in order. */
  static AppStatusProvider fromLines(List<Line> lines) {
    float scale = Line.maxScale(lines);
    LinkedIndexMap keys = new LinkedIndexMap();
    for (Line line : lines) {
      LineKey key = line.key;
      // Equal keys (same stroke segments) keep their first index, so indices run 0, 1, 2 without
      // gaps.
      if (!keys.containsKey(key)) {
        keys.put(key, keys.size());
      }
    }
    return fromManager(keys, scale);
  }

  /** Creates a drawable for the given indexed keys. */
  static AppStatusProvider fromManager(
      ConnectionManager keys, float scale) {
    // Passing true doubles the pattern height, giving two rows per key.
    PatternBitmap pattern = BaseLineDrawable.createPattern(keys, scale, keys.size(), true);
    BitmapHolder holder = pattern.holder;
    com.google.android.libraries.navigation.internal.acb.ap.q(holder);
    return new AppStatusProvider(pattern, keys, holder.height);
  }

  @Override
  public float getScale() {
    return 0;
  }

  @Override
  public float getOffset(LineKey key) {
    com.google.android.libraries.navigation.internal.acb.ap.j(keys.containsKey(key));
    int index = keys.getInt(key);
    // Row 2*index+1 is where createPattern draws a one-row solid key: index 2 with height 8 gives
    // 5/8.
    return (index + index + 1f) / height;
  }

  @Override
  public float getFactor(int zoom) {
    return 1;
  }

  @Override
  public float getShift(int zoom) {
    return 0;
  }
}
