// Stand-in for the Google Navigation SDK's minified executors (not served): a runs tasks on the
// main thread.
package com.google.android.libraries.navigation.internal.xj;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public final class c_2 {
    public static final Executor a = new Handler(Looper.getMainLooper())::post;

    private c_2() {}
}
