// Stand-in for the Google Navigation SDK's side of the road that traffic keeps to (not served).
package com.google.android.libraries.navigation.internal.routing;

public enum DrivingSide {
    RIGHT, LEFT
}
