// Stand-in for the Mapbox Navigation SDK's voice instructions player: speaks each announcement with the device's speech engine
// (Android's TextToSpeech), one after the other, and hands it back when it has been spoken.
package speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import consumer.NavigationConsumer;
import speechmodel.SpeechAnnouncement;

public final class VoiceInstructionsPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();
    private final TextToSpeech textToSpeech;
    private int next;

    public VoiceInstructionsPlayer(Context context, String accessToken, final String language) {
        textToSpeech = new TextToSpeech(context, status -> {
        });
        textToSpeech.setLanguage(new Locale(language));
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId);
            }
        });
    }

    public void play(final SpeechAnnouncement announcement, final NavigationConsumer<SpeechAnnouncement> consumer) {
        String id = "announcement-" + (next++);
        synchronized (pending) {
            pending.put(id, () -> consumer.accept(announcement));
        }
        // Only the plain text is spoken here; the SDK's player plays an announcement's audio file
        // when it has one and uses TextToSpeech only otherwise.
        if (textToSpeech.speak(announcement.announcement(), TextToSpeech.QUEUE_ADD, null, id) != TextToSpeech.SUCCESS) {
            finish(id);
        }
    }

    public void shutdown() {
        textToSpeech.stop();
        textToSpeech.shutdown();
        synchronized (pending) {
            pending.clear();
        }
    }

    private void finish(String id) {
        Runnable done;
        synchronized (pending) {
            done = pending.remove(id);
        }
        if (done != null) main.post(done);
    }
}
