// Stand-in for the Google Navigation SDK's minified API usage tracker (not served): the SDK reports
// which of its public calls an app makes; here each call is written to the log.
package com.google.android.libraries.navigation.internal.aae;

import android.util.Log;
import com.google.android.libraries.navigation.internal.acu.n_2;

public class b_2 {
    public void d(n_2 call) {
        Log.d("NavApiUsage", call.name());
    }

    public void e(n_2 call, k_2 details) {
        Log.d("NavApiUsage", call.name() + " interrupt=" + details.a);
    }
}
