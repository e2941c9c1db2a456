/*
 * Turns the buildings of one tile into vertex and index arrays and wraps them as meshes. The
 * single static method walks each building and keeps either outline strips or extruded polygons,
 * depending on the two flags. It can swap in a per-style color and asks context.e (indoor) or
 * context.d_3 (outdoor) for a state that may skip the building. It then writes into the last array
 * of an outdoor or an indoor list pair, starting a new pair before 16-bit indices would overflow.
 * Last, it sums outdoor counts into the returned e_2 and adds at most one mesh per list pair.
 */
package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import com.google.android.libraries.geo.mapcore.internal.model.bg_2;
import com.google.android.libraries.geo.mapcore.internal.model.cl_2;
import com.google.android.libraries.geo.mapcore.internal.model.cm_2;
import com.google.android.libraries.geo.mapcore.renderer.dt;
import com.google.android.libraries.navigation.internal.ahq.bk_2;
import com.google.android.libraries.navigation.internal.ahq.ch_2;
import com.google.android.libraries.navigation.internal.ahq.dm_2;
import com.google.android.libraries.navigation.internal.ahq.hm_2;
import com.google.android.libraries.navigation.internal.ahq.ja_2;
import com.google.android.libraries.navigation.internal.ahq.kp;
import com.google.android.libraries.navigation.internal.ahq.kr;
import com.google.android.libraries.navigation.internal.aiz.bh_2;
import com.google.android.libraries.navigation.internal.aiz.bi_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import common.BuildingStyle;
import common.GrowableIntArray;
import indexing.GrowableShortArray;

/**
 * Builds batches for buildings.
 */
public abstract class f_2 {

  /**
   * Returns null when both flags are false. Otherwise it returns an e_2 where a sums outdoor point
   * counts, b sums the int lengths of the outdoor vertex arrays and c sums the outdoor index
   * counts. As side effects, meshes gets up to two entries, and buildingStyleIdToColorMap,
   * context.i and context.j may grow.
   */
  @Nullable
  public static e_2 a(@Nullable kr buildings,
          cm_2 tile,
          boolean buildingInsides,
          boolean buildingOutlines,
          com.google.android.libraries.geo.mapcore.renderer.r_2 renderMethod,
          ak_2 context,
          List meshes,
          dt styles,
          boolean fillColorFrom3ds,
          Map buildingStyleIdToColorMap,
          @Nullable com.google.android.libraries.navigation.internal.px.f_2 colorProviders) {
    if (!(buildingInsides || buildingOutlines)) {
      return null;
    }

    cl_2 tp = tile.a;

    ArrayList<GrowableIntArray> vertexBuffers = new ArrayList<>();
    ArrayList<GrowableShortArray> indexBuffers = new ArrayList<>();
    ArrayList<GrowableIntArray> vertexBuffersIndoor = new ArrayList<>();
    ArrayList<GrowableShortArray> indexBuffersIndoor = new ArrayList<>();

    e_2 info = new e_2();

    // Each list starts with one array, so the writers below can always take the last element
    // without checking for an empty list.
    vertexBuffers.add(new GrowableIntArray(6144));
    indexBuffers.add(new GrowableShortArray(2048));
    vertexBuffersIndoor.add(new GrowableIntArray(6144));
    indexBuffersIndoor.add(new GrowableShortArray(2048));

    // The tile's level is used both in feature ids and in the color bytes derived from building.d
    // and building.e.
    int tileLevel = tp.a;

    for (kp building : (Iterable<kp>) buildings.a) {
      // Bit 0 of the building flags selects outline strip geometry; otherwise the building's
      // polygons are extruded into roofs and walls.
      boolean isLine = (building.a & 0x01) != 0;
      bh_2 indoorExtension = bi_2.D(bk_2.ah);
      building.h(indoorExtension);
      // When the message holds no value for the indoor extension, the extension's default b is
      // used, and the same pattern reads the style extension below.
      Object indoorValue = building.w.k(indoorExtension.d);
      boolean isIndoor = (Boolean) (indoorValue == null
              ? indoorExtension.b
              : indoorExtension.b(indoorValue));

      if (isLine) {
        if (!buildingOutlines) {
          continue;
        }
      } else {
        if (!buildingInsides) {
          continue;
        }
      }

      com.google.android.libraries.geo.mapcore.internal.model.bi_2 feature =
              new com.google.android.libraries.geo.mapcore.internal.model.bh_2().c(building).e();

      // A style id exists only if presence bit 0x10 or 0x20 is set, and an id of 0 counts as no
      // style.
      if (fillColorFrom3ds && colorProviders != null) {
        bh_2 styleExtension = bi_2.D(bk_2.ag);
        building.h(styleExtension);
        Object styleValue = building.w.k(styleExtension.d);
        dm_2 buildingInfo =
                (dm_2) (styleValue == null
                        ? styleExtension.b
                        : styleExtension.b(styleValue));
        com.google.android.libraries.navigation.internal.ow.j_2 buildingStyleId =
                (buildingInfo.a & 0x10) != 0 || (buildingInfo.a & 0x20) != 0
                        ? new com.google.android.libraries.navigation.internal.ow.j_2(
                                buildingInfo.e, buildingInfo.f)
                        : null;
        if (buildingStyleId != null && buildingStyleId.c != 0L) {
          long styleId = buildingStyleId.c;
          BuildingStyle style = colorProviders.a(styleId);
          // The feature is replaced by the result of context.a.e, and the style is recorded under
          // its id so the caller sees every style this tile used.
          feature =
                  context.a.e(feature, style);

          buildingStyleIdToColorMap.put(
                  styleId, style);
        }
      }

      // Indoor and outdoor buildings use separate state objects. State 1 adds an s_2 to the
      // matching context list, and state 3 logs and drops the building before any geometry is
      // written.
      ah_2 featureId = new ah_2(feature, tileLevel);
      int featureState;
      if (isIndoor) {
        featureState = context.e.c(featureId);
        if (featureState == 1) {
          context.j.add(
                  new com.google.android.libraries.geo.mapcore.renderer.s_2());
        } else if (featureState == 3) {
          com.google.android.libraries.navigation.internal.acf.z logger =
                  com.google.android.libraries.navigation.internal.acf.j_2.b;
          new ai_2(context, "indoor building", 16);
          ((com.google.android.libraries.navigation.internal.acf.h_2) logger.H(1190)).s();
        }
      } else {
        featureState = context.d_3.c(featureId);
        if (featureState == 1) {
          context.i.add(
                  new com.google.android.libraries.geo.mapcore.renderer.s_2());
        } else if (featureState == 3) {
          com.google.android.libraries.navigation.internal.acf.z logger =
                  com.google.android.libraries.navigation.internal.acf.j_2.b;
          new ai_2(context, "building", 16);
          ((com.google.android.libraries.navigation.internal.acf.h_2) logger.H(1189)).s();
        }
      }
      if (featureState == 3) {
        continue;
      }

      // From here on, every array for an indoor building goes to the indoor lists, so the two
      // kinds end up in separate meshes.
      ArrayList<GrowableIntArray> currentVBList = isIndoor ? vertexBuffersIndoor : vertexBuffers;
      ArrayList<GrowableShortArray> currentIBList = isIndoor ? indexBuffersIndoor : indexBuffers;
      // Later code ORs a shade into bits 8 to 15 of this value: 0xFF for roofs, and a computed
      // value for walls.
      int rgb = com.google.android.libraries.navigation.internal.ze.a_2.k(
              isIndoor
                      ? (int) context.e.b(featureId)
                      : (int) context.d_3.b(featureId),
              0,
              (byte) (int) (bg_2.c(tileLevel, building.d) * 4.0F),
              (byte) (int) (bg_2.d(tileLevel, building.e) * 4.0F));

      if (isLine) {
        // A building without line data uses the default instance ja_2.e, which still goes through
        // decoding.
        ja_2 line = building.c == null ? ja_2.e : building.c;

        int thickness = tile.e;
        int zoom = tile.a();

        decode:
        {
          int[] points;
          try {
            // Decodes line.b points of three ints each at the tile's thickness. On IOException the
            // strip is dropped, but the outdoor point count below is still added.
            points = com.google.android.libraries.navigation.internal.ow.n_2.b(
                    line.a, thickness, 3, line.b * 3);
          } catch (IOException e) {
            break decode;
          }

          // Coordinates span 256 << zoom units across the tile; for example, zoom 2 gives 1024,
          // and y becomes 1024 - y.
          int tileWidth = 256 << zoom;
          // Above zoom 6, vertices take four ints as floats; otherwise they take three ints. size
          // turns the buffer's int length into a vertex count.
          boolean useFloatVertices = zoom > 6;
          int size = zoom > 6 ? 4 : 3;

          // Flip the y axis within the tile.
          for (int i = 0; i < points.length; i += 3) {
            points[i + 1] = tileWidth - points[i + 1];
          }

          GrowableIntArray vertexBuffer = currentVBList.get(currentVBList.size() - 1);
          GrowableShortArray indexBuffer = currentIBList.get(currentIBList.size() - 1);

          // line.c lists point indices that form triangle strips, and the first two seed the
          // sliding window.
          int prevIndex = line.c.e(0);
          int index = line.c.e(1);

          int buildingStyleIndex = 0;
          // line.d lists indices where a new strip begins. The -123456 sentinel can never equal i
          // + 1, so no break happens once the list is used up.
          int limitIndex = line.d.size() == 0 ? -123456 : line.d.e(buildingStyleIndex);

          boolean winding = true;
          for (int i = 2; i < line.c.size(); i++) {
            // A fresh buffer pair starts once the current one holds 0xFFFD (65533) vertices, so
            // short indices stay in range.
            if (vertexBuffer.size() / size >= 0xFFFD) {
              vertexBuffer = new GrowableIntArray(size * 1024 * 2);
              currentVBList.add(vertexBuffer);

              indexBuffer = new GrowableShortArray(1024 * 2);
              currentIBList.add(indexBuffer);
            }

            int nextIndex = line.c.e(i);

            // In a triangle strip every other triangle has reversed winding, so swapping the last
            // two arguments on odd steps keeps all triangles facing the same way.
            if (winding) {
              com.google.android.libraries.geo.mapcore.renderer.n_2.b(
                      points,
                      prevIndex,
                      nextIndex,
                      index,
                      rgb,
                      useFloatVertices,
                      vertexBuffer,
                      indexBuffer);
            } else {
              com.google.android.libraries.geo.mapcore.renderer.n_2.b(
                      points,
                      prevIndex,
                      index,
                      nextIndex,
                      rgb,
                      useFloatVertices,
                      vertexBuffer,
                      indexBuffer);
            }

            winding = !winding;

            // At a boundary the next two indices seed a new strip and i skips past them. For
            // example, with limit 5 at i = 4, entries 5 and 6 seed the window and the loop resumes
            // at i = 7.
            if (i + 1 == limitIndex) {
              // A new strip starts after the limit.
              prevIndex = line.c.e(i + 1);
              index = line.c.e(i + 2);
              i += 2;

              winding = true;

              buildingStyleIndex++;
              if (buildingStyleIndex < line.d.size()) {
                limitIndex = line.d.e(buildingStyleIndex);
              } else {
                limitIndex = -123456;
              }
            } else {
              prevIndex = index;
              index = nextIndex;
            }
          }
        }

        // The outdoor point count is added even when decoding failed; indoor buildings are never
        // counted.
        if (!isIndoor) {
          ja_2 line1 = building.c == null ? ja_2.e : building.c;
          info.a += line1.b;
        }
      } else {
        List area = building.b;

        int thickness = tile.e;
        int zoom = tile.a();

        int size = 2;

        int[] coords;

        GrowableIntArray vertexBuffer = currentVBList.get(currentVBList.size() - 1);
        GrowableShortArray indexBuffer = currentIBList.get(currentIBList.size() - 1);

        int tileWidth = 256 << zoom;

        for (ch_2 polygon : (List<ch_2>) area) {
          hm_2 ring = polygon.a == null ? hm_2.n : polygon.a;
          int minHeight = polygon.b;
          int maxHeight = polygon.c;

          // Heights scale by 2^zoom / 16; for example, maxHeight 40 at zoom 5 gives 40 * 32 / 16 =
          // 80.
          int level = 1 << zoom;
          int bottom = minHeight * level / 16;
          int top = maxHeight * level / 16;

          try {
            // Each ring decodes ring.e points of two ints, and a ring that fails to decode is
            // skipped while the other polygons still build.
            coords = com.google.android.libraries.navigation.internal.ow.n_2.b(
                    ring.b, thickness, size, ring.e * size);
          } catch (IOException e) {
            continue;
          }

          int count = coords.length >> 1;

          // Flip the y axis within the tile.
          for (int i = 0; i < coords.length; i += 2) {
            coords[i + 1] = tileWidth - coords[i + 1];
          }

          // Empty rings are skipped only after the flip, so no buffer switch or vertex write
          // happens for them.
          if (count == 0) {
            continue;
          }

          int vertexSpace = (zoom > 6 ? 4 : 3);

          // Leaves room for one roof vertex plus four wall vertices per point, so every index of
          // this ring fits below 0x10000. For example, 100 points need 500 free vertex slots.
          if (vertexBuffer.size() / vertexSpace + count * 5 >= 0x10000) {
            vertexBuffer = new GrowableIntArray(vertexSpace * 1024 * 2);
            currentVBList.add(vertexBuffer);

            indexBuffer = new GrowableShortArray(1024 * 2);
            currentIBList.add(indexBuffer);
          }

          // Roof and wall indices are offsets from the first vertex this ring writes into the
          // current buffer.
          int polyIndex = vertexBuffer.size() / vertexSpace;

          // Roofs get full shade 0xFF in bits 8 to 15; walls get a shade that depends on the light
          // direction.
          int roofColor = rgb | 0xFF00;
          for (int i = 0; i < count; i++) {
            int px = coords[i + i];
            int py = coords[i + i + 1];

            if (zoom > 6) {
              vertexBuffer.add(Float.floatToIntBits(px));
              vertexBuffer.add(Float.floatToIntBits(py));
              vertexBuffer.add(Float.floatToIntBits(top));
            } else {
              // Packs y into the high 16 bits and x, cast to char, into the low 16 bits. The
              // height follows, giving three ints per vertex with the color.
              vertexBuffer.add((py << 16) | ((char) px));

              vertexBuffer.add(top);
            }

            vertexBuffer.add(roofColor);
          }

          // Ready-made triangle indices in ring.f are offset by polyIndex. Otherwise, if flag bit
          // 4 is set, a fan is built from vertex ring.g. If neither holds, the roof gets no
          // triangles.
          if (ring.f.size() > 0) {

            int numPoly = ring.f.size();

            for (int i = 0; i < numPoly; i++) {
              short concavePolygonIndex = (short) (polyIndex + ring.f.e(i));
              indexBuffer.append(concavePolygonIndex);
            }

          } else if ((ring.a & 4) != 0) {

            int len = count;
            int polyVertexIndex0 = ring.g;
            int numTriList = len - 2;

            // create triangle list
            for (int i = 0; i < numTriList; i++) {
              // Fan indices wrap modulo count and are appended in reverse order. For example,
              // count 4 with ring.g = 2 gives (0,3,2) and then (1,0,2).
              int polyVertexIndex1 = (polyVertexIndex0 + i + 1) % len;
              int polyVertexIndex2 = (polyVertexIndex0 + i + 2) % len;

              short edgeIndex2 = (short) (polyIndex + polyVertexIndex2);
              indexBuffer.append(edgeIndex2);

              short edgeIndex1 = (short) (polyIndex + polyVertexIndex1);
              indexBuffer.append(edgeIndex1);

              short edgeIndex0 = (short) (polyIndex + polyVertexIndex0);
              indexBuffer.append(edgeIndex0);
            }
          }

          // ring.c marks where each sub-ring ends and ring.h marks edges that get no wall. Both
          // fall back to the -123456 sentinel once they run out.
          int turnIndex = 0;
          int turnLimit = ring.c.size() == 0 ? -123456 : ring.c.e(turnIndex);

          int ridgeIndex = 0;
          int ridgeLimit = ring.h.size() == 0 ? -123456 : ring.h.e(ridgeIndex);

          final float ridgeLightStrength = 0.3f;

          // The light direction is (-√0.5, √0.5), a unit vector at 45 degrees.
          final float ridgeSunDirX = (float) -Math.sqrt(0.5);
          final float ridgeSunDirY = -ridgeSunDirX;

          // Emit one wall quad per ring edge, shaded by how it faces a fixed light direction.
          int index = 0;
          int ringStart = 0;
          while (index < count) {
            int nextIndex = index + 1;

            boolean draw1;
            // An edge listed in ring.h is skipped, but index and ringStart still advance.
            if (ridgeLimit == index) {
              draw1 = false;

              ridgeIndex++;

              if (ridgeIndex < ring.h.size()) {
                ridgeLimit = ring.h.e(ridgeIndex);
              } else {
                ridgeLimit = -123456;
              }
            } else {
              draw1 = true;
            }

            int edgeEnd;
            int nextRingStart;
            // At the last point or at a sub-ring end, the edge closes back to ringStart and the
            // next sub-ring begins at nextIndex.
            if (nextIndex != count && nextIndex != turnLimit) {
              edgeEnd = nextIndex;
              nextRingStart = ringStart;
            } else {
              // The last edge of a ring closes back to its first vertex.
              turnIndex++;

              if (turnIndex < ring.c.size()) {
                turnLimit = ring.c.e(turnIndex);
              } else {
                turnLimit = -123456;
              }

              edgeEnd = ringStart;
              nextRingStart = nextIndex;
            }

            if (draw1) {
              int vertexIndex0 = vertexBuffer.size() / vertexSpace;

              int i = index + index;
              int x1 = coords[i];
              int y1 = coords[i + 1];

              i = edgeEnd + edgeEnd;
              int x2 = coords[i];
              int y2 = coords[i + 1];

              float ny = y2 - y1;
              float nx = x2 - x1;

              // The shade is min(|unit normal · light| * 0.3 + 0.7, 1), so walls range from 0.7 to
              // 1.0. For example, an edge along x gives |0 - 0.707| * 0.3 + 0.7 ≈ 0.91.
              float nScale = (float) Math.sqrt(nx * nx + ny * ny);

              float nLength = Math.min(
                      Math.abs(ny / nScale * ridgeSunDirX + -nx / nScale * ridgeSunDirY)
                              * ridgeLightStrength + 0.7F,
                      1.0F);

              // The bottom edge is drawn at 90% of the top brightness, which darkens walls toward
              // the ground.
              int bottomColor = rgb | (int) (0.9F * nLength * 255.0F) << 8;
              int topColor = rgb | (int) (nLength * 255.0F) << 8;

              // Writes four vertices at vertexIndex0 to vertexIndex0 + 3: end bottom, end top,
              // start bottom and start top.
              if (zoom > 6) {
                float zt = top;
                float xb = x2;
                vertexBuffer.add(Float.floatToIntBits(xb));
                float yb = y2;
                vertexBuffer.add(Float.floatToIntBits(yb));
                float zb = bottom;
                vertexBuffer.add(Float.floatToIntBits(zb));
                vertexBuffer.add(bottomColor);
                vertexBuffer.add(Float.floatToIntBits(xb));
                vertexBuffer.add(Float.floatToIntBits(yb));
                vertexBuffer.add(Float.floatToIntBits(zt));
                vertexBuffer.add(topColor);
                float xt = x1;
                vertexBuffer.add(Float.floatToIntBits(xt));
                float yt = y1;
                vertexBuffer.add(Float.floatToIntBits(yt));
                vertexBuffer.add(Float.floatToIntBits(zb));
                vertexBuffer.add(bottomColor);
                vertexBuffer.add(Float.floatToIntBits(xt));
                vertexBuffer.add(Float.floatToIntBits(yt));
                vertexBuffer.add(Float.floatToIntBits(zt));
                vertexBuffer.add(topColor);
              } else {

                int yb = y2 << 16 | ((char) x2);
                vertexBuffer.add(yb);
                vertexBuffer.add(bottom);
                vertexBuffer.add(bottomColor);
                vertexBuffer.add(yb);
                vertexBuffer.add(top);
                vertexBuffer.add(topColor);

                int yt = y1 << 16 | ((char) x1);
                vertexBuffer.add(yt);
                vertexBuffer.add(bottom);
                vertexBuffer.add(bottomColor);
                vertexBuffer.add(yt);
                vertexBuffer.add(top);
                vertexBuffer.add(topColor);
              }

              // Two triangles, (1,0,3) and (3,0,2) relative to vertexIndex0, cover the wall quad.
              indexBuffer.append((short) (vertexIndex0 + 1));

              short b0 = (short) vertexIndex0;
              indexBuffer.append(b0);

              short t1 = (short) (vertexIndex0 + 3);
              indexBuffer.append(t1);
              indexBuffer.append(t1);
              indexBuffer.append(b0);

              indexBuffer.append((short) (vertexIndex0 + 2));
            }

            index = nextIndex;
            ringStart = nextRingStart;
          }
        }

        // Outdoor polygons add their ring point counts, including rings that failed to decode or
        // were empty.
        if (!isIndoor) {
          for (ch_2 polygon : (Iterable<ch_2>) building.b) {
            hm_2 ring = polygon.a == null ? hm_2.n : polygon.a;
            info.a += ring.e;
          }
        }
      }
    }

    // Only the outdoor arrays feed info.b and info.c; the indoor arrays are not counted.
    int s1 = vertexBuffers.size();
    for (int i = 0; i < s1; i++) {
      GrowableIntArray vertex = vertexBuffers.get(i);

      info.b += vertex.size();
    }

    int s2 = indexBuffers.size();
    for (int i = 0; i < s2; i++) {
      GrowableShortArray index = indexBuffers.get(i);

      info.c += index.size();
    }

    cl_2 tp_1 = tile.a;
    int tl_1 = tile.a();
    // tileMax is 16 / 2^zoom; for example, zoom 4 gives 1.0.
    int tileWidth = 1 << tl_1;

    int fm = com.google.android.libraries.geo.mapcore.renderer.n_2.m;

    int size0 = vertexBuffers.size();
    int level = tl_1;
    int tileHeight = tp_1.c;
    // One mesh takes the whole outdoor list pair if any array holds data, and break prevents
    // adding it more than once.
    for (int i = 0; i < size0; i++) {
      GrowableIntArray vertex = vertexBuffers.get(i);
      if (!(vertex.isEmpty())) {
        int x = tp_1.b;
        float tileMax = 16.0f / tileWidth;

        meshes.add(
                new com.google.android.libraries.geo.mapcore.renderer.m_2(
                        x,
                        tileHeight,
                        tileLevel,
                        tileMax,
                        vertexBuffers,
                        indexBuffers,
                        renderMethod,
                        false,
                        level > 6,
                        styles));
        break;
      }
    }

    // The same applies to the indoor pair, with the indoor flag set to true on its mesh.
    int size = vertexBuffersIndoor.size();
    for (int i = 0; i < size; i++) {
      GrowableIntArray vertex = vertexBuffersIndoor.get(i);
      if (!(vertex.isEmpty())) {
        int x = tp_1.b;
        float tileMax = 16.0f / tileWidth;

        meshes.add(
                new com.google.android.libraries.geo.mapcore.renderer.m_2(
                        x,
                        tileHeight,
                        tileLevel,
                        tileMax,
                        vertexBuffersIndoor,
                        indexBuffersIndoor,
                        renderMethod,
                        true,
                        level > 6,
                        styles));
        break;
      }
    }

    return info;
  }

}
