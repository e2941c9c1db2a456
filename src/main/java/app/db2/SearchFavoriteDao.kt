/*
 * Room access to saved favourite places; every method suspends. getById returns a list, which is
 * empty when no row has that id. Insert overwrites a clashing row, while update and delete match
 * the entity by its primary key.
 */
package app.db2

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mideto.map.sdk.db.entity.SearchFavoriteEntity

/** The favourite places (table search_favorite), newest first. */
@Dao
interface SearchFavoriteDao {
    @Query("SELECT * FROM search_favorite ORDER BY time DESC")
    suspend fun getAll(): List<SearchFavoriteEntity>

    @Query("SELECT * FROM search_favorite WHERE id = :id")
    suspend fun getById(id: String): List<SearchFavoriteEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: SearchFavoriteEntity)

    @Update
    suspend fun update(entity: SearchFavoriteEntity)

    @Delete
    suspend fun delete(entity: SearchFavoriteEntity)
}
