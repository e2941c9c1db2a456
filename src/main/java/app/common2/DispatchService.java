package app.common2;

import app.api.ApiRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The dispatch server, which hands an SDK key its config.
 */
public interface DispatchService {
    @POST("sdk/dispatch")
    Call<Object> dispatch(@Body ApiRequest request);
}
