package app.export;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Export source, or more accurate, the InputStream of it. It can be successful or failed.
 */
public interface ExportSource extends Closeable {
    /** Return {@code true} if this operation is success. */
    boolean isSuccessful();

    /**
     * Describes the failure when isSuccessful() returns false.
     */
    String error();

    String getFileName();

    /**
     * Get InputStream of this source.
     */
    InputStream openStream() throws IOException;
}
