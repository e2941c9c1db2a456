/*
 * Opens an mbtiles SQLite file read-only and copies its metadata table's name/value rows into a
 * map. It then builds a TileMetadata from selected keys, filling in defaults for version and
 * format; any failure yields null.
 */
package app.map

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.File

/**
 * mbtiles 文件读取工具
 */
object MbtilesReader {

    fun readMetadata(file: File?): TileMetadata? {
        if (file == null) {
            return null
        }

        var metaData: TileMetadata? = null
        var database: SQLiteDatabase? = null
        var cursor: Cursor? = null

        try {
            database = SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
            // Querying a database that has no metadata table throws, and the catch turns that into
            // a null result.
            cursor = database?.query("metadata", arrayOf("name", "value"), null, null, null, null, null)
            if (cursor == null) {
                database?.close()
                return null
            }

            val metadataHashMap = hashMapOf<String, String>()
            // If a name appears in several rows, the last row read wins.
            while (cursor.moveToNext()) {
                val name = cursor.getString(0)
                val value = cursor.getString(1)
                metadataHashMap[name] = value
            }

            val name = metadataHashMap["name"]
            // Missing keys give null, except that version falls back to "1" and format to "pbf".
            val version = metadataHashMap?.get("version") ?: "1"
            val area = metadataHashMap?.get("area")
            val format = metadataHashMap?.get("format") ?: "pbf" // 地图数据包默认的图片格式都是pbf

            val mapType = metadataHashMap?.get("maptype")
            val copyright = metadataHashMap?.get("copyright")

            metaData = TileMetadata(
                name = name,
                version = version,
                area = area,
                format = format,
                mapType = mapType,
                copyright = copyright
            )

            Log.d("MapResourceUtil", metaData.toString())

        } catch(e: Exception) {
            e.printStackTrace()
            Log.e("MapResourceUtil", e.message ?: "error msg is null")
        } finally {
            cursor?.close()
            // Both handles are closed whether parsing succeeded, returned early or threw.
            database?.close()
        }

        return metaData
    }

}
