package com.mideto.map.server

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.map.TileHttpServer
import net.fennora.carman.utils.L

/**
 * The offline map's tile server (TileHttpServer on localhost:3650, where the offline styles read
 * their tiles from the map files on the device). It runs while this service is started; the map
 * views start it again when a tile request finds it stopped.
 */
class MapDataService : Service() {
    private var server: TileHttpServer? = null

    override fun onCreate() {
        super.onCreate()
        L.w(TAG, "onCreate")
        server = TileHttpServer(this, PORT).also { it.start() }
    }

    override fun onDestroy() {
        server?.stop()
        server = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val TAG = "MapDataService"
        const val PORT = 3650
    }
}
