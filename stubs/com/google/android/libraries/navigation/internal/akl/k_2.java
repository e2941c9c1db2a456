// Stand-in for the Google Navigation SDK's minified provider (not served): hands out its object.
package com.google.android.libraries.navigation.internal.akl;

public interface k_2 {
    Object a();
}
