package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class UploadImageResponse extends BaseResponse {
    private String file_url_1;

    public String getFile_url_1() {
        return file_url_1;
    }
}
