// Stand-in for the Google Navigation SDK's map annotation (not served): a marker that the route
// callouts place on the map (the SDK's renderer isn't rebuilt); the callers only hold it.
package com.google.android.libraries.navigation.internal.annotations;

public class MapAnnotation {
}
