// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a shared instance that
// a message reads and does not use; nothing shows its members.
package com.google.android.libraries.navigation.internal.aiz;

public final class bj_2 {
    public static final bj_2 a = new bj_2();
}
