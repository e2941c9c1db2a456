package com.google.android.libraries.navigation.internal.drawable

import android.util.LruCache

/** An LRU cache of [DrawableProvider]s keyed by drawable resource id. */
private class DrawableCache : LruCache<Int, DrawableProvider>(16_384) {
  /**
   * Builds the entry on a miss; the resource is only loaded when a drawable is created.
   */
  override fun create(key: Int?): DrawableProvider {
    val resource = ResourceId(key!!)
    return ResourceDrawable(arrayOf<Any?>(resource), resource)
  }
}
