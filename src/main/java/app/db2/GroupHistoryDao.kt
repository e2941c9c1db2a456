package app.db2

import androidx.room.Dao

/** The groups ridden with (table group_history); MapDatabase hands it out, nothing reads it yet. */
@Dao
interface GroupHistoryDao
