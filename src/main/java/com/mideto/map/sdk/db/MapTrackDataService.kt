/*
 * An Android service that runs a MapApiServer on port 3656 from onCreate until onDestroy stops it.
 * onBind returns null, so clients can start this service but cannot bind to it.
 */
package com.mideto.map.sdk.db

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import app.map.MapApiServer
import net.fennora.carman.utils.L

class MapTrackDataService: Service() {
    private lateinit var server: MapApiServer;
    override fun onCreate() {
        super.onCreate()
        L.w("MapDataService", "onCreate")
        server = MapApiServer(this, 3656)
        server.start()
    }

    /**
     * This relies on onCreate having set the lateinit server; reading it unset would throw.
     */
    override fun onDestroy() {
        Log.w("MapTrackHttpServer", "onDestroy")
        server.stop()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
