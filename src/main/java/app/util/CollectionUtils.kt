/*
 * Small collection helpers: a null-skipping add, list shrinking, element-to-index maps, and hash
 * containers presized for an expected count.
 */
package app.util

fun <T> MutableCollection<T>.addIfNotNull(element: T?) {
    if (element != null) {
        add(element)
    }
}

private fun capacityFor(expectedSize: Int): Int {
    // This sizes the container for the default 0.75 load factor. For example, 9 gives 9+3+1=13,
    // which HashMap rounds to 16 with a threshold of 12, so nine entries fit without a rehash.
    return if (expectedSize < 3) 3 else expectedSize + expectedSize / 3 + 1
}

fun <T> ArrayList<T>.optimizeList(): List<T> {
    // Empty and single-element lists become fresh immutable lists. Larger lists are trimmed in
    // place and returned as the same object.
    return when (size) {
        0 -> emptyList()
        1 -> listOf(first())
        else -> {
            trimToSize()
            this
        }
    }
}

fun <T> Iterable<T>.associateWithIndex(): Map<T, Int> {
    val map = LinkedHashMap<T, Int>()
    var i = 0
    for (element in this) {
        val next = i + 1
        // A duplicate element keeps the index of its last occurrence but stays in the position
        // where it was first inserted.
        map[element] = i
        i = next
    }
    return map
}

fun <K, V> newHashMap(expectedSize: Int): HashMap<K, V> {
    return HashMap(capacityFor(expectedSize))
}

fun <E> newHashSet(expectedSize: Int): HashSet<E> {
    return HashSet(capacityFor(expectedSize))
}

fun <E> newLinkedHashSet(expectedSize: Int): LinkedHashSet<E> {
    return LinkedHashSet(capacityFor(expectedSize))
}
