/*
 * Wraps three AuthAPI clients behind AuthRepositoryInterface and turns each endpoint into a
 * suspend call that runs through Common.safeApiCall and returns an APIResult. Most calls take
 * either a username and password, sent with AppConst.CONTENT_TYPE and an action constant, or a
 * "OneStream" token; TMDB artwork and search go to a third client. A few calls also pass a
 * verificationCall that reads the raw response's Location header. Some of these store a base URL
 * cut from that header, in loginSharedPrefs or in AppConst.SBP_PANEL_BASE_URL. Apart from those
 * writes, an instance keeps no state beyond the injected clients and preferences.
 */
package com.melrelio.xotttvboxapp.impl

import com.google.gson.JsonObject
import android.content.SharedPreferences
import com.melrelio.xotttvboxapp.callback.APIResult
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
import com.melrelio.xotttvboxapp.interfaces.AuthRepositoryInterface
import com.melrelio.xotttvboxapp.network.AuthAPI
import com.melrelio.xotttvboxapp.utils.AppConst
import com.melrelio.xotttvboxapp.utils.Common

/**
 * Each method chooses one of three clients by endpoint family, so swapping a constructor argument
 * sends a whole family of requests to another server.
 */
class AuthRepositoryInterfaceImpl : AuthRepositoryInterface {
    /**
     * Serves login, catalogue, series and VOD info requests, for both the username/password calls
     * and the token-based OneStream calls.
     */
    private val apiServiceLogin: AuthAPI
    /**
     * Used only by getDNSFromPanel.
     */
    private val apiServiceSBP: AuthAPI
    /**
     * Used only by the three TMDB image and search methods.
     */
    private val apiServiceTMDB: AuthAPI

    /**
     * Written only by the two login verifications, which both use the key
     * LOGIN_PREF_SERVER_URL_MAG, so whichever runs last sets the value.
     */
    private val loginSharedPrefs: SharedPreferences

    /**
     * Dependencies come in only through this constructor, and the fields are vals, so an instance
     * never changes which clients or preferences it uses.
     */
    constructor(apiServiceLogin: AuthAPI, apiServiceSBP: AuthAPI, apiServiceTMDB: AuthAPI,
                loginSharedPrefs: SharedPreferences) {
        this.apiServiceLogin = apiServiceLogin
        this.apiServiceSBP = apiServiceSBP
        this.apiServiceTMDB = apiServiceTMDB
        this.loginSharedPrefs = loginSharedPrefs
    }

    //LOGIN USER API CALL
    override suspend fun validateLogin(
        username: String,
        password: String
    ): APIResult<LoginCallback> {
        // The verificationCall gets the Retrofit response and returns a Boolean into safeApiCall.
        // It yields true only when a Location header exists and splitting it leaves at least one
        // piece.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.validateLogin(
                    AppConst.CONTENT_TYPE,
                    username,
                    password
                )
            },
            verificationCall = { response ->
                // On redirect, keep the base part of the Location URL as the server URL
                val headers = response.raw().header("Location")
                if(headers != null){
                    // Splitting on the endpoint path keeps the prefix as the first element. For
                    // example, "base/player_api.php?x" gives ["base", "?x"]. If the path is
                    // missing, the whole header comes back as a single element. If the header is
                    // exactly the path, it gives ["", ""], and dropLastWhile strips both.
                    val apiBaseURLArray = headers.split("/player_api.php".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // An empty array arises only when every piece is empty, and then nothing is
                    // stored.
                    if(apiBaseURLArray.isNotEmpty()){
                        // apply() writes the preference asynchronously, so the stored URL may not
                        // be on disk yet when this lambda returns true.
                        loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, apiBaseURLArray[0]).apply()

                        return@safeApiCall true
                    } else {
                        return@safeApiCall false
                    }
                } else {
                    return@safeApiCall false
                }
            }
        )
    }

    //LOGIN USER API CALL ONE STREAM
    override suspend fun validateLoginOneStream(authToken: String): APIResult<LoginCallbackOneStream> {
        // This works like validateLogin, with the token as the only request argument and a
        // different path used to cut the Location header.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.validateLoginOneStream(authToken)
            },
            verificationCall = { response ->
                // On redirect, keep the base part of the Location URL as the server URL
                val headers = response.raw().header("Location")
                if(headers != null){
                    // For example, "base/play/b2c/v1/user-info" gives ["base", ""], and dropping
                    // the trailing empty piece leaves ["base"].
                    val apiBaseURLArray = headers.split("/play/b2c/v1/user-info".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if(apiBaseURLArray.isNotEmpty()){
                        // This shares a key with the username/password login, so both login styles
                        // feed the same stored server URL.
                        loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, apiBaseURLArray[0]).apply()

                        return@safeApiCall true
                    } else {
                        return@safeApiCall false
                    }
                } else {
                    return@safeApiCall false
                }
            }
        )
    }

    /**
     * No verificationCall is passed, so safeApiCall falls back to its own default for that
     * parameter, and the Location header is never read here.
     */
    override suspend fun validateAndGetAuthTokenOneStream(username: String, password: String): APIResult<LoginCallbackOneStreamAuthToken> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.validateAndGetAuthTokenOneStream(username, password)
            }
        )
    }

    //LOGIN USER API CALL GET DNS
    override suspend fun getDNSFromPanel(
        jsonObj: JsonObject
    ): APIResult<GetAppDNSCallback> {
        // The request body is the caller's JsonObject, passed through unchanged to
        // apiServiceSBP.getAppDNS.
        return Common.safeApiCall(
            call = { apiServiceSBP.getAppDNS(jsonObj) },
            verificationCall = { response ->
                // On redirect, keep the part of the Location URL before the last "api" as the panel URL
                val headers = response.raw().header("Location")
                if(headers != null){
                    // substringBeforeLast cuts at the last "api" and returns the whole header when
                    // "api" is absent. For example, "base/api/v1" becomes "base/".
                    val apiBaseURL = headers.substringBeforeLast("api")

                    // The result is empty only when the header is empty or begins with its last
                    // "api", and then nothing is stored.
                    if(apiBaseURL.isNotEmpty()){
                        // The panel URL goes into a mutable field on AppConst rather than into
                        // preferences, so it lasts only for the running process.
                        AppConst.SBP_PANEL_BASE_URL = apiBaseURL

                        return@safeApiCall true
                    } else {
                        return@safeApiCall false
                    }
                } else {
                    return@safeApiCall false
                }
            }
        )
    }

    //GET LIVE CATEGORY CALL
    override suspend fun getLiveCategories(
        username: String,
        password: String
    ): APIResult<List<LiveStreamCategoriesCallback>> {
        // The live, series and VOD category calls differ only in the client method and the action
        // constant, and the same pattern holds for the stream list calls.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.liveStreamCategories(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_LIVE_CATEGORIES
                )
            }
        )
    }

    //GET SERIES CATEGORY CALL
    override suspend fun getSeriesCategories(
        username: String,
        password: String
    ): APIResult<List<GetSeriesStreamCategoriesCallback>> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.seriesCategories(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_SERIES_CATEGORIES
                )
            }
        )
    }

    //GET VOD CATEGORY CALL
    override suspend fun getVodCategories(
        username: String,
        password: String
    ): APIResult<List<VodCategoriesCallback>> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.vodCategories(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_VOD_CATEGORIES
                )
            }
        )
    }

    //GET LIVE CATEGORY CALL ONE STREAM
    override suspend fun getLiveCategoriesOneStream(
        token: String
    ): APIResult<LiveStreamCategoriesCallbackOneStream> {
        // The live and VOD OneStream category calls pass no verificationCall, unlike the series
        // variant below.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.liveStreamCategoriesOneStreamAPI(token)
            }
        )
    }

    //GET SERIES CATEGORY CALL ONE STREAM
    override suspend fun getSeriesCategoriesOneStreamAPI(
        token: String
    ): APIResult<LiveStreamCategoriesCallbackOneStream> {
        // All three OneStream category calls share the return type
        // LiveStreamCategoriesCallbackOneStream.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.seriesCategoriesOneStreamAPI(token)
            },
            verificationCall = { response ->
                // A redirect counts as verified when its Location URL has a base part
                val headers = response.raw().header("Location")
                if(headers != null){
                    // The pattern has no leading slash, so for
                    // "base/play/b2c/v1/categories/series" the first piece is "base/", with its
                    // trailing slash.
                    val apiBaseURLArray = headers.split("play/b2c/v1/categories/series".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if(apiBaseURLArray.isNotEmpty()){
                        // This check stores nothing; it only reports whether the Location header
                        // left a non-empty piece.
                        return@safeApiCall true
                    } else {
                        return@safeApiCall false
                    }
                } else {
                    return@safeApiCall false
                }
            }
        )
    }

    //GET VOD CATEGORY CALL ONE STREAM
    override suspend fun getVodCategoriesOneStreamAPI(
        token: String
    ): APIResult<LiveStreamCategoriesCallbackOneStream> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.vodCategoriesOneStreamAPI(token)
            }
        )
    }

    //GET LIVE STREAMS CALL
    override suspend fun getLiveStreams(
        username: String,
        password: String
    ): APIResult<List<LiveStreamsCallback>> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.liveStreams(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_LIVE_STREAMS
                )
            }
        )
    }

    //GET LIVE STREAMS CALL ONE STREAM API
    override suspend fun getLiveStreamsOneStreamAPI(
        token: String
    ): APIResult<LiveStreamsCallbackOneStreamAPI> {
        // The second argument is always the literal "all" in this call and in the other two
        // OneStream stream-list calls.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.liveStreamsOneStreamAPI(
                    token,
                    "all"
                )
            }
        )
    }

    //GET VOD STREAMS CALL
    override suspend fun getVodStreams(
        username: String,
        password: String
    ): APIResult<List<VodStreamsCallback>> {
        // Returns a List, while the OneStream variant below returns a single
        // VodStreamsCallbackOneStream wrapper.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.allVODStreams(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_VOD_STREAMS
                )
            }
        )
    }


    //GET VOD STREAMS CALL ONE STREAM API
    override suspend fun getVodStreamsOneStreamAPI(
        token: String
    ): APIResult<VodStreamsCallbackOneStream> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.allVODStreamsOneStreamAPI(
                    token,
                    "all"
                )
            }
        )
    }


    //GET SERIES STREAMS CALL
    override suspend fun getSeriesStreams(
        username: String,
        password: String
    ): APIResult<List<GetSeriesStreamCallback>> {
        // Uses ACTION_GET_SERIES_STREAMS. Per-series detail goes through seasonsEpisode instead,
        // which sends ACTION_GET_SERIES_INFO.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.allSeriesStreams(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_SERIES_STREAMS
                )
            }
        )
    }

    //GET SERIES STREAMS CALL ONE STREAM API
    override suspend fun getSeriesStreamsOneStreamAPI(
        token: String
    ): APIResult<GetSeriesStreamCallbackOneStream> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.allSeriesStreamsOneStreamAPI(
                    token,
                    "all"
                )
            }
        )
    }

    //GET SEASON & EPISODE CALL
    override suspend fun seasonsEpisode(
        username: String,
        password: String,
        seriesID: String
    ): APIResult<SeasonEpisodes> {
        // seriesID is passed as a String after the action constant.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.seasonsEpisode(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_SERIES_INFO,
                    seriesID
                )
            }
        )
    }

    /**
     * Returns the same SeasonEpisodes type as seasonsEpisode, so callers can handle results from
     * both sources alike.
     */
    override suspend fun seasonEpisodeOneStream(
        seriesID: String,
        oneStreamToken: String
    ): APIResult<SeasonEpisodes> {
        return Common.safeApiCall(
            call = {
                apiServiceLogin.seasonsEpisodeOneStream(seriesID, oneStreamToken)
            }
        )
    }

    //GET MOVIE INFO CALL
    override suspend fun vodInfo(
        username: String,
        password: String,
        streamID: Int
    ): APIResult<VodInfoCallback> {
        // streamID is an Int here, while the OneStream variant takes its ID as a String.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.vodInfo(
                    AppConst.CONTENT_TYPE,
                    username,
                    password,
                    AppConst.ACTION_GET_VOD_INFO,
                    streamID
                )
            }
        )
    }

    //GET MOVIE INFO CALL ONE STREAM API
    override suspend fun vodInfoOneStream(
        currentMovieInfoStreamIDOneStream: String,
        oneStreamToken: String
    ): APIResult<VODSingleStreamInfoCallback> {
        // The ID comes before the token, and this order has to match vodInfoOneStreamAPI's
        // parameter order, since both are Strings and a swap would still compile.
        return Common.safeApiCall(
            call = {
                apiServiceLogin.vodInfoOneStreamAPI(
                    currentMovieInfoStreamIDOneStream,
                    oneStreamToken
                )
            }
        )
    }

    //GET MOVIE IMAGE FROM TMDB
    override suspend fun getMovieImages(
        tmdbID: String,
        apiKey: String,
        language: String
    ): APIResult<TMDBMovieImageCallback> {
        // Goes to apiServiceTMDB with the caller's key and language, and returns the same callback
        // type as getSeriesImages.
        return Common.safeApiCall(
            call = {
                apiServiceTMDB.getMovieImages(
                    tmdbID,
                    apiKey,
                    language
                )
            }
        )
    }

    //GET SERIES IMAGE FROM TMDB
    override suspend fun getSeriesImages(
        tmdbID: String,
        apiKey: String,
        language: String
    ): APIResult<TMDBMovieImageCallback> {
        // This matches getMovieImages in its arguments and result type, but calls getSeriesImages
        // on the client.
        return Common.safeApiCall(
            call = {
                apiServiceTMDB.getSeriesImages(
                    tmdbID,
                    apiKey,
                    language
                )
            }
        )
    }

    //GET TVShows INFO FROM TMDB
    override suspend fun getSeriesTVShowsInfo(
        apiKey: String,
        seriesName: String
    ): APIResult<SearchTMDBTVShowsCallback> {
        // Only the key and the series name are sent, with no language argument, unlike the image
        // calls.
        return Common.safeApiCall(
            call = {
                apiServiceTMDB.getTVShowsInfo(
                    apiKey,
                    seriesName
                )
            }
        )
    }
}
