/*
 * Thin wrappers that send a message to android.util.Log, each at a fixed priority; instance
 * exposes the object as a static field for Java callers.
 */
package net.fennora.custom.home

object HomeLogger {
    @JvmField
    val instance: HomeLogger = this

    fun debug(tag: String, msg: String) {
        printLog(android.util.Log.DEBUG, tag, msg)
    }

    fun error(tag: String, msg: String) {
        printLog(android.util.Log.ERROR, tag, msg)
    }

    fun info(tag: String, msg: String) {
        printLog(android.util.Log.INFO, tag, msg)
    }

    fun warn(tag: String, msg: String) {
        printLog(android.util.Log.WARN, tag, msg)
    }

    /**
     * Prints the stack trace to standard error instead of going through Log.println.
     */
    fun logThrowable(tag: String, throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun printLog(priority: Int, tag: String, msg: String) {
        android.util.Log.println(priority, tag, msg)
    }
}
