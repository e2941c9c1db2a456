// Stand-in for one of the Google Navigation SDK's minified location pipeline events (not served):
// the handler casts to it and reads nothing from it.
package com.google.android.libraries.navigation.internal.i;

public class b_2 extends com.google.android.libraries.navigation.internal.ig.a_2 {
}
