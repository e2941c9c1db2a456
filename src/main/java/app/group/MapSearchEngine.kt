/*
 * Runs place lookups for the map: category, suggestion, forward, retrieve and reverse searches,
 * handing results to caller callbacks. Most calls build a query map with the app token, the device
 * language and, where used, a proximity string from the MapSettings location. They send it through
 * createSearchSuggestService with Retrofit and wrap each returned feature or suggestion in an
 * indexed SearchResultItem or SearchSuggestItem. reverseGeocode instead uses the Mapbox
 * SearchEngine in searchClient and cancels the previous lookup through pendingCall, while
 * geocodePoint calls the Mapbox geocoding API. Every Retrofit callback first reposts itself to the
 * main looper, so caller callbacks run on the main thread.
 */
package app.group

import app.binding.ids.MapManager
import com.blankj.utilcode.util.Utils
import com.mideto.http.data.ApiResponse
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.entity.SearchRetrieveResponse
import com.mideto.map.sdk.entity.SearchSuggestItem
import com.mideto.map.sdk.entity.SuggestResponse
import com.mideto.map.sdk.service.createSearchSuggestService
import com.mapbox.geojson.Point
import com.mapbox.api.geocoding.v5.MapboxGeocoding
import com.mapbox.api.geocoding.v5.models.CarmenFeature
import com.mapbox.api.geocoding.v5.models.GeocodingResponse
import com.mapbox.search.AsyncOperationTask
import com.mapbox.search.ReverseGeoOptions
import com.mapbox.search.SearchCallback
import com.mapbox.search.SearchEngine
import com.mapbox.search.SearchEngineSettings
import com.mapbox.search.ResponseInfo
import com.mapbox.search.result.SearchResult
import net.fennora.carman.utils.L
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.UUID

object MapSearchEngine {
    /**
     * Mapbox SearchEngine, built once in init from the app token; only reverseGeocode uses it.
     */
    private var searchClient: SearchEngine
    /**
     * Created once per process and sent by both searchSuggest and retrieveSuggest, so suggest and
     * retrieve calls share one session.
     */
    private val sessionToken: String = UUID.randomUUID().toString()
    /**
     * The reverse-geocode task in flight. Each reverseGeocode call cancels it before storing the
     * new one, so only one such lookup is kept running at a time.
     */
    private var pendingCall: AsyncOperationTask? = null

    /**
     * Runs on first use of the object, so MapManager.appToken is read at that moment and must
     * already hold the token. Later token changes do not reach searchClient, while the Retrofit
     * methods read the token on every call.
     */
    init {
        searchClient = SearchEngine.createSearchEngine(
            SearchEngineSettings(MapManager.appToken)
        )
    }

    /**
     * Finds places of a category near the current location; limit defaults to 10 and is sent as
     * text.
     */
    fun searchCategory(
        category: String, onResponse: (List<SearchResultItem>?) -> Unit,
        onFailure: ((ApiResponse<*>?) -> Unit)? = null, limit: Int = 10
    ) {
        val data: HashMap<String, String> = HashMap()
        data["access_token"] = MapManager.appToken
        // The language is the language code of the app configuration's locale, for example "en".
        data["language"] = Utils.getApp().resources.configuration.locale.language
        // Proximity is written longitude first, then latitude, joined by a comma and a space.
        data["proximity"] =
            MapSettings.getLocation()?.longitude().toString() + ", " + MapSettings.getLocation()?.latitude()
                .toString()
        //services form x, y
        data["limit"] = limit.toString()
        L.d("MidetoMapSearchEngine", "queryForCategory data $data")
        // enqueue sends the request asynchronously, so this method returns before either callback
        // runs.
        val call = createSearchSuggestService().searchCategory(category, data)
        call.enqueue(object : Callback<SearchRetrieveResponse> {
            override fun onResponse(call: Call<SearchRetrieveResponse>, response: Response<SearchRetrieveResponse>) {
                // Answers reach the callers on the main thread, as Retrofit gives them on a device.
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    // Posting this same callback to the main looper reruns it there. The looper
                    // check then passes, and the body runs once on the main thread.
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onResponse(call, response) }
                    return
                }
                L.d(
                    "MidetoMapSearchEngine",
                    "queryForCategory response: " + response.body()
                )
                // With a null body or a null features list, neither callback runs, so the caller
                // gets no answer.
                val data = response.body() as SearchRetrieveResponse?
                data?.features?.let { it ->
                    val result = it.mapIndexed { index, feature ->
                        val item = SearchResultItem(feature)
                        // index is the item's position in the response, starting at 0.
                        item.index = index
                        return@mapIndexed item
                    }
                    onResponse?.invoke(result)
                }
            }

            override fun onFailure(call: Call<SearchRetrieveResponse>, t: Throwable) {
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onFailure(call, t) }
                    return
                }
                L.d("MidetoMapSearchEngine", "queryForSuggest error: " + t.message)
                // Failures reach the caller as an ApiResponse with code -1 and the throwable's
                // text.
                onFailure?.invoke(ApiResponse<Any>(-1, t.toString()))
            }
        })
    }


    /**
     * 逆地址查询名称
     */

    fun reverseGeocode(
        point: Point, onFailure: ((ApiResponse<*>?) -> Unit)? = null,
        onResponse: (SearchResultItem) -> Unit
    ) {
        // Asks the Mapbox SearchEngine for one result at the point.
        val reverseGeo = ReverseGeoOptions(
            center = point,
            limit = 1
        )
        L.d("MidetoMapSearchEngine", "queryForPoint1 point $point")
        // Cancelling before the new search keeps pendingCall pointing at the latest lookup only.
        pendingCall?.cancel()
        pendingCall = searchClient.search(reverseGeo, object : SearchCallback {
            // This callback is not reposted to the main looper, unlike the Retrofit callbacks in
            // this object.
            override fun onResults(results: List<SearchResult>, responseInfo: ResponseInfo) {
                // An empty list counts as a failure with code -1 and no message; otherwise only
                // the first result is returned.
                if (results.isEmpty()) {
                    onFailure?.invoke(ApiResponse<Any>(-1, null))
                } else {
                    onResponse.invoke(
                        SearchResultItem(
                            results.first()
                        )
                    )
                }
            }

            override fun onError(e: Exception) {
                onFailure?.invoke(ApiResponse<Any>(-1, e.toString()))
            }

        })
    }

    /**
     * Fetches suggestions for key under the shared sessionToken, which retrieveSuggest also sends,
     * so both calls belong to one session.
     */
    fun searchSuggest(
        key: String,
        limit: Int,
        onResponse: (List<SearchSuggestItem>?) -> Unit,
        onFailure: ((ApiResponse<*>?) -> Unit)?
    ) {
        val data: HashMap<String, String> = HashMap()
        data["access_token"] = MapManager.appToken

        // q is the search text as given, and limit is sent as text.
        data["q"] = key
        data["limit"] = limit.toString()
        data["language"] = Utils.getApp().resources.configuration.locale.language
        data["proximity"] =
            MapSettings.getLocation()?.longitude().toString() + ", " + MapSettings.getLocation()?.latitude()
                .toString()
        //services form x, y
        data["session_token"] = sessionToken

        L.d("MidetoMapSearchEngine", "data2:$data")

        val call = createSearchSuggestService().searchSuggest(data)
        call.enqueue(object : Callback<SuggestResponse> {
            override fun onResponse(call: Call<SuggestResponse>, response: Response<SuggestResponse>) {
                // Answers reach the callers on the main thread, as Retrofit gives them on a device.
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    // Uses the same main-looper repost as searchCategory.
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onResponse(call, response) }
                    return
                }
                L.v(
                    "MidetoMapSearchEngine",
                    "queryForSuggest response: " + response.body()
                )

                (response.body() as SuggestResponse?)?.suggestions?.let {
                    // Each suggestion becomes a SearchSuggestItem indexed by position from 0; a
                    // null body or list means no callback runs.
                    val result = it.mapIndexed { index, suggestion ->
                        val item = SearchSuggestItem(suggestion)
                        item.index = index
                        return@mapIndexed item
                    }
                    onResponse?.invoke(result)
                }
            }

            override fun onFailure(call: Call<SuggestResponse>, t: Throwable) {
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onFailure(call, t) }
                    return
                }
                L.d("MidetoMapSearchEngine", "queryForSuggest error: " + t.message)

                // A failure is reported as code -1 with the throwable's text.
                onFailure?.invoke(ApiResponse<Any>(-1, t.toString()))
            }
        })
    }

    /**
     * 调用正向地理编码api
     */
    fun searchForward(
        q: String,
        onResponse: (List<SearchResultItem>?) -> Unit,
        onFailure: ((ApiResponse<*>?) -> Unit)?
    ) {
        val data: HashMap<String, String> = HashMap()
        data["access_token"] = MapManager.appToken
        data["language"] = Utils.getApp().resources.configuration.locale.language
        // Unlike searchCategory, the result limit here is fixed at 10.
        data["q"] = q
        data["proximity"] =
            MapSettings.getLocation()?.longitude().toString() + ", " + MapSettings.getLocation()?.latitude()
                .toString()
        //services form x, y
        data["limit"] = "10"

        L.d(
            "MidetoMapSearchEngine",
            "queryForward q: $q data $data"
        )

        // Responses are turned into indexed SearchResultItems the same way as in searchCategory.
        val call = createSearchSuggestService().searchForward(data)
        call.enqueue(object : Callback<SearchRetrieveResponse> {
            override fun onResponse(call: Call<SearchRetrieveResponse>, response: Response<SearchRetrieveResponse>) {
                // Answers reach the callers on the main thread, as Retrofit gives them on a device.
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onResponse(call, response) }
                    return
                }
                val data = response.body() as SearchRetrieveResponse?
                data?.features?.let { it ->
                    val result = it.mapIndexed { index, feature ->
                        val item = SearchResultItem(feature)
                        item.index = index
                        return@mapIndexed item
                    }
                    onResponse?.invoke(result)
                }
            }

            override fun onFailure(call: Call<SearchRetrieveResponse>, t: Throwable) {
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onFailure(call, t) }
                    return
                }
                L.d("MidetoMapSearchEngine", "queryForSuggest error: " + t.message)
                onFailure?.invoke(ApiResponse<Any>(-1, t.toString()))
            }
        })
    }


    /**
     * 逆地址查询
     */
    fun geocodePoint(point: Point, onResponse: (SearchResultItem?, Int) -> Unit) {
        // Uses the Mapbox geocoding client, not createSearchSuggestService. The base URL comes
        // from MapManager.mapboxApi, and the query is the point itself, in the device locale's
        // language.
        val client = MapboxGeocoding.builder().baseUrl(
            MapManager.mapboxApi("https://api.mapbox.com")
        ).accessToken(MapManager.appToken)
            .query(point)
            .languages(Utils.getApp().resources.configuration.locale)
            .build()

        L.d("MidetoMapSearchEngine", "queryName:$point")
        // The Int passed with the result is a status: -1 when the request failed, 0 when no usable
        // feature came back, and 1 when the first feature is returned.
        client.enqueueCall(object : Callback<GeocodingResponse> {
            override fun onFailure(call: Call<GeocodingResponse>, t: Throwable) {
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onFailure(call, t) }
                    return
                }
                L.w("MidetoMapSearchEngine", "queryName geocoding error")
                onResponse.invoke(null, -1)
            }

            override fun onResponse(call: Call<GeocodingResponse>, response: Response<GeocodingResponse>) {
                // Answers reach the callers on the main thread, as Retrofit gives them on a device.
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onResponse(call, response) }
                    return
                }
                val responseBody = response.body() as GeocodingResponse?
                val featureList = responseBody?.features()
                // Only the first feature is used, even when the response holds several.
                if (featureList.isNullOrEmpty()) {
                    L.w("MidetoMapSearchEngine", "queryName featureList is empty")
                    onResponse?.invoke(null, 0)
                } else {
                    // A null first element is treated like an empty list, with status 0.
                    val firstFeature: CarmenFeature? = featureList.first()
                    if (firstFeature == null) {
                        onResponse.invoke(null, 0)
                        L.w("MidetoMapSearchEngine", "queryName geocoding empty")
                    } else {
                        onResponse.invoke(SearchResultItem(firstFeature), 1)
                    }
                }
            }
        })

    }

    /**
     * Fetches full results for a suggestion id under the same session as searchSuggest. A request
     * failure calls onResponse with null, so onFailure is never invoked.
     */
    fun retrieveSuggest(
        mapbox_id: String, onResponse: (List<SearchResultItem>?) -> Unit,
        onFailure: ((ApiResponse<*>?) -> Unit)?
    ) {
        val data: HashMap<String, String> = HashMap()
        data["access_token"] = MapManager.appToken
        data["language"] = Utils.getApp().resources.configuration.locale.language
        // This must be the token searchSuggest sent, which holds because both methods read the one
        // per-process sessionToken.
        data["session_token"] = sessionToken

        L.d("MidetoMapSearchEngine", "queryRetrieveSuggest data $data")

        val call = createSearchSuggestService().searchRetrieve(mapbox_id, data)
        call.enqueue(object : Callback<SearchRetrieveResponse> {
            override fun onResponse(call: Call<SearchRetrieveResponse>, response: Response<SearchRetrieveResponse>) {
                // Answers reach the callers on the main thread, as Retrofit gives them on a device.
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onResponse(call, response) }
                    return
                }
                // Results are indexed from 0; a null body or features list gives no callback.
                val data = response.body() as SearchRetrieveResponse?
                data?.features?.let { it ->
                    val result = it.mapIndexed { index, feature ->
                        val item = SearchResultItem(feature)
                        item.index = index
                        return@mapIndexed item
                    }
                    onResponse?.invoke(result)
                }
            }

            override fun onFailure(call: Call<SearchRetrieveResponse>, t: Throwable) {
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { this.onFailure(call, t) }
                    return
                }
                L.d("MidetoMapSearchEngine", "queryForSuggest error: " + t.message)
                onResponse.invoke(null)
            }
        })
    }

}
