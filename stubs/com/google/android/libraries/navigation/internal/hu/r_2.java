// Stand-in for the Google Navigation SDK's minified provider of its client parameters (not served).
package com.google.android.libraries.navigation.internal.hu;

import com.google.android.libraries.navigation.internal.akl.k_2;
import com.google.android.libraries.navigation.internal.gt.c_2;

public interface r_2 extends k_2 {
    @Override
    c_2 a();
}
