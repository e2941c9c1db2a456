// Stand-in for the Google Navigation SDK's minified location fix (not served); the location
// pipeline's holders and listeners only pass it on.
package com.google.android.libraries.navigation.internal.dv;

public class u_2 {
}
