/*
 * Collects j_2 items in an ordered list of groups and turns them into batches through o_2.a. a()
 * closes the last group when it holds items, and b() reports whether any group holds items. c()
 * walks the groups in order and drops items that fail the d checks. It splits each group into icon
 * runs capped by atlas count and line runs of consecutive equal tiles, then resets to one empty
 * group. With caching on, c() can share one atlas layout across icon runs and reuse line drawables
 * by key.
 */
package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import com.google.android.libraries.geo.mapcore.internal.model.cm_2;
import com.google.android.libraries.geo.mapcore.internal.vector.gl.GeometryUtil;
import com.google.android.libraries.geo.mapcore.renderer.bq;
import com.google.android.libraries.geo.mapcore.renderer.bt;
import com.google.android.libraries.geo.mapcore.renderer.cl_2;
import com.google.android.libraries.geo.mapcore.renderer.ej_2;
import com.google.android.libraries.navigation.internal.acd.gq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import maps.LinkedIndexMap;
import maps.ObjectMap;

/**
 * Collects groups of geometry items and emits them as batches.
 */
public final class h_2 {

    /**
     * Each entry is an ArrayList of j_2 items. The constructor and c() both leave exactly one
     * empty group, and a() only ever appends.
     */
    public final ArrayList a = new ArrayList<>();
    private final cm_2 tileModel;
    private final bc_2 tileCache;

    private final GeometryUtil geometryUtil;
    private final bq styler;

    public final ax b;
    /**
     * When true, c() tries a shared atlas layout and reuses line drawables across runs.
     */
    private final boolean cacheEnabled;

    public h_2(
            cm_2 tileModel,
            bc_2 tileCache,
            GeometryUtil geometryUtil,
            bq styler,
            ax b,
            boolean cacheEnabled) {
        this.tileModel = tileModel;
        this.tileCache = tileCache;
        this.geometryUtil = geometryUtil;
        this.styler = styler;
        this.b = b;
        this.cacheEnabled = cacheEnabled;
        a.add(new ArrayList());
    }

    /**
     * c() resets this to false after emitting its batches.
     */
    public boolean c = false;

    /**
     * Appends a group only when gq.i(a) returns a non-empty group, so repeated calls do not stack
     * empty groups.
     */
    public void a() {
        if (!((ArrayList) gq.i(a)).isEmpty()) {
            a.add(new ArrayList());
        }
    }

    public boolean b() {
        for (Object group : a) {
            if (!((ArrayList) group).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // Appends a batch for each run of items to the batches list, then resets the groups.
    public void c(
            com.google.android.libraries.geo.mapcore.renderer.ae_2 drawType,
            com.google.android.libraries.navigation.internal.qq.q_2 stripOutlineMesh,
            ej_2 screenRenderer,
            List emittedStripOutlines,
            List batches,
            List emittedTileMeshes) {
        // With no items, the groups and the c flag are left as they are.
        if (!b()) {
            return;
        }

        // Rounds the reported size down to a power of two; for example, 3000 becomes 2048, and a
        // size of 0 or 1 keeps 256.
        int maxTextureSize = bt.a().b;
        int maxTextureEdge = 256;
        if (maxTextureSize > 1) {
            maxTextureEdge = Integer.highestOneBit(maxTextureSize);
        }

        // If all atlases fit within one texture, every icon batch shares a single atlas.
        l_2 labelAtlassing = null;
        boolean iconsFitWithinOneTexture = false;

        // Counts distinct atlases among items whose key is not e(), and tracks the largest icon.d.
        // Each atlas is estimated to take two rows.
        if (cacheEnabled) {
            LinkedIndexMap atlases = new LinkedIndexMap();
            float maxIconScale = 1.f;
            for (Object group : a) {
                for (Object element : (ArrayList) group) {
                    j_2 icon = (j_2) element;
                    n_2 atlas = icon.b;
                    if (!atlas.e()) {
                        maxIconScale = Math.max(maxIconScale, icon.d);
                        if (!atlases.containsKey(atlas)) {
                            atlases.putInt(atlas, atlases.size());
                        }
                    }
                }
            }

            int estimatedRowCount = atlases.size() * 2;
            // For example, 600 atlases need about 1200 rows, which fit an edge of 2048, so one
            // shared layout serves every icon batch.
            iconsFitWithinOneTexture = estimatedRowCount <= maxTextureEdge;
            labelAtlassing =
                    iconsFitWithinOneTexture ? l_2.g(atlases, maxIconScale) : null;
        }

        // Reuses line drawables for line runs that start with the same key.
        ObjectMap prevLineDrawables = new ObjectMap();

        List icons = new ArrayList<>();
        List lines = new ArrayList<>();
        HashSet atlasIds = new HashSet<>();

        com.google.android.libraries.geo.mapcore.renderer.ae_2 currentDrawType = drawType;
        for (Object group : a) {
            com.google.android.libraries.geo.mapcore.internal.model.am_2 lineTile = null;
            for (Object element : (ArrayList) group) {
                j_2 item = (j_2) element;
                n_2 key = item.b;
                m_2 shapeType = ((a_2) key).b;
                com.google.android.libraries.geo.mapcore.internal.model.am_2 tileCoords = item.a();

                // Line strokes skip the visibility check.
                if (shapeType != m_2.LINE_STROKE) {
                    // Any other shape type must pass both d checks, or the item is dropped from
                    // every batch.
                    if (!d.e(tileCoords, shapeType) || !d.f(tileCoords, shapeType)) {
                        continue;
                    }
                }

                // currentDrawType is never reset, so once any item's tile matches b, every later
                // batch in this call uses ABOVE_MAGIC_CARPET, including those from later groups.
                if (b != null && b.a(tileCoords)) {
                    currentDrawType = cl_2.ABOVE_MAGIC_CARPET;
                }

                if (!key.e()) {
                    int atlasCount = atlasIds.size();
                    // The icon run is flushed before it would reach half of maxTextureEdge
                    // distinct keys. With an edge of 256, a run holds at most 128 distinct keys,
                    // because repeated keys do not count.
                    if (atlasCount + atlasCount >= maxTextureEdge) {

                        // Without a shared layout, each run builds its own layout with l_2.e. The
                        // run's first item supplies the c value for the batch.
                        batches.add(
                                o_2.a(
                                        geometryUtil,
                                        tileModel,
                                        tileCache,
                                        styler,
                                        icons,
                                        labelAtlassing != null
                                                ? labelAtlassing
                                                : l_2.e(icons),
                                        currentDrawType,
                                        stripOutlineMesh,
                                        screenRenderer,
                                        ((j_2) icons.get(0)).c,
                                        emittedStripOutlines,
                                        emittedTileMeshes));
                        icons.clear();

                        atlasIds.clear();
                    }

                    icons.add(item);
                    atlasIds.add(key);
                } else {
                    com.google.android.libraries.geo.mapcore.internal.model.am_2 itemTile = item.a();
                    // Line items are grouped into runs of consecutive items on the same tile, and
                    // a change of tile flushes the lines collected so far.
                    if (lineTile != null && !itemTile.equals(lineTile)) {
                        // flush previous batch
                        j_2 first = (j_2) lines.get(0);
                        i_2 lineDrawable;

                        // Small optimization to not recreate the drawable
                        if (!cacheEnabled) {
                            lineDrawable = i_2.e(first, tileModel);
                        } else if (prevLineDrawables.containsKey(first.b)) {
                            lineDrawable = (i_2) prevLineDrawables.get(first.b);
                        } else {
                            lineDrawable = i_2.e(first, tileModel);
                            prevLineDrawables.put(first.b, lineDrawable);
                        }

                        batches.add(
                                o_2.a(
                                        geometryUtil,
                                        tileModel,
                                        tileCache,
                                        styler,
                                        lines,
                                        lineDrawable,
                                        currentDrawType,
                                        stripOutlineMesh,
                                        screenRenderer,
                                        first.c,
                                        emittedStripOutlines,
                                        emittedTileMeshes));

                        lines = new ArrayList<>();
                    }

                    lines.add(item);
                    lineTile = itemTile;
                }
            }
            // Icon runs never cross groups, because the leftover icons are flushed right below, so
            // the atlas count restarts with each group.
            atlasIds.clear();

            if (!icons.isEmpty()) {
                batches.add(
                        o_2.a(
                                geometryUtil,
                                tileModel,
                                tileCache,
                                styler,
                                icons,
                                labelAtlassing != null
                                        ? labelAtlassing
                                        : l_2.e(icons),
                                currentDrawType,
                                stripOutlineMesh,
                                screenRenderer,
                                ((j_2) icons.get(0)).c,
                                emittedStripOutlines,
                                emittedTileMeshes));
                icons.clear();
            }

            // lineTile starts at null in each group, so line runs also never span groups.
            if (!lines.isEmpty()) {
                j_2 first = (j_2) lines.get(0);
                i_2 lineDrawable;
                // Small optimization to not recreate the drawable
                if (!cacheEnabled) {
                    lineDrawable = i_2.e(first, tileModel);
                } else if (prevLineDrawables.containsKey(first.b)) {
                    lineDrawable = (i_2) prevLineDrawables.get(first.b);
                } else {
                    lineDrawable = i_2.e(first, tileModel);
                    prevLineDrawables.put(first.b, lineDrawable);
                }

                batches.add(
                        o_2.a(
                                geometryUtil,
                                tileModel,
                                tileCache,
                                styler,
                                lines,
                                lineDrawable,
                                currentDrawType,
                                stripOutlineMesh,
                                screenRenderer,
                                first.c,
                                emittedStripOutlines,
                                emittedTileMeshes));

                lines.clear();
            }
        }

        // Clears every group, then leaves a single empty group, keeping the rule that a always has
        // a group to add to.
        for (Object group : a) {
            ((ArrayList) group).clear();
        }

        a.clear();
        a.add(new ArrayList());
        // Drops spare capacity left over from many groups.
        a.trimToSize();

        c = false;
    }
}
