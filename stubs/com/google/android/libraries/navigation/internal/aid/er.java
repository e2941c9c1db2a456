// Stand-in for the Google Navigation SDK's minified traffic alert message (a proto, not served):
// its type (f, numbers of fw), its problem (c, set when the case b is 22), the roads it names (n),
// and the incident's id and title.
package com.google.android.libraries.navigation.internal.aid;

import java.util.List;

public final class er {
    public static final int PROBLEM_CASE = 22;
    public int f;
    public int b;
    public Object c;
    public List<gy> n = java.util.Collections.emptyList();
    public long incidentId;
    public String title;
}
