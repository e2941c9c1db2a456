package app.functions

/**
 * Qualifies a class by the id that an IdRegistry gave it.
 */
data class ListenerAction(val id: Int)
