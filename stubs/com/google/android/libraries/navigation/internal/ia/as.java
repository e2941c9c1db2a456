// Stand-in for the Google Navigation SDK's minified dispatcher threads (not served): the SDK checks
// with e() that a call runs on the named thread; its threads can't be had here, so the stand-in's
// check lets every thread pass.
package com.google.android.libraries.navigation.internal.ia;

public enum as {
    UI_THREAD, LOCATION_DISPATCHER, BACKGROUND_THREADPOOL;

    public void e() {
    }
}
