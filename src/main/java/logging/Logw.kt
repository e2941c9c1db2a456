package logging

import net.fennora.carman.utils.L

/** Logs a warning under the search records' tag. */
fun logw(message: String) {
    L.w("SearchRecords", message)
}
