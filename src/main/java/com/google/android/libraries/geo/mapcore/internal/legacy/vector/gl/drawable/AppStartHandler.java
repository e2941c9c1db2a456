package com.google.android.libraries.geo.mapcore.internal.legacy.vector.gl.drawable;

import collections.ConnectionManager;

/** Supplies each thread with its own instance, created with a capacity of 1024. */
final class AppStartHandler
    extends ThreadLocal<ConnectionManager> {

  public AppStartHandler() {}

  @Override
  protected ConnectionManager initialValue() {
    // A thread's first get() creates its own instance with capacity 1024.
    return new ConnectionManager(1024);
  }
}
