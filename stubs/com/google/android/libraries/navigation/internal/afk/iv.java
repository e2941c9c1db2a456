// Stand-in for a minified type of the Google Navigation SDK (not served) that afk.bw only keeps in a
// field.
package com.google.android.libraries.navigation.internal.afk;

public class iv {
}
