// Stand-in for the Google Navigation SDK's guidance state of its navigation summary (not served);
// the summary's validation hook only takes it.
package com.google.android.libraries.navigation.internal.tl;

public class NavGuidanceState {
}
