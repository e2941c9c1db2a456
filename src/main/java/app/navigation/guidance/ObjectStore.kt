/*
 * Keeps objects under generated ids starting at 1; storing null returns 0 and stores nothing.
 * keepOnly drops unlisted ids, and clear restarts numbering at 1.
 */
package app.navigation.guidance

import java.util.concurrent.atomic.AtomicLong

class ObjectStore {

    private val objects: MutableMap<Long, Any> = mutableMapOf()
    private val nextId: AtomicLong = AtomicLong(0)

    fun store(o: Any?): Long {
        if (o != null) {
            val id = nextId.incrementAndGet()
            objects[id] = o
            return id
        }
        return 0L
    }

    operator fun get(id: Long): Any? {
        return objects[id]
    }

    fun keepOnly(referencesToKeep: Collection<Long>) {
        objects.keys.retainAll(referencesToKeep)
    }

    fun clear() {
        nextId.set(0L)
        objects.clear()
    }
}
