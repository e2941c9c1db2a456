/*
 * Holds a b_2 source fixed at construction and a public dv.u_2 target that callers may reassign.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.lr.b_2;

public final class ListenerHolder {
    public com.google.android.libraries.navigation.internal.dv.u_2 target;
    public final b_2 source;

    public ListenerHolder(b_2 source) {
        this.source = source;
    }
}
