/*
 * Carries what a host supplies when it starts the SDK. The builder collects the link listener and
 * the third-party keys, and build copies them into a holder whose fields are final. Any field
 * whose setter was never called stays null.
 */
package app.links;

/**
 * What the SDK's start is given: the host's link listener and the keys of the third-party
 * services (Mapbox, Spotify) that it brings.
 */
public class SdkInitCallback {
    private final LinkInfo linkInfo;
    private final ThirdKeyConfig thirdKeyConfig;

    private SdkInitCallback(Builder builder) {
        linkInfo = builder.linkInfo;
        thirdKeyConfig = builder.thirdKeyConfig;
    }

    public ThirdKeyConfig getThirdKeyConfig() {
        return thirdKeyConfig;
    }

    public static class Builder {
        private LinkInfo linkInfo;
        private ThirdKeyConfig thirdKeyConfig;

        /**
         * Each setter returns the same builder so calls chain. Calling one twice keeps the last
         * value.
         */
        public Builder setLinkInfo(LinkInfo linkInfo) {
            this.linkInfo = linkInfo;
            return this;
        }

        public Builder setThirdKeyConfig(ThirdKeyConfig thirdKeyConfig) {
            this.thirdKeyConfig = thirdKeyConfig;
            return this;
        }

        public SdkInitCallback build() {
            return new SdkInitCallback(this);
        }
    }

    /**
     * Holds the three keys exactly as passed. The constructor does not check them, so any of them
     * may be null or empty.
     */
    public static class ThirdKeyConfig {
        private String mapKey;
        private String spotifyClientId;
        private String spotifyRedirectUri;

        public ThirdKeyConfig(String mapKey, String spotifyClientId, String spotifyRedirectUri) {
            this.mapKey = mapKey;
            this.spotifyClientId = spotifyClientId;
            this.spotifyRedirectUri = spotifyRedirectUri;
        }

        public String getMapKey() {
            return mapKey;
        }

        public String getSpotifyClientId() {
            return spotifyClientId;
        }

        public String getSpotifyRedirectUri() {
            return spotifyRedirectUri;
        }
    }
}
