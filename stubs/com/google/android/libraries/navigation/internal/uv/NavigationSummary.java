// Stand-in for the Google Navigation SDK's navigation summary (not served); uv's validation hook
// only takes it.
package com.google.android.libraries.navigation.internal.uv;

public class NavigationSummary {
}
