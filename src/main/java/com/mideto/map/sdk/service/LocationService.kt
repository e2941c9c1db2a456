/*
 * Android service that does no work of its own; onBind returns null, so clients cannot bind.
 */
package com.mideto.map.sdk.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class LocationService : Service() {

    override fun onCreate() {
        super.onCreate()

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
