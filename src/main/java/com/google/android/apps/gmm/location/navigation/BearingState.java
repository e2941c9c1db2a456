/*
 * Mutable bearing plus validity flag; PipelineTask stores a fix's bearing here and copies it onto
 * later fixes that lack one.
 */
package com.google.android.apps.gmm.location.navigation;

public final class BearingState {
  public float bearing;
  public boolean bearingValid;
}
