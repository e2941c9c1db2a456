/*
 * Maps string keys, usually class qualified names, to integer ids drawn from a counter starting at
 * 0. Subclasses decide how getOrCreate inserts into the shared map. getIdsByKey hands out that
 * same live map under a read-only type.
 */
package app.functions

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

abstract class IdRegistry {
    private val allocateId = AtomicInteger(0)
    private val idsByKey = ConcurrentHashMap<String, Int>()

    fun getIdsByKey(): Map<String, Int> {
        return idsByKey
    }

    fun qualifierOf(kClass: KClass<*>): ListenerAction {
        return ListenerAction(idOf(kClass))
    }

    fun idFor(keyQualifiedName: String): Int {
        // New keys get the next id from the counter
        return getOrCreate(idsByKey, keyQualifiedName) { allocateId.getAndIncrement() }
    }

    /**
     * Throws for local or anonymous classes, whose qualifiedName is null.
     */
    fun idOf(kClass: KClass<*>): Int {
        val qualifiedName = kClass.qualifiedName
        return idFor(qualifiedName!!)
    }

    protected val allIds: Collection<Int>
        get() = idsByKey.values

    abstract fun getOrCreate(
        concurrentHashMap: ConcurrentHashMap<String, Int>,
        key: String,
        function: (String) -> Int
    ): Int
}
