package annotation;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

/**
 * The app's voice for the map's spoken guidance: EcManager hands it each announcement that the
 * map's navigation would speak (MapManager's route callback), and releases it with the car page.
 * open(text, params, flush) speaks the text on the phone's text-to-speech; flush drops what is
 * still queued, so a newer announcement is not held back by an older one.
 */
public class AnnotationValue {
    private static final String TAG = "AnnotationValue";
    private static AnnotationValue instance;
    private TextToSpeech tts;

    public static synchronized AnnotationValue getInstance() {
        if (instance == null) {
            instance = new AnnotationValue();
        }
        return instance;
    }

    public synchronized void open(Object text, Bundle params, boolean flush) {
        if (text == null) return;
        if (tts == null) {
            tts = new TextToSpeech(AppContext.getApplication(), status -> L.d(TAG, "tts ready: " + status));
        }
        tts.speak(String.valueOf(text), flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params, "navi");
    }

    public synchronized void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
