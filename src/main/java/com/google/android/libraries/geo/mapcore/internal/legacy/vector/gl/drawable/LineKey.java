package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import com.google.android.libraries.geo.mapcore.internal.model.LineStyle;
import com.google.android.libraries.geo.mapcore.internal.model.StrokeSegment;

import java.util.Arrays;

/** Identifies a line stroke element by its kind and style; equality uses the stroke segments. */
abstract class LineKey {

  public LineKey() {}

  /** Returns the style represented by this line key. */
  public abstract LineStyle getStyle();

  /** Returns the stroke kind represented by this line key. */
  public abstract ScreenSize getKind();

  /** Returns the number of rows this key occupies. */
  public abstract int getCount();

  /** Returns whether the underlying line key represents a multi-part stroke. */
  public final boolean isMultiPart() {
    return getCount() > 1;
  }

  /** Returns the stroke segments of the style that match this key's kind. */
  public final StrokeSegment[] getSegments() {
    // AREA_STROKE and VOLUME_STROKE use their own arrays; every other kind uses the plain strokes.
    if (getKind() == ScreenSize.AREA_STROKE) {
      return getStyle().areaStrokes;
    } else if (getKind() == ScreenSize.VOLUME_STROKE) {
      return getStyle().volumeStrokes;
    }
    return getStyle().strokes;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LineKey) {
      LineKey other = (LineKey) o;
      // Kind and style are not compared directly: keys whose chosen segments are equal count as
      // one key and share one pattern index.
      return Arrays.equals(getSegments(), other.getSegments());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Built from the same segments as equals, so equal keys hash alike.
    return Arrays.hashCode(getSegments());
  }
}
