/*
 * Turns a list of lines into extruded polyline vertex groups and one draw command per non-empty
 * group. create gathers stroke extras and fills vertex builders, opening a new builder before the
 * running count reaches 65536. It then builds the non-empty builders, adds a command per group to
 * output, and releases every builder. The returned object keeps the groups and lines for vertex
 * and byte accounting.
 */
package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import com.google.android.libraries.geo.mapcore.internal.model.TileInfo;
import com.google.android.libraries.geo.mapcore.internal.vector.gl.GeometryUtil;
import com.google.android.libraries.geo.mapcore.internal.vector.gl.VertexBuilder;
import com.google.android.libraries.geo.mapcore.renderer.BuilderParams;
import com.google.android.libraries.geo.mapcore.renderer.IndoorType;
import com.google.android.libraries.geo.mapcore.renderer.LineRenderable;
import com.google.android.libraries.geo.mapcore.renderer.RenderTarget;
import com.google.android.libraries.geo.mapcore.renderer.RenderType;
import com.google.android.libraries.geo.mapcore.renderer.TransitType;
import com.google.android.libraries.geo.mapcore.renderer.DrawGroup;
import com.google.android.libraries.navigation.internal.context.RenderContext;
import com.google.android.libraries.navigation.internal.drawing.StyleKeyKVMesh;
import com.google.android.libraries.navigation.internal.geometry.PolylineSegment;
import com.google.android.libraries.navigation.internal.geometry.VertexOffset;
import com.google.android.libraries.navigation.internal.render.DrawQueue;
import com.google.android.libraries.navigation.internal.style.StrokeExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the vertex groups built for a list of lines and creates the draw commands that render
 * them.
 */

public final class LaunchHandler implements AnnotationValue {

  /** For density-specific styling, the device's visual density scale ratio. */
  public static float density = 1f;

  /** The vertex groups underlying this render feature. */
  public final ArrayList<DrawGroup> groups;

  /**
   * Read only by getByteSize.
   */
  private final List<Line> lines;
  /**
   * Supplies per-key extrusion scale and offset; its pattern is bound as texture 0 on every
   * command.
   */
  public final BaseLineDrawable drawable;

  private LaunchHandler(List<Line> lines, BaseLineDrawable drawable) {
    this.groups = new ArrayList<DrawGroup>(2);
    this.lines = lines;
    this.drawable = drawable;
  }

  /**
   * Builds vertex groups for the given lines and adds a draw command for each non-empty group to
   * {@code output}.
   */
  public static LaunchHandler create(
      GeometryUtil tags,
      TileInfo context,
      StyleSource perm,
      BuilderParams params,
      List<Line> lines,
      BaseLineDrawable drawable,
      RenderType factory,
      RenderContext priority,
      RenderTarget texture,
      LineRenderable renderer,
      List output,
      List<StrokeExtra> extras) {
    LaunchHandler data = new LaunchHandler(lines, drawable);

    // Collect the stroke extras of all lines.
    for (Line line : lines) {
      StrokeExtra extra = line.extra;
      if (extra != null) {
        extras.add(extra);
      }
    }

    // Zoom is clamped to at least 4 and doubles the width per level: maxScale 3 at zoom 10 gives
    // scale 3072, so a half-width of 1536 is passed to extrusion.
    int zoom = Math.max(context.getZoom(), 4);
    // maxScale is at least 1; for example, 2.2 at density 2 rounds 4.4 up to 5.
    float maxScale = (float) Math.ceil(Line.maxScale(lines) * density);
    float scale = maxScale * (1 << zoom);

    // Worst-case vertex total over all segments, passed as the capacity of every builder.
    int count = 0;
    for (Line line : lines) {
      for (PolylineSegment matchData : line.segments) {
        count += GeometryUtil.getMaxVerticesForExtrudedPolyline(matchData);
      }
    }

    ArrayList<VertexBuilder> groups = new ArrayList<>(2);
    // Uses the unclamped zoom.
    int flags = (context.getZoom() > 6 ? 1 : 2);
    int used = 0;
    VertexBuilder builder =
        tags.getBuilder("line_group", flags | 0x50, true, 0, count, params);
    groups.add(builder);

    for (Line line : lines) {
      for (PolylineSegment segment : line.segments) {
        // A segment with 101 points reserves 500; if that would bring used to 65536 or more, the
        // whole segment goes to a fresh builder and used restarts, so no segment spans two
        // builders.
        int needed = (segment.getPointCount() - 1) * 5;
        if (used + needed >= 65536) {
          builder =
              tags.getBuilder(
                  "line_group", flags | 0x50, true, 0, count, params);
          groups.add(builder);
          used = 0;
        }
        used += needed;
        LineKey key = line.key;
        // Segments with fewer than two points are counted but not extruded.
        if (segment.getPointCount() >= 2) {
          tags.addExtrudedPolyline(
              segment,
              0.5f * scale,
              new VertexOffset(0, 0),
              data.drawable.getScale(),
              data.drawable.getOffset(key),
              key.isMultiPart(),
              builder);
        }
      }
    }

    // Build every non-empty builder and add the result to the group list.
    int gate = 0;
    int f = 0;
    // f counts only added groups, so get(f) is the group just added; empty builders add nothing.
    for (int j = 0; j < groups.size(); j++) {
      VertexBuilder built = groups.get(j);

      if (built.vertexCount > 0) {
        gate += built.vertexCount;
        data.groups.add(built.build(4));
        data.groups.get(f).setReady(true);
        f++;
      }
    }

    // Create a draw command for each group.
    if (gate != 0) {
      boolean overlap = false;
      // Overlap is enabled for every render type except transit and indoor lines.
      if (factory != TransitType.TRANSIT && factory != IndoorType.INDOOR_LINES) {
        overlap = true;
      }

      for (DrawGroup group : data.groups) {
        StyleKeyKVMesh tile = new StyleKeyKVMesh(factory, context.styleKey, perm.style, renderer, overlap);
        // Capacity for a label that is never built.
        int keyLength = String.valueOf(context.styleKey).length();
        int idLength = String.valueOf(group.id).length();
        new StringBuilder(keyLength + 8 + idLength);
        tile.setVertexGroup(group);
        tile.setTexture(0, data.drawable.pattern);
        tile.setDepthTest(false);
        // Without a priority context one blend pair is used; with one, another pair and a
        // translucent mark are used, and the target is registered with the context's queue, which
        // is then invalidated.
        if (priority == null) {
          tile.setBlendFunc(1, 771);
        } else {
          tile.setBlendFunc(770, 771);
          tile.markTranslucent();
          priority.targets.add(texture);
          DrawQueue queue = priority.queue;
          queue.register(priority);
          queue.invalidate();
        }
        tile.setTarget(texture);
        output.add(tile);
      }
    }

    // Release all builders.
    for (VertexBuilder extra : groups) {
      // Empty builders are released too, after all groups are built.
      extra.release();
    }
    return data;
  }

  @Override
  public int getVertexCount() {
    int size = 0;
    for (DrawGroup group : this.groups) {
      size += group.vertexCount;
    }
    return size;
  }

  @Override
  public int getByteSize() {
    // Fixed estimate of 608 base, 208 per line, 160 plus 4 per coordinate for each segment, and 24
    // per stroke segment; one line with one 10-coordinate segment and two strokes gives
    // 608+208+200+48 = 1064.
    int size = 19 * 32;

    for (Line l : lines) {
      int segmentSize = 13 * 16;
      for (PolylineSegment s : l.segments) {
        segmentSize += (10 * 16) + (s.coordinates.length * 4);
      }
      int styleSize = l.key.getSegments().length * 24;
      size += segmentSize + styleSize;
    }

    return size;
  }
}
