/*
 * Holds developer-configured options; the constructor passes them to w_2.k under the name
 * "developerConfiguredOptions" before storing them.
 */
package com.google.android.libraries.navigation.internal.afk;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.libraries.navigation.internal.afh.w_2;

public final class br {
    /**
     * Tag string equal to the simple class name.
     */
    public static final String a = br.class.getSimpleName();

    @NonNull
    public final com.google.android.libraries.navigation.internal.acd.es b;

    @VisibleForTesting
    public br(@NonNull com.google.android.libraries.navigation.internal.acd.es developerConfiguredOptions) {
        w_2.k(developerConfiguredOptions, "developerConfiguredOptions");
        this.b = developerConfiguredOptions;
    }
}
