// Stand-in for the Google Navigation SDK's navigation orchestrator events message (a proto, not
// served): whether the session is recorded and where.
package com.google.android.libraries.navigation.internal.bx;

public final class NavigationOrchestratorEvents {
    private final boolean recording;
    private final String sessionPath;

    private NavigationOrchestratorEvents(boolean recording, String sessionPath) {
        this.recording = recording;
        this.sessionPath = sessionPath;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean getRecording() {
        return recording;
    }

    public String getSessionPath() {
        return sessionPath;
    }

    public static final class Builder {
        private boolean recording;
        private String sessionPath = "";

        public Builder setRecording(boolean recording) {
            this.recording = recording;
            return this;
        }

        /**
         * A null path is kept here and returned later, unlike a generated protobuf setter, which
         * throws NullPointerException.
         */
        public Builder setSessionPath(String sessionPath) {
            this.sessionPath = sessionPath;
            return this;
        }

        public NavigationOrchestratorEvents build() {
            return new NavigationOrchestratorEvents(recording, sessionPath);
        }
    }
}
