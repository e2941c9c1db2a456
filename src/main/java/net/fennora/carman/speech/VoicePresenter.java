package net.fennora.carman.speech;

/**
 * The app's voice recognition state. The car's speech key hands the request to the voice app that
 * the user picked (HomeActivity.startVoiceAssistant), so the app itself recognizes nothing and the
 * flag stays false; players that must not start over a running recognition read it.
 */
public class VoicePresenter {
    public static boolean isRecognizing;
}
