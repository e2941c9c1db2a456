// Stand-in for the Google Navigation SDK's minified layout properties (not served): a property is
// the value that it sets on a view, kept as given.
package com.google.android.libraries.navigation.internal.og

/** A property's value built from its arguments. */
class e_2(val args: Array<Any>) {
    override fun equals(other: Any?): Boolean = other is e_2 && other.args.contentEquals(args)

    override fun hashCode(): Int = args.contentHashCode()
}

/** A property of a layout node. */
class g_2 private constructor(val value: Any) {
    companion object {
        @JvmStatic fun c(value: e_2): g_2 = g_2(value)
    }
}
