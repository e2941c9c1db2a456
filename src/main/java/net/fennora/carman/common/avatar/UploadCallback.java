/*
 * Upload outcome callbacks; the boolean says whether the stream completed or failed.
 */
package net.fennora.carman.common.avatar;

public interface UploadCallback {
    void onUploadSuccess();

    void onUploadFinished(boolean success);
}
