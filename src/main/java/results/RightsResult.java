package results;

import net.fennora.carman.common.httpapi.response.AcquireRightResponse;

/**
 * The backend's answer to a request for rights, as the SDK's rights loader hears it.
 */
public class RightsResult {
    public final AcquireRightResponse response;

    public RightsResult(AcquireRightResponse response) {
        this.response = response;
    }
}
