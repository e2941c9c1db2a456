// Stand-in for the Mapbox Navigation SDK's speech API: Mapbox's voice server, which can't be reached here, so every instruction
// comes back as an error whose fallback is the instruction's own text, for the device's speech engine.
package speech;

import android.content.Context;

import com.mapbox.api.directions.v5.models.VoiceInstructions;
import com.mapbox.bindgen.Expected;

import consumer.NavigationConsumer;
import speechmodel.SpeechAnnouncement;
import speechmodel.SpeechError;
import speechmodel.SpeechValue;

public final class SpeechGenerator {
    public SpeechGenerator(Context context, String accessToken, String language) {
    }

    public void generate(VoiceInstructions voiceInstructions, NavigationConsumer<Expected<SpeechError, SpeechValue>> consumer) {
        SpeechAnnouncement fallback = new SpeechAnnouncement.Builder(voiceInstructions.announcement())
                .ssmlAnnouncement(voiceInstructions.ssmlAnnouncement()).build();
        consumer.accept(Expected.failure(new SpeechError("no voice server", fallback)));
    }

    /** No file was made, so there is nothing to delete. */
    public void clean(SpeechAnnouncement announcement) {
    }

    public void cancel() {
    }
}
