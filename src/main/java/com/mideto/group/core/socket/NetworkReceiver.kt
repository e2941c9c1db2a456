/*
 * Listens for Android connectivity-change broadcasts and turns each into a NetworkType passed to
 * the listener. register() must run before any broadcast can arrive and before unRegister() is
 * called. Each delivery logs the intent's extras, then reads the active network from the system
 * ConnectivityManager and converts it through NetworkUtil.
 */
package com.mideto.group.core.socket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.mideto.group.core.LogUtil
import com.mideto.group.core.NetworkUtil

class NetworkReceiver(
    val context: Context,
    val listener: INetworkChangedListener,
) : BroadcastReceiver() {

    companion object {
        private const val TAG = "NetworkReceiver"
    }

    interface INetworkChangedListener {
        fun onNetworkChanged(type: NetworkType)
    }

    private fun printExtra(intent: Intent) {
        LogUtil.w(TAG, "action:" + intent.action)
        val set = intent.extras?.keySet()
        // Missing extras and empty extras are both logged as a single "extras null" line.
        if (set == null || set.size <= 0) {
            LogUtil.w(TAG, "extras null")
        } else {
            for (key in set) {
                LogUtil.v(TAG, "key:" + key.toString() + ", value:" + intent.extras!!.get(key))
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        printExtra(intent)
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            // The service is looked up from the constructor's context rather than the one passed
            // to onReceive, which may be null.
            val manager = this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = manager.activeNetworkInfo
            listener.onNetworkChanged(NetworkUtil.convertNetworkType(activeNetworkInfo))
        }
    }

    fun register() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(this, filter)
    }

    fun unRegister() {
        context.unregisterReceiver(this)
    }


}
