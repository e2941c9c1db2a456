package com.mideto.map.sdk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.fennora.carman.utils.L

class USBBroadCastReceiver : BroadcastReceiver() {
    private lateinit var mountCallback: (Boolean, String) -> Unit

    companion object {

    }

    /**
     * Any action other than MEDIA_MOUNTED is reported as not mounted. Broadcasts without a data
     * path are only logged, as are broadcasts that arrive while mountCallback is unassigned.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val data = intent?.data
        val path = if (intent == null || data == null) null else data.path
        L.d("USBBroadCastReceiver", intent?.action + ":" + path)
        when (intent?.action) {
            "android.intent.action.MEDIA_MOUNTED" -> {
                if (path != null && ::mountCallback.isInitialized) {
                    mountCallback.invoke(true, path)
                }
            }
            else -> {
                if (path != null && ::mountCallback.isInitialized) {
                    mountCallback.invoke(false, path)
                }
            }
        }
    }
}
