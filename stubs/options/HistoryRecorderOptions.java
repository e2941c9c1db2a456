// Stand-in for the Mapbox Navigation SDK: where the history recorder writes its files.
package options;

public final class HistoryRecorderOptions {
    public static final class Builder {
        private String fileDirectory;

        public Builder fileDirectory(String fileDirectory) {
            this.fileDirectory = fileDirectory;
            return this;
        }

        public HistoryRecorderOptions build() {
            return new HistoryRecorderOptions(fileDirectory);
        }
    }

    private final String fileDirectory;

    private HistoryRecorderOptions(String fileDirectory) {
        this.fileDirectory = fileDirectory;
    }

    public String fileDirectory() {
        return fileDirectory;
    }
}
