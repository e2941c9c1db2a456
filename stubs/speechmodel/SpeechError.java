// Stand-in for the Mapbox Navigation SDK: why a voice instruction could not be made into speech, and the text to speak instead.
package speechmodel;

public final class SpeechError {
    private final String errorMessage;
    private final SpeechAnnouncement fallback;

    public SpeechError(String errorMessage, SpeechAnnouncement fallback) {
        this.errorMessage = errorMessage;
        this.fallback = fallback;
    }

    public String errorMessage() {
        return errorMessage;
    }

    public SpeechAnnouncement fallback() {
        return fallback;
    }
}
