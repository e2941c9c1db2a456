// Stand-in for the Mapbox Navigation SDK: a text to speak (and its SSML).
package speechmodel;

/**
 * The SDK's class can also carry an audio file; this stub holds only the text and SSML.
 */
public final class SpeechAnnouncement {
    public static final class Builder {
        private final String announcement;
        private String ssmlAnnouncement;

        public Builder(String announcement) {
            this.announcement = announcement;
        }

        public Builder ssmlAnnouncement(String ssmlAnnouncement) {
            this.ssmlAnnouncement = ssmlAnnouncement;
            return this;
        }

        public SpeechAnnouncement build() {
            return new SpeechAnnouncement(announcement, ssmlAnnouncement);
        }
    }

    private final String announcement;
    private final String ssmlAnnouncement;

    private SpeechAnnouncement(String announcement, String ssmlAnnouncement) {
        this.announcement = announcement;
        this.ssmlAnnouncement = ssmlAnnouncement;
    }

    public String announcement() {
        return announcement;
    }

    public String ssmlAnnouncement() {
        return ssmlAnnouncement;
    }
}
