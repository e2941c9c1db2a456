// Stand-in for the Mapbox Navigation SDK: a voice instruction made into speech.
package speechmodel;

public final class SpeechValue {
    private final SpeechAnnouncement announcement;

    public SpeechValue(SpeechAnnouncement announcement) {
        this.announcement = announcement;
    }

    public SpeechAnnouncement announcement() {
        return announcement;
    }
}
