package app.common2;

/**
 * The body of the dispatch request: the SDK key whose config is asked for.
 */
public class DispatchRequest {
    private final String sdkKey;

    public DispatchRequest(String sdkKey) {
        this.sdkKey = sdkKey;
    }
}
