/*
 * Turns navigation voice instructions into speech. start() creates the speech generator and the
 * player and registers itself with NavigationPresenter as the voice instruction receiver. Each
 * instruction goes to SpeechGenerator, and its result, or the fallback on error, passes through
 * speak. speak skips a repeat of the last text and either hands the text to
 * MapManager.routeCallback or plays it, cleaning up the announcement afterwards. stop() cancels
 * generation, shuts the player down and unregisters, so start must run before any instruction
 * arrives and before stop.
 */
package navigation

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.bindgen.Expected
import consumer.NavigationConsumer
import java.util.Locale
import app.binding.ids.MapManager
import net.fennora.carman.utils.L
import app.group.MapSettings
import speech.SpeechGenerator
import speech.VoiceInstructionsPlayer
import speechmodel.SpeechAnnouncement
import speechmodel.SpeechError
import speechmodel.SpeechValue
import trip.VoiceInstructionsObserver

class NavigationSpeechPresenter(
    private var hasVoiceLanguage: Boolean,
) {

    private val instructionsCallback = VoiceInstructionsObserver { voiceInstructions: VoiceInstructions ->
        playVoiceInstructions(
            voiceInstructions,
        )
    }

    /**
     * Receives the generator's result; nothing is spoken while the voice switch setting is off.
     */
    private val expectedCallback = NavigationConsumer<Expected<SpeechError, SpeechValue>> { expected: Expected<SpeechError, SpeechValue> -> handleExpected(expected) }

    /**
     * Called by the player with the announcement it was given, which is then handed back to the
     * generator for cleanup.
     */
    private val speechAnnouncementCallback = NavigationConsumer<SpeechAnnouncement> { result: SpeechAnnouncement -> playSpeechAnnouncement(result) }

    private lateinit var speechApi: SpeechGenerator
    private lateinit var voiceInstructionsPlayer: VoiceInstructionsPlayer

    /**
     * Text of the last announcement that speak accepted, used to drop consecutive repeats; cleared
     * by stop.
     */
    private var lastSpokenText: String? = null

    private fun speak(speechAnnouncement: SpeechAnnouncement?) {
        if (speechAnnouncement == null) {
            L.e(TAG, "speechAnnouncement is null")
            return
        }
        L.d(TAG, "play -> " + speechAnnouncement.announcement())
        // Only back-to-back duplicates are dropped: "Turn left", "Turn left" is spoken once, but
        // "Turn left", "Turn right", "Turn left" is spoken three times.
        if (TextUtils.equals(lastSpokenText, speechAnnouncement.announcement())) {
            L.w(TAG, "ignore same tts text")
            return
        }
        // Recorded before the branch, so announcements sent to routeCallback are deduplicated too.
        lastSpokenText = speechAnnouncement.announcement()
        val callback = MapManager.routeCallback
        if (callback == null) {
            voiceInstructionsPlayer.play(
                if (hasVoiceLanguage().not()) {
                    SpeechAnnouncement.Builder(
                        speechAnnouncement.announcement(),
                    ).build()
                } else {
                    speechAnnouncement
                },
                speechAnnouncementCallback,
            )
        } else {
            // When a route callback is set, it gets the text in place of playback, so
            // speechAnnouncementCallback does not run.
            callback(speechAnnouncement.announcement())
        }
    }

    private fun handleExpected(expected: Expected<SpeechError, SpeechValue>) {
        if (MapSettings.isVoiceSwitch().not()) {
            L.d(TAG, "voice switch is off")
            return
        }
        expected.fold(
            { error: SpeechError ->
                this.handleError(
                    error,
                )
            },
            { value: SpeechValue -> this.handleSpeech(value) },
        )
    }

    private fun handleError(error: SpeechError) {
        L.w(TAG, "speechCallback error")
        // On error the fallback announcement is spoken; if it is null, speak only logs and
        // returns.
        speak(error.fallback())
    }

    private fun handleSpeech(value: SpeechValue) {
        L.d(TAG, "speechCallback: " + value.announcement())
        speak(value.announcement())
    }

    private fun playVoiceInstructions(voiceInstructions: VoiceInstructions) {
        speechApi.generate(
            voiceInstructions,
            expectedCallback,
        )
    }

    private fun playSpeechAnnouncement(result: SpeechAnnouncement) {
        speechApi.clean(result)
    }

    fun hasVoiceLanguage() = hasVoiceLanguage

    fun start() {
        // Both engines take the app token and the default locale's language as they are when start
        // runs.
        speechApi = SpeechGenerator(
            Utils.getApp(),
            MapManager.appToken,
            Locale.getDefault().language,
        )

        voiceInstructionsPlayer = VoiceInstructionsPlayer(
            Utils.getApp(),
            MapManager.appToken,
            Locale.getDefault().language,
        )

        NavigationPresenter.setVoiceInstructionsReceiver(instructionsCallback)
    }

    fun stop() {
        // Requires start to have run first, because both lateinit engines are used here.
        speechApi.cancel()
        voiceInstructionsPlayer.shutdown()

        NavigationPresenter.setVoiceInstructionsReceiver(null)
        lastSpokenText = null
    }

    companion object {
        private const val TAG = "NavigationSpeechPresenter"
    }
}
