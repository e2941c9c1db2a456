/*
 * Gives blocking access to stored waypoints: each function runs its DAO call from
 * MapDatabaseManager inside runBlocking, so the calling thread waits for the result.
 */
package app.search

import app.db.MapDatabaseManager
import com.mideto.map.sdk.db.entity.WayPointEntity
import kotlinx.coroutines.runBlocking
import java.util.Date

/**
 * Blocking access to stored waypoints (WayPointEntity).
 */
object WayPointRepository {
    /**
     * Stamps updateTime with the current epoch milliseconds before inserting; update does the same
     * before writing.
     */
    fun save(entity: WayPointEntity): Unit = runBlocking {
        entity.updateTime = Date().time
        MapDatabaseManager.database.wayPointDao().insert(entity)
    }

    fun getAll(): List<WayPointEntity> = runBlocking {
        // Queries findByHidden with true rather than running an unfiltered query.
        MapDatabaseManager.database.wayPointDao().findByHidden(true)
    }

    fun getById(id: String): WayPointEntity? = runBlocking {
        MapDatabaseManager.database.wayPointDao().findByKey(id)
    }

    fun getFiltered(hidden: Boolean, pinned: Boolean): List<WayPointEntity> = runBlocking {
        // Chooses the DAO query by flag combination: both true uses findByFlags, hidden alone uses
        // findBySelected, and pinned alone uses findByPinned; both false returns an empty list
        // without touching the database.
        when {
            hidden && pinned  -> MapDatabaseManager.database.wayPointDao().findByFlags(hidden, pinned)
            hidden            -> MapDatabaseManager.database.wayPointDao().findBySelected(hidden)
            pinned            -> MapDatabaseManager.database.wayPointDao().findByPinned(pinned)
            else              -> arrayListOf()
        }
    }

    fun delete(entity: WayPointEntity): Unit = runBlocking {
        MapDatabaseManager.database.wayPointDao().delete(entity)
    }

    fun update(entity: WayPointEntity): Unit = runBlocking {
        entity.updateTime = Date().time
        MapDatabaseManager.database.wayPointDao().update(entity)
    }
}
