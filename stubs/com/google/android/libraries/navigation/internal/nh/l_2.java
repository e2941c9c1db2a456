// Stand-in for the Google Navigation SDK's minified experiment token (not served); the experiment
// data only couples it with a package name.
package com.google.android.libraries.navigation.internal.nh;

public final class l_2 {
}
