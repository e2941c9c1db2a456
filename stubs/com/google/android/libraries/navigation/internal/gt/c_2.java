// Stand-in for the Google Navigation SDK's minified client parameters (not served): the user report
// parameters (ac()).
package com.google.android.libraries.navigation.internal.gt;

import com.google.android.libraries.navigation.internal.agn.UgcParameters;

public interface c_2 {
    UgcParameters ac();
}
