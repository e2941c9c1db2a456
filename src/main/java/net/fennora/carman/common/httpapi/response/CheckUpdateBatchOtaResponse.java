package net.fennora.carman.common.httpapi.response;

import java.util.List;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class CheckUpdateBatchOtaResponse extends BaseResponse {
    private CheckUpdateBatchOtaData data;

    public CheckUpdateBatchOtaData getData() {
        return data;
    }

    public static class CheckUpdateBatchOtaData {
        private List<CheckUpdateOtaUpdateData> hasUpdateItems;

        public List<CheckUpdateOtaUpdateData> getHasUpdateItems() {
            return hasUpdateItems;
        }
    }
}
