// Stand-in for FreeReflection's Reflection (not served by a registry): on a device it lifts the
// hidden-API restrictions for this process; the host here has none, so unseal only reports success.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    /** 0 when the hidden APIs may be reached. */
    public static int unseal(Context context) {
        return 0;
    }
}
