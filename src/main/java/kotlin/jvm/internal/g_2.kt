package kotlin.jvm.internal

object g_2 {

    private val EMPTY: Array<Any?> = Array(0) { null }

    /**
     * Returns an [Array]<Any?> containing all of the elements in this collection,
     * in the order given by the collection's [Iterator].
     */
    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        // The size is only a hint: the iterator may yield fewer or more elements than it reports.
        val size = collection.size
        if (size == 0) return EMPTY
        val iter = collection.iterator()
        // A collection that reports a non-zero size but has no elements also returns the shared
        // empty array.
        if (!iter.hasNext()) return EMPTY

        var result = arrayOfNulls<Any?>(size)
        var i = 0
        while (true) {
            result[i++] = iter.next()

            // grow array if needed
            if (i >= result.size) {
                if (!iter.hasNext()) return result
                // This grows the array by about 1.5x. For example, i = 10 gives (31 ushr 1) = 15.
                // If i * 3 + 1 overflows, ushr keeps the result non-negative.
                val newSize = i * 3 + 1 ushr 1
                // When growth fails to exceed i, the size is capped at Int.MAX_VALUE - 2. Once i
                // reaches that cap, OutOfMemoryError is thrown.
                result = java.util.Arrays.copyOf(
                    result as Array<Any?>,
                    if (newSize > i) newSize else (if (i < Integer.MAX_VALUE - 2) Integer.MAX_VALUE - 2 else throw OutOfMemoryError())
                )
            } else if (!iter.hasNext()) {
                // This trims the array when the iterator ended before filling it.
                return java.util.Arrays.copyOf(result as Array<Any?>, i)
            }
        }
    }

    /**
     * Returns an [Array]<Any?> containing all of the elements in this collection.
     * [contents] is filled when it is large enough, otherwise a new array of the same
     * component type is used; when [contents] is filled, the slot after the last
     * element is set to null.
     */
    @JvmStatic
    fun b(collection: Collection<*>, contents: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // A null at index 0 marks that the filled array holds no elements.
            if (contents.isNotEmpty()) contents[0] = null
            return contents
        }
        val iter = collection.iterator()
        if (!iter.hasNext()) {
            if (contents.isNotEmpty()) contents[0] = null
            return contents
        }

        @Suppress("UNCHECKED_CAST")
        var result: Array<Any?> = if (size <= contents.size) {
            contents
        } else {
            // The new array keeps the runtime component type of contents, so callers can cast it
            // back.
            java.lang.reflect.Array.newInstance(contents.javaClass.componentType, size) as Array<Any?>
        }
        var i = 0
        while (true) {
            result[i++] = iter.next()

            // grow array if needed
            if (i >= result.size) {
                if (!iter.hasNext()) return result
                val newSize = i * 3 + 1 ushr 1
                result = java.util.Arrays.copyOf(
                    result,
                    if (newSize > i) newSize else (if (i < Integer.MAX_VALUE - 2) Integer.MAX_VALUE - 2 else throw OutOfMemoryError())
                )
            } else if (!iter.hasNext()) {
                // Only the caller's own array gets a null after the last element. Here i <
                // result.size, so the index is in range.
                if (result === contents) {
                    contents[i] = null
                    return contents
                }
                return java.util.Arrays.copyOf(result, i)
            }
        }
    }
}
