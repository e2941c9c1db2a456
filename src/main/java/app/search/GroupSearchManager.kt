package app.search

import app.db.MapDatabaseManager
import com.mideto.group.bean.Group
import com.mideto.group.bean.JoinType
import com.mideto.map.sdk.db.entity.GroupHistoryEntity
import kotlinx.coroutines.runBlocking

/**
 * The groups ridden with (group_history): a connected room is recorded, and its name and password
 * broadcasts keep the record current. Calls block the caller with runBlocking until the write ends.
 */
object GroupSearchManager {
    fun addGroup(group: Group) {
        runBlocking {
            MapDatabaseManager.database.groupHistoryDao().insert(
                GroupHistoryEntity(group.roomId, group.name, group.joinType, group.joinPasswd ?: "", System.currentTimeMillis())
            )
        }
    }

    fun updateName(roomId: Long, name: String) {
        runBlocking { MapDatabaseManager.database.groupHistoryDao().updateName(roomId, name) }
    }

    fun updatePassword(roomId: Long, joinType: JoinType, joinPasswd: String?) {
        runBlocking { MapDatabaseManager.database.groupHistoryDao().updatePassword(roomId, joinType, joinPasswd ?: "") }
    }
}
