/*
 * Runs AlertSpeechManager with stub canned and TTS generators and checks the futures its calls
 * return. Synthesis succeeds when the generator answers, and ends in DEADLINE_EXCEEDED with no
 * alert when the generator stays silent. A canned alert is asked for until it appears or the
 * deadline passes. playGuidance counts audio events and logs a done latency that covers playback.
 * The scope uses Dispatchers.Default, so each result is taken with a bounded five-second get.
 */
package com.google.android.libraries.navigation.internal.speechalert

import com.google.android.libraries.navigation.internal.aix.StatusCode
import com.google.android.libraries.navigation.internal.xc.Alert
import com.google.android.libraries.navigation.internal.xc.AlertController
import com.google.android.libraries.navigation.internal.xc.AlertType
import com.google.android.libraries.navigation.internal.xc.AudioListener
import com.google.android.libraries.navigation.internal.xc.CannedAlert
import com.google.android.libraries.navigation.internal.xc.SpeechAlert
import com.google.android.libraries.navigation.internal.xf.SpeechMessage
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Speech for the guidance: synthesized or canned within its time, else a deadline status; alerts play as guidance. */
class SpeechAlertTest {
    private val turn = SpeechMessage("In 200 meters, turn left")
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * The defaults are a canned generator that never has an alert and a TTS generator that never
     * calls back, so such a call can end only by its deadline.
     */
    private fun manager(canned: CannedGenerator = CannedGenerator { null }, tts: TtsGenerator = TtsGenerator { _, _, _, _ -> }) =
        AlertSpeechManager(scope, canned, tts, AlertController())

    @Test
    fun aSynthesizedMessageArrivesUnlessItsTimeoutComesFirst() {
        // This generator answers at once through the listener, so the future completes with OK and
        // alertPresence records a single true.
        val spoken = manager(tts = TtsGenerator { message, listener, _, _ -> listener.onSynthesized(message, SpeechAlert(message)) })
        val result = spoken.synthesize(turn, Duration.ofSeconds(5)).get(5, TimeUnit.SECONDS)
        assertEquals(StatusCode.OK, result.status.code)
        assertEquals(listOf(true), spoken.alertPresence)

        // With the silent default generator, the 30 ms timeout is reached first.
        val silent = manager().synthesize(turn, Duration.ofMillis(30)).get(5, TimeUnit.SECONDS)
        assertEquals(StatusCode.DEADLINE_EXCEEDED, silent.status.code)
        assertEquals(null, silent.alert)
    }

    @Test
    fun aCannedMessageIsAwaitedUntilItsDeadline() {
        val looks = AtomicInteger()
        val recorded = Alert(turn, "canned")
        // The generator returns null twice and the alert on its third call, well inside two
        // seconds, so three requests have been made when the result arrives.
        val ready = manager(canned = CannedGenerator { if (looks.incrementAndGet() >= 3) recorded else null })
        val result = ready.prepareCanned(turn, Duration.ofSeconds(2)).get(5, TimeUnit.SECONDS)
        assertSame(recorded, result.alert)
        assertEquals(3, looks.get())

        // A generator that never has an alert runs out the 100 ms deadline.
        val never = manager().prepareCanned(turn, Duration.ofMillis(100)).get(5, TimeUnit.SECONDS)
        assertEquals(StatusCode.DEADLINE_EXCEEDED, never.status.code)
    }

    @Test
    fun aGuidanceAlertIsPlayedAndItsStartAndEndCounted() {
        val speech = manager()
        speech.playGuidance(turn, SpeechAlert(turn)).get(5, TimeUnit.SECONDS)
        // One played alert leaves keys 1, 2 and 4 at one each, and the last audio event is the
        // successful end.
        assertEquals(mapOf(1 to 1, 2 to 1, 4 to 1), speech.counts)
        assertEquals("AUDIO_END SUCCEEDED", speech.audioEvents.last())
    }

    @Test
    fun theDoneLatencyCoversThePlayback() {
        // This controller reports the start, waits 200 ms, then reports a successful end, all
        // inside the call, so the logged done latency must reach at least 200 ms.
        val speech = AlertSpeechManager(scope, { null }, { _, _, _, _ -> }, object : AlertController() {
            override fun maybeStartOrQueueMessage(message: SpeechMessage, type: AlertType, alert: Alert, listener: AudioListener) {
                listener.onAudioStarted(0, SpeechAlert(message))
                Thread.sleep(200)
                listener.onAudioEnded(CannedAlert.SUCCEEDED)
            }
        })
        speech.playGuidance(turn, SpeechAlert(turn)).get(5, TimeUnit.SECONDS)
        val done = speech.audioEvents.first { it.contains("DONE_LATENCY") }
        // The latency is read as the number between "after " and " ms" in the event text, and that
        // text doubles as the failure message.
        assertTrue(done, done.substringAfter("after ").substringBefore(" ms").toLong() >= 200)
    }
}
