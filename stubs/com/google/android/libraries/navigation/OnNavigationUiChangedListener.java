// Stand-in for the Google Navigation SDK's OnNavigationUiChangedListener (not served).
package com.google.android.libraries.navigation;

public interface OnNavigationUiChangedListener {
    void onNavigationUiChanged(boolean navigationUiEnabled);
}
