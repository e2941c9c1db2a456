/*
 * Declares the Room database over five tables (group history, search history, search favorites,
 * tracks and waypoints) and gives out one DAO per table. Each public getter returns a DAO that is
 * created on the first call and cached, so later calls reuse the same instance.
 */
package com.mideto.map.sdk.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.db2.GroupHistoryDao
import app.db2.SearchFavoriteDao
import app.db2.SearchHistoryDao
import app.db2.TrackDao
import app.db2.WayPointDao
import com.mideto.map.sdk.db.entity.GroupHistoryEntity
import com.mideto.map.sdk.db.entity.SearchFavoriteEntity
import com.mideto.map.sdk.db.entity.SearchHistoryEntity
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.WayPointEntity

/**
 * Any change to an entity's columns must come with a higher version number. Setting exportSchema
 * to false stops Room from writing schema files at build time.
 */
@Database(
    entities = [
        GroupHistoryEntity::class, SearchHistoryEntity::class, SearchFavoriteEntity::class
        ,TrackEntity::class, WayPointEntity::class
    ],
    version = 6, exportSchema = false
)
abstract class MapDatabase : RoomDatabase() {

    /**
     * Room generates these methods.
     */
    abstract fun groupHistoryDao(): GroupHistoryDao
    abstract fun searchFavoriteDao(): SearchFavoriteDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun trackDao(): TrackDao
    abstract fun wayPointDao(): WayPointDao

    /**
     * Kotlin's default synchronized lazy calls the Room-generated method at most once, on the
     * first getter call after construction. It then returns that same DAO to every later caller on
     * any thread.
     */
    private val lazyGroupHistoryDao: Lazy<GroupHistoryDao> = lazy { groupHistoryDao() }
    private val lazySearchHistoryDao: Lazy<SearchHistoryDao> = lazy { searchHistoryDao() }
    private val lazySearchFavoriteDao: Lazy<SearchFavoriteDao> = lazy { searchFavoriteDao() }
    private val lazyTrackDao: Lazy<TrackDao> = lazy { trackDao() }
    private val lazyWayPointDao: Lazy<WayPointDao> = lazy { wayPointDao() }

    /**
     * The getters are open, so a subclass can supply a different DAO without touching the lazy
     * cache.
     */
    open fun getGroupHistoryDao(): GroupHistoryDao {
        return lazyGroupHistoryDao.value
    }

    open fun getSearchFavoriteDao(): SearchFavoriteDao {
        return lazySearchFavoriteDao.value
    }

    open fun getSearchHistoryDao(): SearchHistoryDao {
        return lazySearchHistoryDao.value
    }

    open fun getTrackDao(): TrackDao {
        return lazyTrackDao.value
    }

    open fun getWayPointDao(): WayPointDao {
        return lazyWayPointDao.value
    }

}
