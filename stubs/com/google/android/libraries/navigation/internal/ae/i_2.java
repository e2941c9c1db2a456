// Stand-in for one of the Google Navigation SDK's minified location pipeline events (not served):
// the handlers cast to it and read nothing from it.
package com.google.android.libraries.navigation.internal.ae;

public class i_2 extends com.google.android.libraries.navigation.internal.ig.a_2 {
}
