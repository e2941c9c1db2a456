// Stand-in for the Google Navigation SDK's listener of guidance events (not served): told of the
// route that guidance now follows.
package com.google.android.libraries.navigation.internal.turnguidance;

public interface GuidanceEventListener {
    void onGuidanceEvent(com.google.android.libraries.navigation.internal.bf.bf_2 event);
}
