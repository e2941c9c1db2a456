package results;

import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;

/**
 * The functions that the backend lists for the device, as the SDK's rights loader hears them.
 */
public class FunctionListResult {
    public final GetDeviceFunctionResponse response;

    public FunctionListResult(GetDeviceFunctionResponse response) {
        this.response = response;
    }
}
