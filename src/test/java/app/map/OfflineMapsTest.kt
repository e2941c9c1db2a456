/*
 * Builds tiny .mbtiles SQLite files holding a metadata table and one tile, then checks two paths.
 * First, MbtilesFileUtil.copyMapFile copies a "trail" map into the routes folder, reporting
 * progress and completion through static listeners that the test polls for. Second, TileHttpServer
 * serves a base map's tile over HTTP at /api/tiles/type/z/x/y. Utils.init gives the utility
 * library the application before each test.
 */
package app.map

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.group.MbtilesFileUtil
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Offline maps: an .mbtiles file copied into its folder, and the local tile server that serves it. */
@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application instead of keeping
     * one from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun init() = Utils.init(app)

    /** One tile at zoom 2, column 3, TMS row 1 (row 2 counted from the north, as the map asks). */
    private fun mbtiles(file: File, mapType: String, tile: ByteArray) {
        // use closes the database even if a statement throws, so the file is fully written before
        // it is copied or served.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)")
            db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)")
            db.execSQL("INSERT INTO metadata VALUES ('maptype', ?), ('format', 'png')", arrayOf(mapType))
            // At zoom 2 there are four rows; TMS counts from the south, so TMS row 1 is row 4 - 1
            // - 1 = 2 from the north, which is the /2 the server test requests.
            db.execSQL("INSERT INTO tiles VALUES (2, 3, 1, ?)", arrayOf<Any>(tile))
        }
    }

    @Test
    fun trailMapIsCopiedIntoTheRoutesFolder() {
        val routes = MapResourceUtil.getRoutesDir(app)
        val source = File(app.cacheDir, "alps.mbtiles").also { mbtiles(it, "trail", byteArrayOf(1, 2, 3)) }
        var percent = 0
        var done = false
        // Both listeners are static fields and are set before the copy starts, so no callback can
        // be missed.
        MbtilesFileUtil.trailProgressListener = { _, _, p -> percent = p }
        MbtilesFileUtil.completionListener = { done = true }
        MbtilesFileUtil.copyMapFile(source)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, idling the main looper each pass so that callbacks posted
        // there run and set done.
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last idle delivers any progress callback posted just before completion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, percent)
        assertEquals(source.length(), File(routes, "alps.mbtiles").length())
        // The ".tempU" file does not remain in the routes folder after the copy.
        assertEquals(false, File(routes, "alps.mbtiles.tempU").exists())
    }

    @Test
    fun tileServerServesTheBaseMap() {
        val tile = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
        mbtiles(File(MapResourceUtil.getBasicDir(app), "base.mbtiles"), "osm", tile)
        // Port 0 asks for an ephemeral port, read back through listeningPort.
        val server = TileHttpServer(app, 0)
        server.start()
        try {
            val base = "http://127.0.0.1:${server.listeningPort}/api/tiles/osm/2/3"
            val found = URL("$base/2").openConnection() as HttpURLConnection
            assertEquals("image/png", found.contentType)
            assertArrayEquals(tile, found.inputStream.readBytes())
            // a tile that the file lacks is refused
            assertEquals(400, (URL("$base/1").openConnection() as HttpURLConnection).responseCode)
        } finally {
            server.stop()
        }
    }
}
