package search

import app.db.MapDatabaseManager
import kotlinx.coroutines.runBlocking

/**
 * The rider's saved group searches (the groups ridden with, table group_history). They belong to
 * the signed-in account: when another account signs in they are cleared.
 */
object SearchStore {
    fun clear() {
        runBlocking { MapDatabaseManager.database.groupHistoryDao().clear() }
    }
}
