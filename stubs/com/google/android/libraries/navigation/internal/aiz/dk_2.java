// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a message's info (its
// default instance, its field descriptor and the descriptor's objects), which bi_2 hands to the served
// protobuf-javalite as that runtime's message info.
package com.google.android.libraries.navigation.internal.aiz;

public final class dk_2 {
    final bi_2 defaultInstance;
    final String info;
    final Object[] objects;

    public dk_2(final bi_2 defaultInstance, final String info, final Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
