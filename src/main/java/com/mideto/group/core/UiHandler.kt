/*
 * Runs a Runnable on the main thread: at once when the caller is already there, otherwise by
 * posting it to a main-Looper Handler.
 */
package com.mideto.group.core

import android.os.Handler
import android.os.Looper

class UiHandler {

    companion object {

        private val UI_HANDLER = Handler(Looper.getMainLooper())

        fun runOnUiThread(runnable: Runnable) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                UI_HANDLER.post(runnable)
            }
        }
    }
}
