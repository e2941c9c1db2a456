// Stand-in for FreeReflection's unseal entry under the name the code calls (ReflectionU); see Reflection.
package me.weishu.reflection;

import android.content.Context;

public class ReflectionU {

    public static int unseal(Context context) {
        return Reflection.unseal(context);
    }
}
