/*
 * Tests AuthRepositoryInterfaceImpl and ImportDataRepository against a MockWebServer under
 * Robolectric. Each test queues canned responses with answer in the order its calls will go out,
 * makes the calls, and then takes the recorded requests in that same order to check paths, headers
 * and bodies. data unwraps an APIResult that must be Success. fetched runs an ImportDataRepository
 * extension that reports through a Ref.ObjectRef and returns what it stored there. A redirected
 * sign-in rewrites the shared login preferences.
 */
package com.melrelio.xotttvboxapp

import com.google.gson.JsonObject
import com.melrelio.xotttvboxapp.callback.APIResult
import com.melrelio.xotttvboxapp.callback.GetSeriesStreamCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.melrelio.xotttvboxapp.callback.LoginCallback
import com.melrelio.xotttvboxapp.callback.SeasonEpisodes
import com.melrelio.xotttvboxapp.callback.TMDBMovieImageCallback
import com.melrelio.xotttvboxapp.callback.VodStreamsCallback
import com.melrelio.xotttvboxapp.impl.AuthRepositoryInterfaceImpl
import com.melrelio.xotttvboxapp.network.AuthAPI
import com.melrelio.xotttvboxapp.repository.ImportDataRepository
import com.melrelio.xotttvboxapp.repository.fetchSeriesCategoriesOneStreamApi
import com.melrelio.xotttvboxapp.repository.fetchSeriesStreams
import com.melrelio.xotttvboxapp.repository.fetchVodStreams
import com.melrelio.xotttvboxapp.repository.requestSeriesTitleImages
import com.melrelio.xotttvboxapp.repository.requestTvShowsInfo
import com.melrelio.xotttvboxapp.utils.AppConst
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class ProviderApiTest {
    private val server = MockWebServer()
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, 0)
    /**
     * The client is built on the mock server's root, so the retried sign-in in the redirect test
     * still reaches the mock server.
     */
    private val api = AuthAPI.create(server.url("/").toString())
    /**
     * The same client fills all three API roles.
     */
    private val auth = AuthRepositoryInterfaceImpl(api, api, api, prefs)
    private val import = ImportDataRepository(auth)

    @After
    fun stop() = server.shutdown()

    private fun answer(code: Int, body: String = "", location: String? = null) = server.enqueue(
        MockResponse().setResponseCode(code).setBody(body).apply { if (location != null) setHeader("Location", location) })

    /**
     * Throws ClassCastException when the result is Error or Redirected. T is erased, so a wrong T
     * fails only where the value is used.
     */
    private fun <T> data(result: Any?): T = @Suppress("UNCHECKED_CAST") ((result as APIResult.Success<T>).data)

    private fun fetched(fetch: suspend ImportDataRepository.(Ref.ObjectRef<Any?>) -> Unit): Any? =
        Ref.ObjectRef<Any?>().also { runBlocking { import.fetch(it) } }.element

    @Test
    fun xtreamSignInFollowsARedirectByKeepingTheServerUrl() = runBlocking {
        answer(302, location = "http://moved.example:8080/player_api.php")
        assertEquals(APIResult.Redirected, auth.validateLogin("ann", "pw"))
        assertEquals("http://moved.example:8080", prefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, null))
        // In the Xtream user info, max_connections stays the string "2".
        answer(200, """{"user_info":{"username":"ann","auth":1,"status":"Active","max_connections":"2"},"server_info":{"url":"moved.example"}}""")
        val login = data<LoginCallback>(auth.validateLogin("ann", "pw"))
        assertEquals(1, login.userInfo?.auth)
        assertEquals("2", login.userInfo?.maxConnections)
        // Discards the redirected request. The retried one below carries the form sign-in with no
        // action field.
        server.takeRequest()
        val request = server.takeRequest()
        assertEquals("/player_api.php", request.path)
        assertEquals(AppConst.CONTENT_TYPE, request.getHeader("Content-Type"))
        assertEquals("username=ann&password=pw", request.body.readUtf8())
    }

    @Test
    fun oneStreamGivesATokenThenTheUserInfo() = runBlocking {
        answer(200, """{"status":true,"token":"t1"}""")
        answer(200, """{"username":"ann","status":"Active","max_connections":3}""")
        // OneStream signs in with a form post that returns a token, then asks for user info with
        // that token as the whole Authorization header, with nothing before it.
        val token = data<com.melrelio.xotttvboxapp.callback.LoginCallbackOneStreamAuthToken>(auth.validateAndGetAuthTokenOneStream("ann", "pw")).token!!
        // Here max_connections is the number 3, unlike the Xtream string.
        assertEquals(3, data<com.melrelio.xotttvboxapp.callback.LoginCallbackOneStream>(auth.validateLoginOneStream(token)).maxConnections)
        assertEquals("username=ann&password=pw", server.takeRequest().body.readUtf8())
        val userInfo = server.takeRequest()
        assertEquals("/play/b2c/v1/user-info" to "t1", userInfo.path to userInfo.getHeader("Authorization"))
    }

    @Test
    fun theDnsPanelAnswersOrMovesItsBaseUrl() = runBlocking {
        answer(200, """{"status":true,"dns":"http://tv.example"}""")
        answer(301, location = "http://api.panel2.example/api")
        val ask = JsonObject().apply { addProperty("app", "box") }
        assertEquals("http://tv.example", data<com.melrelio.xotttvboxapp.callback.GetAppDNSCallback>(auth.getDNSFromPanel(ask)).dns)
        // A 301 gives Redirected and sets the static SBP_PANEL_BASE_URL to the Location's scheme
        // and host with a trailing slash, dropping /api.
        assertEquals(APIResult.Redirected, auth.getDNSFromPanel(ask))
        assertEquals("http://api.panel2.example/", AppConst.SBP_PANEL_BASE_URL)
        assertEquals("""{"app":"box"}""", server.takeRequest().body.readUtf8())
    }

    @Test
    fun categoriesAndStreamsComeThroughTheImportRepository() {
        answer(200, """[{"stream_id":7,"name":"Film","category_id":"5","added":"100"}]""")
        answer(200, """[{"series_id":9,"name":"Show","category_id":"6"}]""")
        answer(200, """{"status":true,"content":[{"id":"s1","name":"Drama"}]}""")
        // This test is not wrapped in runBlocking because fetched runs its own. The answers are
        // taken in call order: VOD streams, series, then OneStream series categories.
        assertEquals("Film", data<List<VodStreamsCallback>>(fetched { fetchVodStreams(it, "ann", "pw") })[0].name)
        assertEquals(9, data<List<GetSeriesStreamCallback>>(fetched { fetchSeriesStreams(it, "ann", "pw") })[0].seriesId)
        assertEquals("Drama", data<LiveStreamCategoriesCallbackOneStream>(fetched { fetchSeriesCategoriesOneStreamApi(it, "t1") }).content!![0].name)
        // Xtream form bodies end with the action, which comes after the credentials.
        assertTrue(server.takeRequest().body.readUtf8().endsWith("action=get_vod_streams"))
        assertTrue(server.takeRequest().body.readUtf8().endsWith("action=get_series"))
        assertEquals("/play/b2c/v1/categories/series", server.takeRequest().path)
    }

    @Test
    fun seriesAndMovieInfo() = runBlocking {
        // Episodes are keyed by season number as a string, "1".
        answer(200, """{"seasons":[{"season_number":1}],"episodes":{"1":[{"id":"e1","episode_num":1,"title":"Pilot"}]}}""")
        answer(200, """{"info":{"name":"Film","tmdb_id":"42"},"movie_data":{"stream_id":7}}""")
        assertEquals("Pilot", data<SeasonEpisodes>(auth.seasonsEpisode("ann", "pw", "9")).episodes!!["1"]!![0].title)
        assertEquals("42", data<com.melrelio.xotttvboxapp.callback.VodInfoCallback>(auth.vodInfo("ann", "pw", 7)).info?.tmdbId)
        // Info calls append the item id after the action.
        assertTrue(server.takeRequest().body.readUtf8().endsWith("action=get_series_info&series_id=9"))
        assertTrue(server.takeRequest().body.readUtf8().endsWith("action=get_vod_info&vod_id=7"))
    }

    @Test
    fun tmdbImagesAndShowSearch() {
        answer(200, """{"id":42,"logos":[{"file_path":"/logo.png"}]}""")
        answer(200, """{"total_results":1,"results":[{"id":42,"name":"Show"}]}""")
        assertEquals("/logo.png", data<TMDBMovieImageCallback>(fetched { requestSeriesTitleImages(it, "42") }).logos!![0].filePath)
        assertEquals("Show", data<com.melrelio.xotttvboxapp.callback.SearchTMDBTVShowsCallback>(fetched { requestTvShowsInfo(it, "Show") }).results!![0].name)
        // Both TMDB requests are recorded by this mock server too. The image path carries the show
        // id and the language en.
        assertEquals("/tv/42/images?api_key=&language=en", server.takeRequest().path)
        assertEquals("/search/tv?api_key=&query=Show", server.takeRequest().path)
    }

    @Test
    fun failuresBecomeErrors() = runBlocking {
        answer(500)
        answer(200, "not json")
        answer(302)
        answer(302, location = "http://moved.example/elsewhere")
        // A 500 gives Error with that code, and a 200 whose body is not JSON also gives Error.
        assertEquals(500, (auth.getLiveCategories("ann", "pw") as APIResult.Error).code)
        assertTrue(auth.getLiveStreams("ann", "pw") is APIResult.Error)
        // A 302 without Location gives Error 302 for sign-in. A category call gives Error 302 even
        // with a Location, not Redirected.
        assertEquals(302, (auth.validateLogin("ann", "pw") as APIResult.Error).code)
        assertEquals(302, (auth.getVodCategories("ann", "pw") as APIResult.Error).code)
    }
}
