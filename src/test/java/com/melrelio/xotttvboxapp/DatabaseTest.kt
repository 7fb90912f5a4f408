/*
 * Robolectric tests that run the repository's storage against a real SQLite database. Each test
 * writes through users, then checks what it reads back or counts rows directly through the shared
 * database handle. The rows show that the current user is id 1 with login type api, except in the
 * last test, which clears the login preferences to cover the no-user path.
 */
package com.melrelio.xotttvboxapp

import android.content.Context
import com.melrelio.xotttvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.melrelio.xotttvboxapp.callback.VodStreamsCallback
import com.melrelio.xotttvboxapp.callback.VodStreamsCallbackOneStream
import com.melrelio.xotttvboxapp.model.ImportStatusModel
import com.melrelio.xotttvboxapp.model.MultiUserDBModel
import com.melrelio.xotttvboxapp.model.RecentMoviesInfoModel
import com.melrelio.xotttvboxapp.model.SortingModelClass
import com.melrelio.xotttvboxapp.utils.AppConst
import com.melrelio.xotttvboxapp.utils.Common
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val users = userRepositoryFor(app)
    /**
     * Declared after users; the !! needs the shared database to be open by the time this runs.
     */
    private val db = Common.getRepo()!!.writableDatabase

    /**
     * Reads the first column of the first row of a raw query, to check table contents directly.
     */
    private fun count(sql: String) = db.rawQuery(sql, null).use { it.moveToNext(); it.getInt(0) }
    private fun movie(id: Int, added: String) = VodStreamsCallback().apply { streamId = id; name = "M$id"; categoryId = "5"; this.added = added }
    /**
     * added equals the id, so newest-first order follows the id numerically.
     */
    private fun oneStreamMovie(id: String) = VodStreamsCallbackOneStream.Content().apply { this.id = id; name = "O$id"; added = id }
    /**
     * No parent is set; OneStream categories are stored with parent_id 0 in any case.
     */
    private fun oneStreamCategory(id: String) = LiveStreamCategoriesCallbackOneStream.Content().apply { this.id = id; name = "C$id" }

    @Test
    fun theCatalogueIsStoredAndReadBackPerLoginType() = runBlocking {
        // Kids becomes a child of Films through parentId 5.
        assertTrue(users.addMovieCategories(listOf(category("5", "Films"), category("6", "Kids").apply { parentId = 5 }), "test"))
        // Three api movies in category 5, added out of order.
        assertTrue(users.addAllAvailableMovies(listOf(movie(1, "100"), movie(2, "300"), movie(3, "200")), "test"))
        assertTrue(users.addMovieCategoriesOneStream(arrayListOf(oneStreamCategory("7"))))
        assertTrue(users.addAllAvailableMoviesOneStreamAPI(arrayListOf(oneStreamMovie("8"), oneStreamMovie("9")), "test"))

        // Films counts its three movies; C7 counts none, because the OneStream movies have no
        // category set.
        assertEquals(listOf("Films 3", "Kids 0", "C7 0"), users.getAllMovieCategoriesFromMainTable().map { "${it.liveStreamCategoryName} ${it.liveStreamCounter}" })
        // Kids drops out because its parent is 5, not 0.
        assertEquals(listOf("Films", "C7"), users.getAllMovieCategoriesHavingParentIdZeroForParental().map { it.liveStreamCategoryName })
        // added values 100, 300 and 200 sort newest first into ids 2, 3, 1.
        assertEquals(listOf("2", "3", "1"), users.getLastAddedMovies("dashboard", 1).map { it.streamId })
        assertEquals(listOf("9", "8"), users.getLastAddedMoviesOneStreamAPI("dashboard", 1).map { it.streamId })
        // No series gives an empty list, not null.
        assertEquals(0, users.getLastAddedSeries("dashboard", 1).size)
    }

    @Test
    fun clearingForOneUserLeavesTheOthers() = runBlocking {
        users.addAllAvailableMovies(listOf(movie(1, "1")), "test")
        users.addImportDataStatusList(arrayListOf(ImportStatusModel("movie", "done")), AppConst.TYPE_API)
        // A second repository writes user 2's movie into the same tables.
        userRepositoryFor(app, 2).addAllAvailableMovies(listOf(movie(2, "2")), "test")
        // Without the clear-all flag only user 1's api movies go.
        users.makeEmptyVODStreams(1, AppConst.TYPE_API, "test", false)
        assertEquals(1, count("SELECT COUNT(*) FROM streams WHERE user_id = 2"))
        assertEquals(0, count("SELECT COUNT(*) FROM streams WHERE user_id = 1"))
        // With the flag, every user's movies go.
        users.makeEmptyVODStreams(1, AppConst.TYPE_API, "test", true)
        assertEquals(0, count("SELECT COUNT(*) FROM streams"))

        db.execSQL("INSERT INTO parental_skip (user_id, status) VALUES (1, 'on'), (2, 'on')")
        users.deleteDataForUser(2)
        // User 1's import status row survives the deletion of user 2's data.
        assertEquals(1, count("SELECT COUNT(*) FROM import_status"))
        assertEquals(1, count("SELECT COUNT(*) FROM parental_skip WHERE user_id = 1"))
    }

    @Test
    fun usersAreFoundCheckedAndDeleted() = runBlocking {
        // Autoincrement gives ann id 1 (api) and bob id 2 (onestream).
        db.execSQL("INSERT INTO users (name, username, password, server_url, login_type) VALUES ('a', 'ann', 'p', 'http://s', 'api'), ('b', 'bob', 'p', 'http://s', 'onestream')")
        assertEquals(listOf("ann", "bob"), users.getAllUsers().map { it.username })
        // Only user name, server and login type are compared, so no name or password is needed.
        assertEquals(2, users.getLoggedInUserAutoID(MultiUserDBModel(username = "bob", serverUrl = "http://s", loginType = "onestream")))
        assertEquals(-1, users.getLoggedInUserAutoID(null))
        users.deleteUserAPI(1)
        // User 2 is a OneStream login, so deleteUserAPI leaves it.
        users.deleteUserAPI(2)
        assertEquals(0, users.checkUserExists(1))
        assertEquals(1, users.checkUserExists(2))
    }

    @Test
    fun epgSourcesImportStatusAndSorting() = runBlocking {
        // Stored under the current user with the app type from the preferences, which defaults to
        // api.
        users.addEPGSource("Panel", AppConst.EPG_SOURCE_TYPE_PANEL, "http://s/xmltv.php", "1")
        assertTrue(users.getPanelEPGSource(1) != null)
        users.deleteAllEPGSources(1, AppConst.TYPE_API)
        assertNull(users.getPanelEPGSource(1))

        users.addImportDataStatusList(arrayListOf(ImportStatusModel("live", "pending"), ImportStatusModel("movie", "pending")), AppConst.TYPE_API)
        // Only the live row changes; the movie row stays pending.
        users.updateImportStatus("live", "done")
        assertEquals(2, users.getImportTableCount(AppConst.TYPE_API))
        assertEquals(1, count("SELECT COUNT(*) FROM import_status WHERE type = 'live' AND status = 'done'"))
        users.deleteImportStatusForUser(1, AppConst.TYPE_API)
        assertEquals(0, users.getImportTableCount(AppConst.TYPE_API))

        users.addSortingCategories(arrayListOf(SortingModelClass("1", "live", 0), SortingModelClass("2", "live", 1), SortingModelClass("3", "movie", 0)))
        // Only category 1 exists of the two, and trimming turns " 9" into "9".
        users.deleteUnavailableCategoriesFromSortingTable("1, 9")
        // Categories 2 and 3 remain.
        assertEquals(2, users.sortingTableCount())
        users.makeEmptySortingTable(false, "movie")
        // Only the current user's movie row goes.
        assertEquals(1, users.sortingTableCount())
        db.execSQL("INSERT INTO sorting (user_id, type, category_id, position) VALUES (2, 'live', '4', 0)")
        // Without the full-table flag only the current user's rows go, so user 2's row stays.
        users.makeEmptySortingTable(false)
        assertEquals(1, count("SELECT COUNT(*) FROM sorting"))
    }

    @Test
    fun recentlyWatchedAndParentalResets() = runBlocking {
        users.addToRecentMoviesSeriesInfoTable(RecentMoviesInfoModel("1", "M1", "movie"), "test", 1)
        // Stored under the current user, user 1.
        users.addToRecentMoviesSeriesInfoTableOneStream(RecentMoviesInfoModel("2", "L2", "live"))
        users.addToRecentMoviesSeriesInfoTable(RecentMoviesInfoModel("3", "M3", "movie"), "test", 2)
        // Removes only the current user's live entry.
        users.deleteALLLiveRecentlyWatched()
        assertEquals(2, count("SELECT COUNT(*) FROM recent"))
        // Removes user 1's movie; user 2's stays.
        users.deleteALLRecentwatchMoviesSeries()
        assertEquals(1, count("SELECT COUNT(*) FROM recent WHERE user_id = 2"))
        // Clears every user's entries.
        users.clearRecentMoviesInfoTable("test")
        assertEquals(0, count("SELECT COUNT(*) FROM recent"))

        users.addLiveCategoriesOneStream(arrayListOf(oneStreamCategory("1")), "test")
        assertEquals(listOf("C1"), users.getAllliveCategoriesForParental().map { it.liveStreamCategoryName })
        db.execSQL("INSERT INTO parental_password (user_id, login_type, password) VALUES (1, 'api', 'x'), (1, 'onestream', 'y')")
        // Only the api password goes; the onestream one stays.
        users.deletePasswordDataForUser(1, AppConst.TYPE_API)
        assertEquals(1, count("SELECT COUNT(*) FROM parental_password"))
    }

    @Test
    fun thePlaylistPictureIsFoundAndDeleted() = runBlocking {
        assertFalse(users.checkPlaylistPictureExists("ann", 1).isExists)
        // Writes a file at the path the helper computes, which the repository check then finds.
        Common.checkPlaylistPictureFileExists(app, "ann", 1).filePath.writeText("png")
        val picture = users.checkPlaylistPictureExists("ann", 1)
        assertTrue(picture.isExists)
        assertTrue(users.deletePlaylistPicturePath(picture.filePath))
        assertFalse(users.checkPlaylistPictureExists("ann", 1).isExists)
    }

    @Test
    fun withNoCurrentUserTheNullsAreReportedAsFalseZeroOrEmpty() = runBlocking {
        // Clearing the login preferences removes the user id, so there is no current user.
        app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit().clear().commit()
        // The insert is skipped and its null is reported as false.
        assertFalse(users.addAllAvailableMovies(listOf(movie(1, "1")), "test"))
        // A null list is reported as false as well.
        assertFalse(users.addAllAvailableChannelOneStreamAPI(null, "test"))
        // No current user reads as a sorting count of 0.
        assertEquals(0, users.sortingTableCount())
        // The null category list reads as empty.
        assertEquals(0, users.getAllliveCategoriesForParental().size)
    }
}
