// Stand-in for the Google Navigation SDK's minified availability of mid-trip user reports (not
// served); the callers only hold it.
package com.google.android.libraries.navigation.internal.eu;

public interface y_2 {
}
