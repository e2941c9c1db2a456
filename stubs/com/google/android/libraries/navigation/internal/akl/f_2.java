// Stand-in for the Google Navigation SDK's minified factory (not served): makes a new object.
package com.google.android.libraries.navigation.internal.akl;

public interface f_2 {
    Object a();
}
