package cache

import app.db.MapDatabaseManager
import com.mideto.group.bean.Group
import kotlinx.coroutines.runBlocking

/**
 * The groups that the rider has ridden with (table group_history, kept by GroupSearchManager),
 * newest first, as the group list shows them. Calls block until the database answers.
 */
class GroupCache private constructor() {
    private val dao get() = MapDatabaseManager.database.groupHistoryDao()

    fun groups(): MutableList<Group> = runBlocking { dao.getAll() }
        .map { Group(it.id, it.name, it.joinType, it.password) }.toMutableList()

    fun count(): Int = runBlocking { dao.count() }

    fun remove(group: Group) {
        runBlocking { dao.deleteById(group.roomId) }
    }

    companion object {
        @JvmStatic
        val instance: GroupCache by lazy { GroupCache() }
    }
}
