// Stand-in for the Google Navigation SDK's minified condition on a route (not served): a() tells
// whether it holds.
package com.google.android.libraries.navigation.internal.bf;

public abstract class ac_2 {
    public abstract boolean a();
}
