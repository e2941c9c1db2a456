// Stand-in for the Google Navigation SDK's minified location status event (not served); its
// listeners only receive it.
package com.google.android.libraries.navigation.internal.ed;

public class ab_2 {
}
