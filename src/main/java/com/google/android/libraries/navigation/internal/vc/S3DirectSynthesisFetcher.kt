/*
 * Turns structured spoken text into an MP3 file by building a three-part synthesis request,
 * sending it through the injected suspend synthesizer, and writing each returned audio chunk to
 * the target path in order. The blocking entry point wraps the suspend path in a trace span and
 * runBlocking. The suspend path reads the current locale and the text-to-speech parameters, checks
 * the first response's status, and only then opens the file. The companion's helpers re-parse each
 * response with the generated extension registry when the TTS extension is missing, skip responses
 * without non-empty audio, and pull out the audio bytes lazily while the file is written.
 */
package com.google.android.libraries.navigation.internal.vc

import com.google.android.libraries.navigation.internal.acf.Logger2
import com.google.android.libraries.navigation.internal.aiz.ByteString
import com.google.android.libraries.navigation.internal.aiz.ExtensionRegistryLite
import com.google.android.libraries.navigation.internal.ajw.ClientInfo
import com.google.android.libraries.navigation.internal.ajw.SpeechResponse
import com.google.android.libraries.navigation.internal.ajw.SpeechStatus
import com.google.android.libraries.navigation.internal.ajw.SynthesizeRequest
import com.google.android.libraries.navigation.internal.ajw.SynthesizeResponse
import com.google.android.libraries.navigation.internal.ajw.UserInfo
import com.google.android.libraries.navigation.internal.ajw.clientInfo
import com.google.android.libraries.navigation.internal.ajw.speechRequest
import com.google.android.libraries.navigation.internal.ajw.synthesizeRequest
import com.google.android.libraries.navigation.internal.ajw.userInfo
import com.google.android.libraries.navigation.internal.ajw.userLocale
import com.google.android.libraries.navigation.internal.ajx.AudioEncoding
import com.google.android.libraries.navigation.internal.ajx.TtsRequest
import com.google.android.libraries.navigation.internal.ajx.TtsResponse
import com.google.android.libraries.navigation.internal.ajx.ttsRequest
import com.google.android.libraries.navigation.internal.gt.ClientParameters
import com.google.android.libraries.navigation.internal.zc.LocaleProvider
import com.google.android.libraries.navigation.internal.zq.Traces
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.runBlocking

/** Fetches synthesized speech audio and writes it to a file. */
class S3DirectSynthesisFetcher(
    private val config: ClientParameters,
    private val locales: LocaleProvider,
    private val synthesizer: suspend (SynthesizeRequest) -> SynthesizeResponse,
) : SynthesisFetcher {

    /**
     * Empty text returns false before any span is opened or any thread is blocked. Otherwise the
     * calling thread waits until the suspend path finishes.
     */
    override fun synthesizeToFile(structuredSpokenText: StructuredSpokenText, filePath: String): Boolean {
        val spokenText = structuredSpokenText.text()
        if (spokenText.isEmpty()) return false
        Traces.beginSpan("S3DirectSynthesisFetcher.synthesize").use {
            return runBlocking { synthesizeSuspend(structuredSpokenText, filePath) }
        }
    }

    /**
     * Returns true only when at least one audio chunk reached the file. Synthesis errors, a FAILED
     * status and file errors all return false after logging, and the failing cases for synthesis
     * and file writing are caught here.
     */
    suspend fun synthesizeSuspend(structuredSpokenText: StructuredSpokenText, filePath: String): Boolean {
        val response =
            try {
                val languageCode = locales.currentLocale().toLanguageTag()
                // A blank configured client id falls back to the fixed client name.
                val configId = config.textToSpeech2Parameters.clientId.ifEmpty { "maps-tts" }

                // The request list is built in a fixed order: an identifying request with client
                // and user locale info, then the TTS request with voice, encoding and text, then a
                // request marked final.
                val synthesizeRequestList =
                    synthesizeRequest {
                        requests +=
                            speechRequest {
                                name = "synthesizer"
                                this[ClientInfo.clientInfo] =
                                    clientInfo {
                                        clientName = "maps-tts"
                                        clientId = configId
                                    }
                                this[UserInfo.userInfo] =
                                    userInfo {
                                        locale =
                                            userLocale {
                                                localeType = 1
                                                languageTag = languageCode
                                            }
                                    }
                            }
                        requests +=
                            speechRequest {
                                this[TtsRequest.ttsRequest] =
                                    ttsRequest {
                                        language = languageCode
                                        val configParams = config.textToSpeech2Parameters
                                        voiceName =
                                            if (configParams.useAlternateVoice) {
                                                // If the chosen voice name is null, the non-null
                                                // assertion throws here. The catch below turns that
                                                // into a logged false.
                                                configParams.alternateVoiceName!!
                                            } else {
                                                configParams.voiceName!!
                                            }
                                        audioEncoding = AudioEncoding.MP3_64KBPS
                                        text = structuredSpokenText.text()
                                    }
                            }
                        requests += speechRequest { finalRequest = true }
                    }
                synthesizer(synthesizeRequestList)
            } catch (e: Exception) {
                Logger2.defaultLogger.atLogSite(1888).log("[NAV] #audio# single synthesis failed with runBlocking")
                return false
            }

        // No responses means there is no status to check and no audio to write.
        if (response.responsesList.size == 0) return false

        // Only the first response's status is read. A status number with no matching enum becomes
        // UNKNOWN, and UNKNOWN does not stop the write; only FAILED does.
        val status = SpeechStatus.forNumber(response.responsesList[0].statusCode)
        val finalStatus = if (status == null) SpeechStatus.UNKNOWN else status

        if (finalStatus == SpeechStatus.FAILED) return false

        val targetFile =
            try {
                // Opening with append set to false truncates any file already at the path.
                FileOutputStream(File(filePath), false)
            } catch (e: IOException) {
                Logger2.defaultLogger
                    .atLogSite(1883)
                    .log(
                        "[NAV] #audio# S3DirectSynthesisFetcher Error saving combined audio file to %s",
                        filePath
                    )
                return false
            }

        var filesCount = 0
        try {
            // Because the sequence is lazy, each response is re-parsed and filtered inside this
            // loop. A parse error that is an IOException lands in the catch below. use closes the
            // stream on both paths.
            targetFile.use { stream ->
                for (chunk in flattenResponses(response)) {
                    filesCount++
                    chunk.size()
                    chunk.writeTo(stream)
                }
            }
        } catch (e: IOException) {
            Logger2.defaultLogger
                .atLogSite(1883)
                .log(
                    "[NAV] #audio# S3DirectSynthesisFetcher Error saving combined audio file to %s",
                    filePath
                )
            return false
        }
        // The file was already created or truncated, so it is deleted when nothing was written.
        // For example, three responses with no audio leave the count at 0, and the call deletes
        // the file and returns false.
        if (filesCount == 0) {
            File(filePath).delete()
            return false
        } else {
            return true
        }
    }

    companion object {
        init {
            Logger2.forInjectedClassName("com.google.android.libraries.navigation.internal.vc.aa")
        }

        /** Re-parses the response with the extension registry when its TTS extension is not present. */
        @JvmStatic
        fun ensureParsed(response: SpeechResponse): SpeechResponse {
            // Responses that already carry the TTS extension are returned as they are. Others are
            // serialized and parsed again with the generated registry so the extension can be
            // recognized.
            var parsed = response
            if (!parsed.hasExtension(TtsResponse.ttsResponse)) {
                val serialized = parsed.toByteArray()
                val registry = ExtensionRegistryLite.getGeneratedRegistry()
                parsed = SpeechResponse.parseFrom(serialized, registry)
                parsed.hasExtension(TtsResponse.ttsResponse)
            }
            return parsed
        }

        @JvmStatic
        fun hasAudioData(response: SpeechResponse): Boolean {
            // A response counts as audio only if the extension is present and its audio field is
            // set and non-empty.
            val fieldPresent = response.hasExtension(TtsResponse.ttsResponse)
            if (!fieldPresent) return false

            val speechResponse = response.getExtension(TtsResponse.ttsResponse)
            return speechResponse.hasAudio() && !speechResponse.audio.isEmpty()
        }

        @JvmStatic
        fun extractAudio(response: SpeechResponse): ByteString {
            // flattenResponses calls this only after hasAudioData has passed for the same
            // response.
            return response.getExtension(TtsResponse.ttsResponse).audio
        }

        /**
         * The responses keep their original order, so chunks are written in the order the
         * synthesizer returned them.
         */
        private fun flattenResponses(response: SynthesizeResponse): Sequence<ByteString> {
            val responses = response.responsesList
            return responses
                .asSequence()
                .map { ensureParsed(it) }
                .filter(::hasAudioData)
                .map { extractAudio(it) }
        }
    }
}
