/*
 * Declares the repository calls the app makes, each suspending and returning an APIResult, so
 * callers branch on success, error or redirect the same way. Most content comes in two forms: a
 * panel form taking username and password that yields plain lists, and a token form that yields a
 * status-and-content wrapper. The token form needs the token from validateAndGetAuthTokenOneStream
 * first, while the TMDB calls take an API key instead.
 */
package com.melrelio.xotttvboxapp.interfaces

import com.google.gson.JsonObject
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

interface AuthRepositoryInterface {
    /**
     * Panel login; the reply's user and server info describe the account.
     */
    suspend fun validateLogin(username: String, password: String): APIResult<LoginCallback>

    suspend fun validateLoginOneStream(authToken: String): APIResult<LoginCallbackOneStream>

    /**
     * Exchanges username and password for the token that every token-form call below expects.
     */
    suspend fun validateAndGetAuthTokenOneStream(username: String, password: String): APIResult<LoginCallbackOneStreamAuthToken>

    /**
     * Asks the DNS panel with the given JSON body; the reply holds a status flag and a dns string.
     */
    suspend fun getDNSFromPanel(jsonObj: JsonObject): APIResult<GetAppDNSCallback>

    /**
     * The three panel category calls share one element type, so movie and series categories read
     * like live ones.
     */
    suspend fun getLiveCategories(username: String, password: String): APIResult<List<LiveStreamCategoriesCallback>>

    suspend fun getSeriesCategories(username: String, password: String): APIResult<List<GetSeriesStreamCategoriesCallback>>

    suspend fun getVodCategories(username: String, password: String): APIResult<List<VodCategoriesCallback>>

    /**
     * All three token category calls return the same wrapper type.
     */
    suspend fun getLiveCategoriesOneStream(token: String): APIResult<LiveStreamCategoriesCallbackOneStream>

    suspend fun getSeriesCategoriesOneStreamAPI(token: String): APIResult<LiveStreamCategoriesCallbackOneStream>

    suspend fun getVodCategoriesOneStreamAPI(token: String): APIResult<LiveStreamCategoriesCallbackOneStream>

    suspend fun getLiveStreams(username: String, password: String): APIResult<List<LiveStreamsCallback>>

    suspend fun getLiveStreamsOneStreamAPI(token: String): APIResult<LiveStreamsCallbackOneStreamAPI>

    suspend fun getVodStreams(username: String, password: String): APIResult<List<VodStreamsCallback>>

    suspend fun getVodStreamsOneStreamAPI(token: String): APIResult<VodStreamsCallbackOneStream>

    suspend fun getSeriesStreams(username: String, password: String): APIResult<List<GetSeriesStreamCallback>>

    suspend fun getSeriesStreamsOneStreamAPI(token: String): APIResult<GetSeriesStreamCallbackOneStream>

    suspend fun seasonsEpisode(username: String, password: String, seriesID: String): APIResult<SeasonEpisodes>

    /**
     * Both series-info forms decode into SeasonEpisodes; this one takes the series id before the
     * token.
     */
    suspend fun seasonEpisodeOneStream(seriesID: String, oneStreamToken: String): APIResult<SeasonEpisodes>

    suspend fun vodInfo(username: String, password: String, streamID: Int): APIResult<VodInfoCallback>

    /**
     * Movie info differs by form: the panel takes an integer stream id and returns
     * VodInfoCallback, the token form a string id and VODSingleStreamInfoCallback.
     */
    suspend fun vodInfoOneStream(currentMovieInfoStreamIDOneStream: String, oneStreamToken: String): APIResult<VODSingleStreamInfoCallback>

    /**
     * Movie and TV image lookups share one result type and take a TMDB id, key and language.
     */
    suspend fun getMovieImages(tmdbID: String, apiKey: String, language: String): APIResult<TMDBMovieImageCallback>

    suspend fun getSeriesImages(tmdbID: String, apiKey: String, language: String): APIResult<TMDBMovieImageCallback>

    /**
     * Searches TMDB shows by series name; the result ids are the kind getSeriesImages takes.
     */
    suspend fun getSeriesTVShowsInfo(apiKey: String, seriesName: String): APIResult<SearchTMDBTVShowsCallback>
}
