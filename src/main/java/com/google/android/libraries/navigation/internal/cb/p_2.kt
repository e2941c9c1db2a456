/*
 * Implements the by.b_2 speech sink over an alert controller, TTS and canned-speech generators,
 * and vibration and mute controllers. Each request either completes at once with a fixed result or
 * hands the work to a completer (l_2, i_2 or j_2). o_2, which polls the TTS generator, calls back
 * into h and j. j is the shared final step: it turns one alert into a composite of vibration,
 * event-bus and speech parts and wraps that composite with a status. Every counter and clearcut
 * event is fetched through e by an ap key.
 */
package com.google.android.libraries.navigation.internal.cb

import android.app.Application
import android.content.Context
import android.os.Vibrator
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.adi.ba_2
import com.google.android.libraries.navigation.internal.adi.bk_2
import com.google.android.libraries.navigation.internal.ka.z
import com.google.android.libraries.navigation.internal.lq.aj_2
import com.google.android.libraries.navigation.internal.lq.ak_2
import com.google.android.libraries.navigation.internal.lq.an_2
import com.google.android.libraries.navigation.internal.lt.ah_2
import com.google.android.libraries.navigation.internal.lt.al_2
import com.google.android.libraries.navigation.internal.lt.ap
import com.google.android.libraries.navigation.internal.xb.bs
import com.google.android.libraries.navigation.internal.xb.bx
import com.google.android.libraries.navigation.internal.xb.cc_2
import com.google.android.libraries.navigation.internal.xb.ci_2
import com.google.android.libraries.navigation.internal.xb.dq
import com.google.android.libraries.navigation.internal.xb.dr
import com.google.android.libraries.navigation.internal.xb.el_2
import com.google.android.libraries.navigation.internal.xb.ep
import com.google.android.libraries.navigation.internal.xc.t_2
import java.time.Duration
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * Sink for speech and other alerts, a client of the alert controller for speech purposes.
 */
class p_2(
    alertController: com.google.android.libraries.navigation.internal.xc.g_2,
    ttsSpeechGenerator: dr,
    cannedSpeechGenerator: dq,
    vibrationController: t_2,
    muteController: ci_2,
    clearcutController: com.google.android.libraries.navigation.internal.lr.d,
    clientParameters: com.google.android.libraries.navigation.internal.gt.c_2,
    settings: com.google.android.libraries.navigation.internal.ka.f_2,
    coroutineScope: CoroutineScope,
    eventBus: com.google.android.libraries.navigation.internal.ie.e_2,
    application: Application,
    mediaAlertFactory: cc_2,
) : com.google.android.libraries.navigation.internal.by.b_2 {

    val b: com.google.android.libraries.navigation.internal.xc.g_2 = alertController
    /**
     * Public so that o_2 can poll readiness (c) and fetch the synthesized alert (a) from it.
     */
    val c: dr = ttsSpeechGenerator
    val d: dq = cannedSpeechGenerator
    private val i: t_2 = vibrationController
    private val j: ci_2 = muteController
    /**
     * Public so that o_2 can record its timeout value. Each lookup by an ap key is cast to the
     * type the call site expects: ak_2, aj_2 or an_2.
     */
    val e: com.google.android.libraries.navigation.internal.lr.d = clearcutController
    private val k: com.google.android.libraries.navigation.internal.gt.c_2 = clientParameters
    private val l: com.google.android.libraries.navigation.internal.ka.f_2 = settings
    val f: CoroutineScope = coroutineScope
    /**
     * Receives the guidance events built in logSpeechEvent; o is built over the same bus in init.
     */
    internal val m: com.google.android.libraries.navigation.internal.ie.e_2 = eventBus

    /**
     * Vibration alert source, built on the system Vibrator in init.
     */
    private val n: el_2
    /**
     * Event-bus alert source used by j.
     */
    private val o: ep
    /**
     * Chime alert preparer used by d.
     */
    private val p: bx

    init {
        val vibrator = application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        n = el_2(vibrator)
        o = ep(eventBus)
        p = bx(application.resources, mediaAlertFactory, settings)
    }

    /** Checks the alert controller for the guidance alert type. */
    override fun a(): Boolean = b.B(com.google.android.libraries.navigation.internal.xc.k_2.GUIDANCE)

    /**
     * Requests TTS synthesis for [speechMessage] when the client parameters allow it and the
     * settings string is empty; otherwise completes immediately with FAILED_PRECONDITION.
     */
    override fun b(
        speechMessage: com.google.android.libraries.navigation.internal.xf.d,
        timeout: Duration,
    ): bk_2<com.google.android.libraries.navigation.internal.by.a_2> {
        // The request event is posted before the precondition check, so it appears even when the
        // call is rejected.
        logSpeechEvent(speechMessage, f_2.a)
        // Synthesis goes ahead only when the client-parameter flag is on and the z.aK setting is
        // empty. Any stored non-empty value sends the call down the FAILED_PRECONDITION path.
        if (k.w().b) {
            val tokenExp = l.i(z.aK, "")
            if (tokenExp.isEmpty()) {
                return CallbackToFutureAdapter.getFuture(
                    l_2(this, speechMessage, timeout),
                )
            }
        }

        (e.e(ap.aj) as ak_2).a(al_2.a(6))
        // The value 6 recorded on ap.aj just above marks this rejection.
        return ba_2.a(
            com.google.android.libraries.navigation.internal.by.a_2(
                null,
                speechMessage,
                com.google.android.libraries.navigation.internal.cf.a_2.c(
                    com.google.android.libraries.navigation.internal.aix.a_2.FAILED_PRECONDITION,
                ),
            ),
        )
    }

    /**
     * Resolves the speech result for [speechMessage] asynchronously using [timeout].
     */
    override fun c(
        speechMessage: com.google.android.libraries.navigation.internal.xf.d,
        timeout: Duration,
    ): bk_2<com.google.android.libraries.navigation.internal.by.a_2> =
        CallbackToFutureAdapter.getFuture(
            i_2(this, timeout, speechMessage),
        )

    /**
     * Prepares the chime alert for [speechMessage].
     */
    override fun d(
        speechMessage: com.google.android.libraries.navigation.internal.xf.d,
    ): com.google.android.libraries.navigation.internal.by.a_2 =
        p.a(speechMessage).let { alert ->
            (e.e(ap.ac) as ak_2).a(if (alert != null) 1 else 0)
            // d records 1 or 0 on ap.ac. A null chime alert becomes an INTERNAL result carrying
            // this message.
            j(alert, speechMessage, "NAVO: Alert is null from prepareChimeAlert")
        }

    /**
     * Counts the call and forwards [messages] to the alert controller.
     */
    override fun e(messages: MutableList<*>) {
        (e.e(ap.ao) as aj_2).a()
        b.i(messages)
    }

    /**
     * Hands the prepared alert and the message to a j_2 completer. Unlike b, nothing is logged or
     * counted before the hand-off.
     */
    override fun f(
        alert: com.google.android.libraries.navigation.internal.xc.c_2,
        speechMessage: com.google.android.libraries.navigation.internal.xf.d,
    ): bk_2<com.google.android.libraries.navigation.internal.by.a_2> =
        CallbackToFutureAdapter.getFuture(
            j_2(this, speechMessage, alert),
        )

    /**
     * Logs ap.ae when an alert exists or ap.af when it does not, then records 1 or 0 on ap.ad.
     */
    fun g(
        alert: com.google.android.libraries.navigation.internal.xc.c_2?,
        clearcutLogger: com.google.android.libraries.navigation.internal.lr.c_2,
    ) {
        val key: ah_2 = if (alert != null) ap.ae else ap.af
        clearcutLogger.b(e.e(key) as an_2)
        (e.e(ap.ad) as ak_2).a(if (alert != null) 1 else 0)
    }

    fun h(
        alert: com.google.android.libraries.navigation.internal.xc.c_2?,
        clearcutLogger: com.google.android.libraries.navigation.internal.lr.c_2,
        isFromTts: Boolean,
    ) {
        // Maps the two flags onto one clearcut key and one ap.aj value: alert and TTS give am/2,
        // alert only gives ak/1, TTS without an alert gives an/4, and neither gives al/3.
        val (key: ah_2, value: Int) =
            if (alert != null && isFromTts) {
                ap.am to al_2.a(2)
            } else if (alert != null) {
                ap.ak to al_2.a(1)
            } else if (isFromTts) {
                ap.an to al_2.a(4)
            } else {
                ap.al to al_2.a(3)
            }
        clearcutLogger.b(e.e(key) as an_2)
        (e.e(ap.aj) as ak_2).a(value)
    }

    /**
     * Logs whatever ah_2 key the caller chooses, with no counter update.
     */
    fun i(
        clearcutLogger: com.google.android.libraries.navigation.internal.lr.c_2,
        key: ah_2,
    ) {
        clearcutLogger.b(e.e(key) as an_2)
    }

    /**
     * Combines the vibration, event-bus and (unless guidance is muted) the given [alert] into a
     * composite alert and wraps it with a status.
     */
    fun j(
        alert: com.google.android.libraries.navigation.internal.xc.c_2?,
        speechMessage: com.google.android.libraries.navigation.internal.xf.d,
        message: String,
    ): com.google.android.libraries.navigation.internal.by.a_2 {
        // A null alert short-circuits to INTERNAL with the caller's message, before any vibration
        // or event-bus part is built.
        if (alert == null) {
            return com.google.android.libraries.navigation.internal.by.a_2(
                null,
                speechMessage,
                com.google.android.libraries.navigation.internal.cf.a_2.a(
                    com.google.android.libraries.navigation.internal.aix.a_2.INTERNAL,
                    message,
                ),
            )
        }

        // Parts are added in order (vibration, then event bus, then speech), and bs.b merges
        // whatever was added.
        val list = ArrayList<com.google.android.libraries.navigation.internal.xc.c_2>()
        // Vibration is added only when the field i.a is set and the call i.a() also returns true.
        if (i.a && i.a()) {
            bs.a(n.a(speechMessage), list)
        }
        // The event-bus part comes from o.a or o.c depending on i.b, so exactly one of them is
        // passed to bs.a.
        if (i.b) {
            bs.a(o.a(speechMessage), list)
        } else {
            bs.a(o.c(speechMessage), list)
        }
        // When guidance is muted, the speech alert is left out, but the composite can still carry
        // vibration and event-bus parts.
        if (!j.c(com.google.android.libraries.navigation.internal.xc.k_2.GUIDANCE)) {
            bs.a(alert, list)
        }

        val candidate = bs.b(list)
        // A candidate that is null, or whose a() returns false, is counted on ap.ap and ends as an
        // INTERNAL failure with a null alert.
        val composite =
            if (candidate != null && candidate.a()) {
                candidate
            } else {
                (e.e(ap.ap) as aj_2).a()
                null
            }
        return com.google.android.libraries.navigation.internal.by.a_2(
            composite,
            speechMessage,
            if (composite != null) {
                com.google.android.libraries.navigation.internal.cf.a_2.a(
                    com.google.android.libraries.navigation.internal.aix.a_2.OK,
                    message,
                )
            } else {
                com.google.android.libraries.navigation.internal.cf.a_2.a(
                    com.google.android.libraries.navigation.internal.aix.a_2.INTERNAL,
                    "NAVO: Failed to prepare composite alert",
                )
            },
        )
    }

    /**
     * Records the value minus one on ap.ag; for example, k(3) records 2.
     */
    fun k(value: Int) {
        (e.e(ap.ag) as ak_2).a(value - 1)
    }

    /**
     * Posts the event matching [eventType] for [speechMessage] on the event bus, if the message has
     * guidance and distance guidance and the data the event needs is given.
     */
    private fun logSpeechEvent(
        speechMessage: com.google.android.libraries.navigation.internal.xf.d,
        eventType: h_2,
        timeoutMs: Long? = null,
        speechAlert: com.google.android.libraries.navigation.internal.xc.b_2? = null,
        cannedSpeechType: com.google.android.libraries.navigation.internal.xc.e_2? = null,
    ) {
        // Without guidance or distance guidance nothing is posted, whatever the event type.
        val guidance = speechMessage.d?.a() ?: return
        val distanceGuidance = speechMessage.h ?: return

        val speechSnippet = speechMessage.b()
        val guidanceWithDistance = distanceGuidance.b

        // The event type is compared by equality against f_2.a, g_2.a and e_2.a. Any other value
        // throws NoWhenBranchMatchedException, but only after both null checks pass.
        if (eventType == f_2.a) {
            m.b(com.google.android.libraries.navigation.internal.xd.d(guidance, speechSnippet))
            return
        } else if (eventType == g_2.a) {
            val distanceInMeters = distanceGuidance.e
            // The g_2 event needs both timeoutMs and speechAlert; if either is missing, the post
            // is skipped silently.
            if (timeoutMs != null && speechAlert != null) {
                m.b(
                    com.google.android.libraries.navigation.internal.xd.e_2(
                        timeoutMs,
                        guidance,
                        guidance.m,
                        distanceInMeters,
                        speechSnippet,
                        speechAlert,
                        guidanceWithDistance.d(),
                    ),
                )
            }
            return
        } else if (eventType == e_2.a) {
            val distanceInMeters = distanceGuidance.e
            // The e_2 event needs cannedSpeechType and is skipped without it.
            if (cannedSpeechType != null) {
                m.b(
                    com.google.android.libraries.navigation.internal.xd.c_2(
                        cannedSpeechType,
                        guidance,
                        distanceInMeters,
                        speechSnippet,
                        guidanceWithDistance.d(),
                    ),
                )
            }
            return
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * g and h fix the poll schedule that o_2 follows. m truncates the division: 2.5 s / 100 ms
     * gives 25 polls, 150 ms gives 1, and zero or negative durations are raised to 1.
     */
    companion object {
        private val q =
            com.google.android.libraries.navigation.internal.acf.j_2.d("com.google.android.libraries.navigation.internal.cb.p")

        /** Delay before the first TTS readiness check. */
        @JvmField
        val g: Duration = Duration.ofMillis(200L)

        /** Interval between TTS readiness checks. */
        @JvmField
        val h: Duration = Duration.ofMillis(100L)

        /** Computes the inclusive number of polls to be executed given the [duration]. */
        @JvmStatic
        fun m(duration: Duration): Long =
            max(1L, duration.dividedBy(h))
    }
}
