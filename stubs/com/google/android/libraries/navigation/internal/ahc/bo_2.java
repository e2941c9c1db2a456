// Stand-in for the Google Navigation SDK's minified location pipeline observation (a proto, not
// served): its id (a) and its message (b, null when unset).
package com.google.android.libraries.navigation.internal.ahc;

import com.google.android.libraries.navigation.internal.agr.d;

public class bo_2 {
    public int a;
    public d b;
}
