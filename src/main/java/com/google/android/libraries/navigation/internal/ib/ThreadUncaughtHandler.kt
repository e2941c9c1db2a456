/*
 * Sends coroutine failures to thread-level handling: keyed as CoroutineExceptionHandler in a
 * context, it passes each unhandled coroutine exception to the running thread's uncaught exception
 * handler.
 */
package com.google.android.libraries.navigation.internal.ib

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine exception handler that forwards to the current thread's uncaught exception
 * handler.
 */
object ThreadUncaughtHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // The thread is read on each call, so each exception goes to whichever thread runs
    // handleException.
    val currentThread = Thread.currentThread()
    currentThread.uncaughtExceptionHandler!!.uncaughtException(currentThread, exception)
  }
}
