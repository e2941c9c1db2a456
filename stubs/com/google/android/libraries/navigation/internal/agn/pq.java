// Stand-in for the Google Navigation SDK's minified mid-trip report parameters message (a proto, not
// served): the reopen-closure prompt's config (n).
package com.google.android.libraries.navigation.internal.agn;

public final class pq {
    public pd_2 n;
}
