package net.fennora.carman.common.httpapi.response;

import java.util.List;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class CoverageNavContext extends BaseResponse {
    private String version;
    private List<CoverageNavRegionItem> list;

    public String getVersion() {
        return version;
    }

    public List<CoverageNavRegionItem> getList() {
        return list;
    }
}
