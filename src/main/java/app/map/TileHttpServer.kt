/*
 * Serves map tiles over local HTTP from files under MapResourceUtil.rootDir. When the path's third
 * segment is "tiles", the fourth names an mbtiles folder, or "osm" for the basic map. That
 * folder's file is looked up once, cached in fileCache, and queried by zoom, column and row, with
 * the content type taken from the cached metadata format. When the third segment is "files", a PNG
 * is read straight from a z/x/y folder tree. Both routes flip the row from XYZ to TMS numbering.
 */
package app.map

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.google.protobuf.ByteString
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import kotlin.math.pow

/**
 * 本地http图像服务器
 */
class TileHttpServer(private val context: Context, port: Int) : NanoHTTPD(port) {

    companion object {


    }

    /**
     * Captured once at construction, so later changes to rootDir do not reach this server; its
     * trailing slash is what the string concatenations below rely on.
     */
    val cacheDir = MapResourceUtil.rootDir

    /**
     * Keyed by the folder segment, and only found files are stored, so a missing file is searched
     * for again on every request.
     */
    val fileCache = hashMapOf<String, File?>()

    val typeCache = hashMapOf<String, String>()

    /**
     * Canonical paths resolve "..", "." and symlinks before comparing. The appended separator
     * stops a sibling such as /sdcard/SampleMap2/x from matching the base /sdcard/SampleMap, and
     * any I/O error counts as outside.
     */
    private fun isInsideCacheDir(file: File): Boolean {
        return try {
            val base = File(cacheDir).canonicalFile
            val target = file.canonicalFile
            target == base || target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
        } catch (e: Exception) {
            Log.e("HttpServer", file.name + " " + e.message)
            false
        }
    }

    /**
     * Converts the XYZ row to TMS with 2^zoom - 1 - row, so zoom 3 and row 2 give 5. It returns
     * the first matching tile_data blob, or null when nothing matches or a number fails to parse.
     */
    private fun readTileData(
        file: File,
        zoom: String,
        column: String,
        row: String
    ): ByteArray? {
        var database: SQLiteDatabase? = null
        var cursor: Cursor? = null

        try {
            // tile文件存储格式使用TMS，行号与GoogleMaps的顺序是反的
            val transRow: Int = (2.0.pow(zoom.toDouble()).toInt() - 1 - row.toInt())

            database = SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
            cursor = database.query(
                "tiles", arrayOf("tile_data"),
                "tile_column=? and tile_row=? and zoom_level=?",
                arrayOf(column, transRow.toString(), zoom),
                null, null, null
            )
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val bytes = cursor.getBlob(0)
                    Log.d("HttpServer", file.name + " zxy:" + zoom + " " + column+ " " + row +
                            " -> level column row: " + zoom + " " + column + " " + transRow + " ,data size is: " + bytes.size)
                    return bytes
                }
            }

        } catch (e: Exception) {
            Log.e("HttpServer", file.name + " " + e.message)
        } finally {
            cursor?.close()
            database?.close()
        }

        return null
    }

    override fun serve(session: IHTTPSession?): Response {
        val uri: String? = session?.uri
        Log.d("HttpServer", "map uri is: " + (uri ?: ""))
        if (uri != null) {
            uri.split("/").let {
                if (it.getOrNull(2) == "tiles") {
                    // For "/a/tiles/osm/3/4/2", the split gives ["", "a", "tiles", "osm", "3",
                    // "4", "2"], so index 3 is the source and indexes 4 to 6 are zoom, column and
                    // row.
                    var file = synchronized(fileCache) { fileCache[it[3]] }
                    if (file == null) {
                        file = if (it[3] == "osm") {
                            MapResourceUtil.findBasicMbtiles()
                        } else if (isInsideCacheDir(File(cacheDir + it[3]))) {
                            MapResourceUtil.findMbtilesFile(cacheDir + it[3])
                        } else {
                            null
                        }
                    }

                    // Metadata is read on every tiles request, but typeCache keeps the format
                    // first seen for each name.
                    val metaData = MbtilesReader.readMetadata(file)
                    file?.let { file ->
                        synchronized(fileCache) { fileCache[it[3]] = file }

                        var format = synchronized(typeCache) {
                            typeCache.getOrPut(it[3]) { metaData?.format ?: "pbf" }
                        }

                        val data = readTileData(file, it[4], it[5], it[6])
                        if (data != null && data.size != 0) {
                            // Formats other than pbf, txt, png and jpg get 400, as do a missing
                            // file and an empty or absent blob.
                            when (format) {
                                "pbf", "txt" -> {
                                    // The stored blob is sent unchanged, labelled as gzip-encoded
                                    // protobuf.
                                    val gzipStream = ByteString.copyFrom(data).toByteArray().inputStream()
                                    val response = newFixedLengthResponse(
                                        Response.Status.OK,
                                        "application/x-protobuf", gzipStream, data.size.toLong()
                                    )
                                    response.setGzipEncoding(true)
                                    response.addHeader("Content-Encoding", "gzip")
                                    return response
                                }
                                "png" -> {
                                    return newFixedLengthResponse(
                                        Response.Status.OK,
                                        "image/png", ByteArrayInputStream(data), data.size.toLong()
                                    )
                                }
                                "jpg" -> {
                                    return newFixedLengthResponse(
                                        Response.Status.OK,
                                        "image/jpg", ByteArrayInputStream(data), data.size.toLong()
                                    )
                                }
                                else -> return newChunkedResponse(Response.Status.BAD_REQUEST, null, null)
                            }
                        } else return newChunkedResponse(Response.Status.BAD_REQUEST, null, null)
                    } ?: return newChunkedResponse(Response.Status.BAD_REQUEST, null, null)
                } else if (it.getOrNull(2) == "files") {
                    // Applies the same TMS flip, so zoom 4 and row 3 give file row 12, read as
                    // cacheDir/name/4/column/12.png.
                    val row: Int = (2.0.pow(it[4].toDouble()).toInt() - 1) - it[6].toInt()
                    val file = File(cacheDir + it[3] + "/" + it[4] + "/" + it[5] + "/" + row + ".png")
                    return if (isInsideCacheDir(file) && file.exists()) {
                        newFixedLengthResponse(
                            Response.Status.OK,
                            "image/png", FileInputStream(file), file.length()
                        )
                    } else {
                        newChunkedResponse(Response.Status.BAD_REQUEST, null, null)
                    }
                }
            }
        }
        // Reached for a null URI or for a third segment other than "tiles" or "files".
        return newChunkedResponse(Response.Status.INTERNAL_ERROR, null, null)
    }
}
