package app.db2

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mideto.map.sdk.db.entity.TrackEntity

/**
 * The stored tracks (table track). The flags that callers filter by are the entity's columns:
 * hidden is visible (shown on the map), selected is isLog (a recorded ride), pinned is isPlan.
 */
@Dao
interface TrackDao {
    @Query("SELECT * FROM track ORDER BY time DESC")
    suspend fun getAll(): List<TrackEntity>

    @Query("SELECT * FROM track WHERE id = :id")
    suspend fun findByKey(id: String): TrackEntity?

    @Query("SELECT * FROM track WHERE visible = :visible ORDER BY time DESC")
    suspend fun findByHidden(visible: Boolean): List<TrackEntity>

    @Query("SELECT * FROM track WHERE isLog = :isLog ORDER BY time DESC")
    suspend fun findBySelected(isLog: Boolean): MutableList<TrackEntity>

    @Query("SELECT * FROM track WHERE isPlan = :isPlan ORDER BY time DESC")
    suspend fun findByPinned(isPlan: Boolean): MutableList<TrackEntity>

    @Query("SELECT * FROM track WHERE isLog = :isLog OR isPlan = :isPlan ORDER BY time DESC")
    suspend fun findByFlags(isLog: Boolean, isPlan: Boolean): MutableList<TrackEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(track: TrackEntity)

    @Update
    suspend fun update(track: TrackEntity)

    @Delete
    suspend fun delete(track: TrackEntity)

    @Query("DELETE FROM track WHERE id = :id")
    suspend fun deleteByKey(id: String)
}
