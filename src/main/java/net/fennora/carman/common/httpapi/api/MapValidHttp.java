/*
 * Pairs MapValidRequest, which carries a demo_id both at top level and inside its data, with
 * MapValidResponse under a fixed name.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.MapValidRequest;
import net.fennora.carman.common.httpapi.response.MapValidResponse;

/**
 * The backend's "map-valid" api.
 */
public class MapValidHttp extends HttpApiBase<MapValidRequest, MapValidResponse> {

    @Override
    public String getApiName() {
        return "map-valid";
    }

    /**
     * Hands over the reply class because erasure hides the generic argument at runtime.
     */
    @Override
    protected Class<MapValidResponse> getClazz() {
        return MapValidResponse.class;
    }
}
