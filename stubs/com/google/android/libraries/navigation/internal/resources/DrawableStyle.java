// Stand-in for the Google Navigation SDK's drawable styles (not served).
package com.google.android.libraries.navigation.internal.resources;

public enum DrawableStyle {
    ICON
}
