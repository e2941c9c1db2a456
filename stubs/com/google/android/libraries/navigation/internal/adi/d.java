// Stand-in for the Google Navigation SDK's minified copy of Guava's forwarding future base (not
// served): a Future whose members the subclass forwards to its delegate.
package com.google.android.libraries.navigation.internal.adi;

public abstract class d<V> implements java.util.concurrent.Future<V> {
}
