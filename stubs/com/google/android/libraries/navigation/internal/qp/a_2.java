// Stand-in for the Google Navigation SDK's minified list event of its location pipeline (not
// served): the list that it carries (a).
package com.google.android.libraries.navigation.internal.qp;

import java.util.List;

public class a_2 extends com.google.android.libraries.navigation.internal.ig.a_2 {
    public final List<?> a;

    public a_2(List<?> items) {
        this.a = items;
    }
}
