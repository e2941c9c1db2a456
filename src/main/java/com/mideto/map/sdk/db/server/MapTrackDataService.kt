/*
 * Android service that runs a MapHttpServer on port 3656 from onCreate until onDestroy. Since
 * onBind returns null, it can only be started, not bound.
 */
package com.mideto.map.sdk.db.server

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import mapserver.MapHttpServer
import net.fennora.carman.utils.L

class MapTrackDataService : Service() {
    private lateinit var server: MapHttpServer
    override fun onCreate() {
        super.onCreate()
        L.w("MapDataService", "onCreate")
        server = MapHttpServer(this, 3656)
        server.start()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        Log.w("MapTrackHttpServer", "onDestroy")
        // Stops the server before the service is torn down; the field was assigned in onCreate,
        // which runs earlier.
        server.stop()
        super.onDestroy()
    }
}
