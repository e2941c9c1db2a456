/*
 * Connects a native orchestrator peer to voice guidance on the Java side. Construction runs the
 * native class setup, creates the peer from the native handle and session.k(), and on API 33+
 * registers it with the system cleaner. Native code calls the private java* methods, which resolve
 * objects by long handle in handleRegistry and queue speech work on speechQueue keyed by promise
 * id. Results come back through onAudioResult, onPromiseFulfilled, onVoiceResult and onUpdate,
 * whose response objects are parsed by dispatchNativeResponse. All entry points except
 * javaVoiceGuidanceAvailable lock this instance, so callbacks, results and onStop run one at a
 * time.
 */
package com.google.android.apps.gmm.features.navigationorchestrator.navigationorchestrator.xplat.jni

import android.os.Build
import android.system.SystemCleaner
import com.google.android.apps.gmm.jni.util.NativeHelper
import com.google.android.libraries.navigation.UsedByNative
import com.google.android.libraries.navigation.UsedByReflection
import com.google.android.libraries.navigation.internal.acd.en_2
import com.google.android.libraries.navigation.internal.aiz.ar
import com.google.android.libraries.navigation.internal.aiz.bi_2
import com.google.android.libraries.navigation.internal.aiz.cc_2
import com.google.android.libraries.navigation.internal.bx.l_2
import com.google.android.libraries.navigation.internal.lt.ab_2
import com.google.android.libraries.navigation.internal.lt.ap
import app.navigation.guidance.CancellableTaskManager
import guidance.NativeHandleProvider
import app.navigation.guidance.ObjectStore
import app.navigation.guidance.OrchestratorCallback
import app.navigation.guidance.RouteState
import java.lang.ref.Reference
import java.time.Duration
import java.util.concurrent.Executor

class NavigationOrchestratorJniBridgeImpl(
    val session: com.google.android.libraries.navigation.internal.bx.f_2,
    private val voiceGuidance: com.google.android.libraries.navigation.internal.by.b_2,
    private val eventDispatcher: com.google.android.libraries.navigation.internal.lr.d,
    val handleRegistry: ObjectStore,
    nativeHandleProvider: NativeHandleProvider,
    executor: Executor,
    clockTrackerHolder: com.google.android.libraries.navigation.internal.acb.al_2<com.google.android.libraries.navigation.internal.ca.a_2>
) : OrchestratorCallback {

    /**
     * Every submit passes a promise id, which javaCancelPendingFuture uses to cancel a single
     * entry. onStop cancels all entries.
     */
    private val speechQueue = CancellableTaskManager(voiceGuidance, executor)
    /**
     * Taken once from the holder. When it is null, route timestamps are not forwarded.
     */
    private val clockTracker: com.google.android.libraries.navigation.internal.ca.a_2? = clockTrackerHolder.f()

    val nativePeer: e_2

    init {
        // Must precede nativeInit. A zero peer aborts construction with the IllegalStateException
        // that error() throws.
        NativeHelper.b(nativeClassInit)
        val peer = nativeInit(nativeHandleProvider.nativeHandle(), session.k())

        if (peer == 0L) {
            error("NAVO: Failed to initialize native NavigationOrchestrator")
        }

        nativePeer = e_2(peer)
        if (Build.VERSION.SDK_INT >= 33) {
            // The cleaner runs d(nativePeer) once this object becomes phantom reachable. Below API
            // 33 nothing is registered.
            SystemCleaner.cleaner().register(this, d(nativePeer))
        }
    }

    @Synchronized
    private fun dispatchNativeResponse(
        response: c_2,
        succeededKey: ab_2?
    ) {
        try {
            // A null from response.a() becomes IllegalArgumentException, and the finally block
            // still runs.
            val bytes = response.a() ?: throw IllegalArgumentException(
                "NAVO: Received a null response from native method"
            )
            try {
                // A cc_2 thrown by the parse or by bi_2.M is rethrown wrapped in
                // IllegalArgumentException, so callers see one exception type.
                val parsed = bi_2.J(RouteState.DEFAULT_INSTANCE, bytes, 0, bytes.size, ar.c())
                bi_2.M(parsed)
                val result = parsed as RouteState

                // Runs before any event is notified, so result.steps reaches keepOnly first.
                handleRegistry.keepOnly(result.steps)

                // Every caller in this class passes a non-null ap key, and that key chooses which
                // event receives the timestamp.
                succeededKey?.let { s ->
                    (eventDispatcher.e(s) as com.google.android.libraries.navigation.internal.lq.al_2).a(result.timestamp)
                }

                clockTracker?.let {
                    it.c(result.timestamp)
                }

                // A missing origin falls back to bx.b_2.c. Only when origin.a is 1 is origin.b
                // cast to l_2 and its a sent to the ap.ab event.
                val origin = result.origin ?: com.google.android.libraries.navigation.internal.bx.b_2.c

                if (origin.a == 1) {
                    (eventDispatcher.e(ap.ab) as com.google.android.libraries.navigation.internal.lq.al_2)
                        .a(
                            (if (origin.a == 1) {
                                origin.b as l_2
                            } else {
                                l_2.b
                            }).a,
                        )
                }
            } catch (e: cc_2) {
                throw IllegalArgumentException(e)
            }
        } finally {
            if (Build.VERSION.SDK_INT >= 28) {
                // Keeps this reachable until dispatch ends, so the registered cleaner cannot run
                // mid-response. reachabilityFence exists from API 28.
                Reference.reachabilityFence(this)
            }
        }
    }

    @UsedByNative
    @Synchronized
    private fun javaCancelPendingFuture(promiseId: Long) {
        // Targets the task that one of the java* methods submitted under the same promise id.
        speechQueue.cancelById(promiseId)
    }

    @UsedByNative
    private fun javaVoiceGuidanceAvailable(): Boolean {
        // Unlike the other java* callbacks, this one is not synchronized. It only reads
        // voiceGuidance.a().
        return voiceGuidance.a()
    }

    @UsedByNative
    @Synchronized
    private fun javaVoiceGuidancePlayAudio(result: Long, promiseId: Long) {
        // result is a handle stored earlier in handleRegistry, such as the one onAudioResult
        // stores. An unknown handle or a null a field throws IllegalStateException.
        val audioResult = handleRegistry.get(result) as com.google.android.libraries.navigation.internal.by.a_2?

        if (audioResult == null) {
            error("NAVO: Cannot play audio: AudioResult is null")
        }

        val alert: com.google.android.libraries.navigation.internal.xc.c_2? = audioResult.a

        if (alert == null) {
            error("NAVO: Cannot play audio: Alert is null")
        }

        val message = audioResult.b

        val callback = a_2(this, promiseId)

        // Queued under promiseId, so javaCancelPendingFuture(promiseId) or onStop can cancel it.
        speechQueue.submit(speechQueue.speechService.f(alert, message), promiseId, callback)
    }

    @UsedByNative
    @Synchronized
    private fun javaVoiceGuidancePrefetchAlerts(handles: LongArray) {
        val builder = en_2()
        // Every handle must resolve. The first missing one throws before voiceGuidance.e is
        // called, so nothing is prefetched.
        for (h in handles) {
            val message = handleRegistry.get(h) as com.google.android.libraries.navigation.internal.xf.d?

            if (message == null) {
                error("NAVO: Cannot prefetch alerts: SpeechMessage is null")
            }

            builder.h(message)
        }

        voiceGuidance.e(builder.g())
    }

    @UsedByNative
    @Synchronized
    private fun javaVoiceGuidancePrepareCannedMessage(
        message: Long,
        timeoutMs: Long,
        promiseId: Long
    ) {
        val speechMesssage = handleRegistry.get(message) as com.google.android.libraries.navigation.internal.xf.d?

        if (speechMesssage == null) {
            error("NAVO: Cannot prepare canned message: SpeechMessage is null")
        }

        // Example: timeoutMs = 1500 becomes a 1.5 s Duration passed with the message to
        // speechService.c.
        val timeout = Duration.ofMillis(timeoutMs)
        val callback = b_2(this, promiseId, "prepareCannedMessage")
        speechQueue.submit(
            speechQueue.speechService.c(speechMesssage, timeout),
            promiseId,
            callback,
        )
    }

    @UsedByNative
    @Synchronized
    private fun javaVoiceGuidancePrepareChime(message: Long): Long {
        val speechMessage = handleRegistry.get(message) as com.google.android.libraries.navigation.internal.xf.d?

        if (speechMessage == null) {
            error("NAVO: Cannot prepare chime message: SpeechMessage is null")
        }

        // The object from voiceGuidance.d is stored, and only its long handle returns to native
        // code for later lookups.
        return handleRegistry.store(voiceGuidance.d(speechMessage))
    }

    @UsedByNative
    @Synchronized
    private fun javaVoiceGuidanceSynthesizeAudio(message: Long, timeoutMs: Long, promiseId: Long) {
        val speechMessage = handleRegistry.get(message) as com.google.android.libraries.navigation.internal.xf.d?

        if (speechMessage == null) {
            error("NAVO: Cannot synthesize audio: SpeechMessage is null")
        }

        speechQueue.submit(
            speechQueue.speechService.b(speechMessage, Duration.ofMillis(timeoutMs)),
            promiseId,
            b_2(this, promiseId, "synthesizeAudio"),
        )
    }

    @Synchronized
    override fun onStop() {
        nativePeer.run {
            // ap.k receives !b with a message about repeated calls. After it, the registry is
            // emptied, nativePeer.a() runs and queued speech is cancelled, in that order.
            com.google.android.libraries.navigation.internal.acb.ap.k(
                !b,
                "NavigationOrchestratorJniBridgeImpl.cleanup() called multiple times.",
            )
            handleRegistry.clear()
            a()
            speechQueue.cancelAll()
        }
    }

    @Synchronized
    fun onAudioResult(audioResult: com.google.android.libraries.navigation.internal.by.a_2, promiseId: Long) {
        // Returns without storing or dispatching while nativePeer.b is set. onPromiseFulfilled and
        // onVoiceResult do the same.
        if (nativePeer.b) {
            return
        }

        // Stored first, so the response carries only the handle, which javaVoiceGuidancePlayAudio
        // can later resolve.
        val audioHandle = handleRegistry.store(audioResult)
        dispatchNativeResponse(f_2(this, promiseId, audioHandle), ap.Y)
    }

    @Synchronized
    fun onPromiseFulfilled(promiseId: Long) {
        if (nativePeer.b) {
            return
        }

        dispatchNativeResponse(g_2(this, promiseId), ap.Z)
    }

    @Synchronized
    fun onVoiceResult(promiseId: Long, voiceResult: com.google.android.libraries.navigation.internal.aiy.b_2) {
        if (nativePeer.b) {
            return
        }

        dispatchNativeResponse(h_2(this, promiseId, voiceResult), ap.aa)
    }

    @Synchronized
    override fun onUpdate(event: com.google.android.libraries.navigation.internal.sz.b_2) {
        // Unlike the result callbacks, which return quietly when nativePeer.b is set, this passes
        // !nativePeer.b to ap.k before dispatching.
        com.google.android.libraries.navigation.internal.acb.ap.k(
            !nativePeer.b,
            "NavigationOrchestratorJniBridgeImpl.onEvent() called after cleanup().",
        )
        dispatchNativeResponse(j_2(this, event), ap.X)
    }

    @UsedByReflection
    external fun nativeFailPromise(
        jniPeer: Long,
        promiseId: Long,
        voiceGuidanceStatus: ByteArray
    ): ByteArray

    @UsedByReflection
    external fun nativeFulfillVoidPromise(
        jniPeer: Long,
        promiseId: Long
    ): ByteArray

    @UsedByReflection
    external fun nativeFulfillAudioPromise(
        jniPeer: Long,
        promiseId: Long,
        audioHandle: Long
    ): ByteArray

    @UsedByReflection
    external fun nativeOnEvent(
        jniPeer: Long,
        eventPayload: ByteArray,
        eventType: Int,
        entriesPayload: ByteArray,
        entriesType: Int
    ): ByteArray

    companion object {
        /**
         * Kept in the companion, so every instance hands the same object to NativeHelper.b.
         */
        private val nativeClassInit = NativeHelper.a { nativeInitClass() }

        @JvmField
        val logTag: com.google.android.libraries.navigation.internal.acf.j_2 =
            com.google.android.libraries.navigation.internal.acf.j_2.d("com.google.android.apps.gmm.features.navigationorchestrator.navigationorchestrator.xplat.jni.NavigationOrchestratorJniBridgeImpl")

        @UsedByReflection
        @JvmStatic
        external fun nativeDelete(jniPeer: Long)

        @UsedByReflection
        @JvmStatic
        private external fun nativeInit(
            cancellationFuture: Long,
            session: ByteArray
        ): Long

        @UsedByReflection
        @JvmStatic
        external fun nativeInitClass(): Boolean
    }
}
