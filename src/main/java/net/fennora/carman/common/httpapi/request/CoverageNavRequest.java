package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class CoverageNavRequest extends BaseRequest {
    private String action_name;

    /**
     * Asks for the coverage of every region.
     */
    public void formatFullCoverage() {
        action_name = "full_coverage";
    }
}
