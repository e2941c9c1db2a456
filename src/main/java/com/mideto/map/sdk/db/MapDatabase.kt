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
 * Room checks the stored schema against version 6, so changing these entities' columns requires
 * raising the version.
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
     * Room generates these methods. The numbering does not follow declaration order: second is
     * search history and third is favorites.
     */
    abstract fun groupHistoryDao(): GroupHistoryDao
    abstract fun searchFavoriteDao(): SearchFavoriteDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun trackDao(): TrackDao
    abstract fun wayPointDao(): WayPointDao

    /**
     * Kotlin's lazy is synchronized by default, so each DAO is created once per database instance,
     * even with concurrent first calls.
     */
    private val firstDao: Lazy<GroupHistoryDao> = lazy { groupHistoryDao() }
    private val secondDao: Lazy<SearchHistoryDao> = lazy { searchHistoryDao() }
    private val thirdDao: Lazy<SearchFavoriteDao> = lazy { searchFavoriteDao() }
    private val fourthDao: Lazy<TrackDao> = lazy { trackDao() }
    private val fifthDao: Lazy<WayPointDao> = lazy { wayPointDao() }

    open fun getFirstDao(): GroupHistoryDao {
        return firstDao.value
    }

    open fun getThirdDao(): SearchFavoriteDao {
        return thirdDao.value
    }

    open fun getSecondDao(): SearchHistoryDao {
        return secondDao.value
    }

    open fun getFourthDao(): TrackDao {
        return fourthDao.value
    }

    open fun getFifthDao(): WayPointDao {
        return fifthDao.value
    }

}
