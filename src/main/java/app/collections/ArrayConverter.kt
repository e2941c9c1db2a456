package app.collections

/**
 * Arrays as lists: the list pickers take an enum's values as their rows.
 */
object ArrayConverter {
    @JvmStatic
    fun <T> toList(array: Array<T>): MutableList<T> = array.toMutableList()
}
