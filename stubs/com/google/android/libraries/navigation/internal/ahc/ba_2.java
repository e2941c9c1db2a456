// Stand-in for the Google Navigation SDK's minified location pipeline result (not served); its
// callbacks only receive it.
package com.google.android.libraries.navigation.internal.ahc;

public class ba_2 {
}
