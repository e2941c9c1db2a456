// Stand-in for the Google Navigation SDK's minified map feature filter (not served): a() tells
// whether the feature is shown.
package com.google.android.libraries.navigation.internal.ot;

import com.google.android.libraries.navigation.internal.ahs.an_2;

public interface w_2 {
    boolean a(an_2 feature);
}
