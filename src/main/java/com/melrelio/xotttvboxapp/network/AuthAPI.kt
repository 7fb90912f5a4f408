/*
 * Retrofit turns each method into an HTTP request against whatever base URL create received, so
 * one interface serves several hosts and a caller uses only the methods that fit its host. Panel
 * calls are form posts to player_api.php whose action field selects the content; token calls are
 * GETs with the category or item id in the path; TMDB calls pass key and language as query
 * parameters. Every method returns the raw Response, so status codes and headers such as a
 * redirect's Location stay readable by the caller.
 */
package com.melrelio.xotttvboxapp.network

import com.google.gson.JsonObject
import com.melrelio.xotttvboxapp.callback.GetAppDNSCallback
import com.melrelio.xotttvboxapp.callback.GetSeriesStreamCallback
import com.melrelio.xotttvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.melrelio.xotttvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamCategoriesCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.melrelio.xotttvboxapp.callback.LiveStreamsCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamsCallbackOneStreamAPI
import com.melrelio.xotttvboxapp.callback.LoginCallback
import com.melrelio.xotttvboxapp.callback.LoginCallbackOneStream
import com.melrelio.xotttvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.melrelio.xotttvboxapp.callback.SearchTMDBTVShowsCallback
import com.melrelio.xotttvboxapp.callback.SeasonEpisodes
import com.melrelio.xotttvboxapp.callback.TMDBMovieImageCallback
import com.melrelio.xotttvboxapp.callback.VODSingleStreamInfoCallback
import com.melrelio.xotttvboxapp.callback.VodCategoriesCallback
import com.melrelio.xotttvboxapp.callback.VodInfoCallback
import com.melrelio.xotttvboxapp.callback.VodStreamsCallback
import com.melrelio.xotttvboxapp.callback.VodStreamsCallbackOneStream
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The provider's calls: the Xtream panel (player_api.php), the OneStream API (a token in the
 * Authorization header), the panel that gives the DNS, and TMDB.
 */
interface AuthAPI {
    /**
     * Login posts only the credentials; with no action field, the reply decodes as user and server
     * info.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun validateLogin(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginCallback>

    /**
     * The action field picks which list the panel returns; it must match this method's element
     * type, since Gson decodes the reply into it.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun liveStreamCategories(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<LiveStreamCategoriesCallback>>

    /**
     * Decodes into the live category shape through its alias.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun seriesCategories(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<GetSeriesStreamCategoriesCallback>>

    /**
     * Also decodes into the live category shape through its alias.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun vodCategories(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<VodCategoriesCallback>>

    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun liveStreams(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<LiveStreamsCallback>>

    /**
     * Movie listing across all categories; the reply must be a JSON array to decode into this
     * list.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun allVODStreams(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<VodStreamsCallback>>

    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun allSeriesStreams(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<GetSeriesStreamCallback>>

    /**
     * Adds series_id to the form; the reply maps season numbers to episode lists.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun seasonsEpisode(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String,
        @Field("series_id") seriesID: String
    ): Response<SeasonEpisodes>

    /**
     * Adds vod_id as an integer field, unlike the token form's string path id.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun vodInfo(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String,
        @Field("vod_id") vodID: Int
    ): Response<VodInfoCallback>

    /**
     * The one token API call that takes credentials; the token in its reply feeds the
     * Authorization header of the others.
     */
    @FormUrlEncoded
    @POST("play/b2c/v1/login")
    suspend fun validateAndGetAuthTokenOneStream(
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginCallbackOneStreamAuthToken>

    /**
     * The token goes into the Authorization header exactly as the caller passes it, so any scheme
     * prefix must already be part of the string.
     */
    @GET("play/b2c/v1/user-info")
    suspend fun validateLoginOneStream(@Header("Authorization") token: String): Response<LoginCallbackOneStream>

    @GET("play/b2c/v1/categories/live")
    suspend fun liveStreamCategoriesOneStreamAPI(@Header("Authorization") token: String): Response<LiveStreamCategoriesCallbackOneStream>

    @GET("play/b2c/v1/categories/series")
    suspend fun seriesCategoriesOneStreamAPI(@Header("Authorization") token: String): Response<LiveStreamCategoriesCallbackOneStream>

    @GET("play/b2c/v1/categories/vod")
    suspend fun vodCategoriesOneStreamAPI(@Header("Authorization") token: String): Response<LiveStreamCategoriesCallbackOneStream>

    /**
     * The category is URL-encoded by Retrofit into its path segment.
     */
    @GET("play/b2c/v1/live/{category}")
    suspend fun liveStreamsOneStreamAPI(
        @Header("Authorization") token: String,
        @Path("category") category: String
    ): Response<LiveStreamsCallbackOneStreamAPI>

    /**
     * Same path pattern as the live listing, under vod.
     */
    @GET("play/b2c/v1/vod/{category}")
    suspend fun allVODStreamsOneStreamAPI(
        @Header("Authorization") token: String,
        @Path("category") category: String
    ): Response<VodStreamsCallbackOneStream>

    /**
     * Same path pattern again, under series.
     */
    @GET("play/b2c/v1/series/{category}")
    suspend fun allSeriesStreamsOneStreamAPI(
        @Header("Authorization") token: String,
        @Path("category") category: String
    ): Response<GetSeriesStreamCallbackOneStream>

    /**
     * Here the id comes before the token in the parameter list, the reverse of the other token
     * calls.
     */
    @GET("play/b2c/v1/series/info/{id}")
    suspend fun seasonsEpisodeOneStream(
        @Path("id") seriesID: String,
        @Header("Authorization") token: String
    ): Response<SeasonEpisodes>

    @GET("play/b2c/v1/vod/info/{id}")
    suspend fun vodInfoOneStreamAPI(
        @Path("id") streamID: String,
        @Header("Authorization") token: String
    ): Response<VODSingleStreamInfoCallback>

    /**
     * Gson serializes the JSON object as the request body; this call targets the DNS panel's base
     * URL.
     */
    @POST("api")
    suspend fun getAppDNS(@Body jsonObj: JsonObject): Response<GetAppDNSCallback>

    /**
     * TMDB image lookup: the id in the path, key and language as query parameters.
     */
    @GET("movie/{id}/images")
    suspend fun getMovieImages(
        @Path("id") tmdbID: String,
        @Query("api_key") apiKey: String,
        @Query("language") language: String
    ): Response<TMDBMovieImageCallback>

    @GET("tv/{id}/images")
    suspend fun getSeriesImages(
        @Path("id") tmdbID: String,
        @Query("api_key") apiKey: String,
        @Query("language") language: String
    ): Response<TMDBMovieImageCallback>

    /**
     * Retrofit URL-encodes the show name as the query value.
     */
    @GET("search/tv")
    suspend fun getTVShowsInfo(
        @Query("api_key") apiKey: String,
        @Query("query") query: String
    ): Response<SearchTMDBTVShowsCallback>

    /**
     * Retrofit refuses a base URL that does not end in '/', so create trims trailing slashes and
     * adds exactly one, e.g. "host/api//" becomes "host/api/"; each call builds a new client and
     * Retrofit instance.
     */
    companion object {
        /**
         * Redirects are not followed: the repository reads their Location header to keep the
         * server's new base URL.
         */
        fun create(baseURL: String): AuthAPI = Retrofit.Builder()
            .baseUrl(baseURL.trimEnd('/') + "/")
            .client(OkHttpClient.Builder().followRedirects(false).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthAPI::class.java)
    }
}
