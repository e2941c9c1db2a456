/*
 * Provides fail(), which always throws IllegalStateException, with a default message when none is
 * given.
 */
package app.errors

import java.util.concurrent.ConcurrentHashMap

private val cache: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()

fun fail(message: String = "should not be called"): Nothing {
    throw IllegalStateException(message)
}
