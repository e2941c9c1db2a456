package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class MapValidResponse extends BaseResponse {
    private int is_valid;

    public int getIs_valid() {
        return is_valid;
    }
}
