/*
 * Reports a stored vertex count and a fixed 112-byte size; pool gives each thread its own
 * ConnectionManager created with capacity 1024.
 */
package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import collections.ConnectionManager;

public final class CountedDrawable implements AnnotationValue {

  public static final ThreadLocal<ConnectionManager> pool = new AppStartHandler();

  /** The number of vertices occupied by the drawable. */
  public int verts = 0;

  @Override
  public int getVertexCount() {
    return verts;
  }

  @Override
  public int getByteSize() {
    return 112;
  }
 }
