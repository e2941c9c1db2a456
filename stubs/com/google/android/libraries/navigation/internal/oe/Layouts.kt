// Stand-in for the Google Navigation SDK's minified declarative layouts (not served): a layout
// node is a view kind with its properties and child layouts, kept as given for whoever renders it.
package com.google.android.libraries.navigation.internal.oe

/** A layout that can stand as a child of another. */
interface m_2

/** A built layout node. */
class g_2(val kind: Any, val properties: List<Any>, val children: List<m_2>) : m_2

/** A layout node being built: a view kind and its properties. */
class f_2(private val kind: Any, vararg properties: Any) {
    private val properties = properties.toList()

    /** The node with these children. */
    fun e(vararg children: m_2): g_2 = g_2(kind, properties, children.toList())
}
