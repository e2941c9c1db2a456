package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import com.google.android.libraries.geo.mapcore.internal.model.LineData;
import com.google.android.libraries.geo.mapcore.internal.model.LineStyle;
import com.google.android.libraries.geo.mapcore.internal.model.StrokeSegment;
import com.google.android.libraries.geo.mapcore.renderer.LineRenderable;
import com.google.android.libraries.navigation.internal.geometry.PolylineSegment;
import com.google.android.libraries.navigation.internal.style.StrokeExtra;

import java.util.List;

/**
 * Holds the geometry and style key of a line. Multiple lines can be rendered as a single drawable
 * with a {@link LaunchHandler}.
 */
public final class Line {
  public final PolylineSegment[] segments;
  public final LineKey key;
  public final LineRenderable renderable;
  public final float scale;

  public final StrokeExtra extra;

  public Line(
      LineData data,
      LineStyle style,
      LineRenderable renderable,
      ScreenSize kind) {
    this.segments = data.segments;
    this.key = new StyledLineKey(style, kind);
    this.renderable = renderable;

    // Scale is the full width the strokes span, twice the farthest stroke edge from the centre
    // line. A stroke at offset 2 with width 4 reaches 4, giving 8; no strokes give 0.
    float scale = 0f;
    for (StrokeSegment seg : key.getSegments()) {
      float len = Math.abs(seg.offset) + 0.5f * seg.width;
      if (len > scale) {
        scale = len;
      }
    }
    this.scale = 2 * scale;
    this.extra = data.strokeExtra;
  }

  public LineStyle getStyle() {
    return ((SimpleLineKey) key).style;
  }

  /** Returns the largest scale among the given lines, and at least 1. */
  public static float maxScale(List<Line> lines) {
    // Starting at 1 makes an empty list, or lines all narrower than 1, return 1.
    float scale = 1f;
    for (Line line : lines) {
      scale = Math.max(scale, line.scale);
    }
    return scale;
  }
}
