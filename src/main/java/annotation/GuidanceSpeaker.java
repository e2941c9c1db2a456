package annotation;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import android.speech.tts.TextToSpeech;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

/**
 * The app's voice for the map's spoken guidance: EcManager hands it each announcement that the
 * map's navigation would speak (MapManager's route callback), and releases it with the car page.
 * open(text, params, flush) speaks the text on the phone's text-to-speech; flush drops what is
 * still queued, so a newer announcement is not held back by an older one.
 */
public class GuidanceSpeaker {
    private static final String TAG = "GuidanceSpeaker";
    private static GuidanceSpeaker instance;
    private TextToSpeech tts;
    private boolean ready;
    private int generation;
    private final List<Runnable> pending = new ArrayList<>();

    public static synchronized GuidanceSpeaker getInstance() {
        if (instance == null) {
            instance = new GuidanceSpeaker();
        }
        return instance;
    }

    public synchronized void open(Object text, Bundle params, boolean flush) {
        if (text == null) return;
        if (tts == null) {
            ready = false;
            final int gen = ++generation;
            tts = new TextToSpeech(AppContext.getApplication(), status -> onTtsInit(gen, status));
        }
        final String s = String.valueOf(text);
        final int mode = flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        if (!ready) {
            if (flush) pending.clear();
            pending.add(() -> tts.speak(s, mode, params, "navi"));
            return;
        }
        tts.speak(s, mode, params, "navi");
    }

    private synchronized void onTtsInit(int gen, int status) {
        L.d(TAG, "tts ready: " + status);
        if (gen != generation) return;
        ready = true;
        if (status == TextToSpeech.SUCCESS && tts != null) {
            for (Runnable r : pending) r.run();
        }
        pending.clear();
    }

    public synchronized void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
            ready = false;
            pending.clear();
        }
    }
}
