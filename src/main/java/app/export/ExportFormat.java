/*
 * Maps each export format to its file extension, which toString returns unchanged; ZIP's temp
 * extension is ".temp.zip".
 */
package app.export;

public enum ExportFormat {
    JSON(".json"), ZIP(".zip");

    public final String extension;

    ExportFormat(String extension) {
        this.extension = extension;
    }

    public String getTempExtension() {
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}
