/*
 * Builds one Room database for map data on first use and registers the migrations from schema 4 to
 * 6. The first read of database runs the synchronized initializer once, and later reads reuse that
 * instance. A version 4 file passes through 4→5, then 5→6.
 */
package app.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.blankj.utilcode.util.Utils
import com.mideto.map.sdk.db.MapDatabase
import net.fennora.carman.utils.L

object MapDatabaseManager {
    private val EMPTY_CREATE_CALLBACK = object : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {}
    }
    val migrations: Array<Migration>
        /**
         * 获取所有数据库迁移脚本
         */
        get() = arrayOf(Migration4_5, Migration5_6)

    val database: MapDatabase
        /**
         * 获取或创建数据库实例（懒加载）
         */
        get() = instance.value

    /**
     * Laziness matters here. The initializer reads Migration4_5 and Migration5_6, which are
     * declared below and would still be null if this ran while the object was initializing.
     */
    private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val context = Utils.getApp()
        Room.databaseBuilder(context, MapDatabase::class.java, "midetoMap.db")
            .addCallback(EMPTY_CREATE_CALLBACK)
            .addMigrations(*migrations)
            .build()
    }

    private val Migration4_5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("alter TABLE track add nickname TEXT")
            database.execSQL("alter TABLE track add avatar TEXT")
            database.execSQL("alter TABLE way_point add nickname TEXT")
            database.execSQL("alter TABLE way_point add avatar TEXT")
        }
    }
    private val Migration5_6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            L.d("DatabaseManager", "Migration5_6")
            // SQLite needs the DEFAULT to add a NOT NULL column to existing rows. The UPDATE
            // statements below then replace that 0 with each row's time.
            database.execSQL("alter TABLE track add updateTime INTEGER NOT NULL DEFAULT 0")
            database.execSQL("alter TABLE way_point add updateTime INTEGER NOT NULL DEFAULT 0")
            database.execSQL("UPDATE track SET updateTime = time")
            database.execSQL("UPDATE way_point SET updateTime = time")
        }
    }
}
