package app.db2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mideto.map.sdk.db.entity.SearchHistoryEntity

/** The places searched for (table search_history), newest first; a place searched again moves up. */
@Dao
interface SearchHistoryDao {
    @Query("SELECT * FROM search_history ORDER BY time DESC")
    suspend fun getAll(): List<SearchHistoryEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: SearchHistoryEntity)

    @Query("DELETE FROM search_history")
    suspend fun clear()
}
