/*
 * Declares Retrofit GET calls for the Mapbox Search Box suggest, retrieve, category and forward
 * endpoints. Callers supply every query parameter through a HashMap. createSearchSuggestService
 * builds the client from the companion URL as it stands when it is called.
 */
package com.mideto.map.sdk.service

import com.mideto.http.data.ApiService
import com.mideto.map.sdk.entity.SearchRetrieveResponse
import com.mideto.map.sdk.entity.SuggestResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap
import java.util.HashMap

fun createSearchSuggestService(): SearchService =
    ApiService.create(SearchService.mTrackBaseUrl,SearchService::class.java)

interface SearchService {
    // There is no setter hook here, so changing this URL never reaches MidetoInterceptor.
    companion object {
        var mTrackBaseUrl = "https://api.mapbox.com/"
    }

    @GET("/search/searchbox/v1/suggest")
    fun searchSuggest(@QueryMap data: HashMap<String,String>): Call<SuggestResponse>

    // The id fills the {id} path segment, which Retrofit URL-encodes by default.
    @GET("/search/searchbox/v1/retrieve/{id}")
    fun searchRetrieve( @Path("id") id:String, @QueryMap data: HashMap<String,String>):Call<SearchRetrieveResponse>

    // The category id fills the {canonical_category_id} segment.
    @GET("/search/searchbox/v1/category/{canonical_category_id}")
    fun searchCategory(@Path("canonical_category_id") id:String, @QueryMap data: HashMap<String,String>):Call<SearchRetrieveResponse>

    @GET("/search/searchbox/v1/forward")
    fun searchForward(@QueryMap data: HashMap<String,String>):Call<SearchRetrieveResponse>
}
