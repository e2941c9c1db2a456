package net.fennora.carman.common.httpapi.request;

import net.fennora.carman.common.httpapi.model.FennoraActiveModel;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class FennoraActiveRequest extends BaseRequest {
    public String action;
    public FennoraActiveModel data;
}
