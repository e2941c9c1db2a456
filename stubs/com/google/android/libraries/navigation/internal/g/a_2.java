// Stand-in for the Google Navigation SDK's minified view kinds of its declarative layouts (not
// served): a holds the recycler view's kind.
package com.google.android.libraries.navigation.internal.g;

public final class a_2 {
    private final String name;

    private a_2(String name) {
        this.name = name;
    }

    public static final a_2 a = new a_2("recycler");

    @Override
    public String toString() {
        return name;
    }
}
