package net.fennora.carman.common.httpapi.request;

import java.util.List;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaRequestData;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class CheckUpdateBatchOtaRequest extends BaseRequest {
    private List<CheckUpdateOtaRequestData> items;

    public CheckUpdateBatchOtaRequest(List<CheckUpdateOtaRequestData> items) {
        this.items = items;
    }
}
