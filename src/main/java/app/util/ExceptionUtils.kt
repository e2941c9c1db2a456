/*
 * Detects cancellation exceptions and rethrows any throwable unchecked.
 */
package app.util

fun Throwable.isProcessCanceled(): Boolean {
    var c: Class<*>? = this.javaClass
    while (c != null) {
        // Matching by name avoids a class dependency. Walking the superclasses also matches
        // subclasses.
        if (c.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
            return true
        }
        c = c.superclass
    }
    return false
}

fun throwUnchecked(e: Throwable): RuntimeException {
    throw e
}
