/*
 * Holds one shared instance whose DropBoxManager slot b can be assigned later.
 */
package com.google.android.libraries.navigation.internal.afk;

import android.os.DropBoxManager;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
final class bo_2 {
    public static final bo_2 a = new bo_2();
    public DropBoxManager b;

    private bo_2() {
    }
}
