package net.fennora.carman.common.httpapi.response;

import java.util.List;
import net.fennora.carman.common.httpapi.model.AcquireRightModel;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class AcquireRightResponse extends BaseResponse {
    public List<AcquireRightModel> function_list;
}
