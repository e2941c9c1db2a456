/*
 * Adds an in-place reversal to mutable lists through java.util.Collections.
 */
package app.collections

import java.util.Collections

fun <T> MutableList<T>.reverse() {
    Collections.reverse(this)
}
