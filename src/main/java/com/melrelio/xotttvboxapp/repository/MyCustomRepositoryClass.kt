/*
 * Stores each user's imported catalogue, EPG data, import progress, sorting, recently watched
 * entries and parental data in one SQLite file, and reads them back. Every write goes through
 * insert, which binds all rows of a batch in one transaction; add first puts the current user id,
 * login type and content type in front of each row. Reads go through query and count, which bind
 * every argument as text and map each cursor row with a lambda. userId reads the login preferences
 * again on every call, so a change of user takes effect on the next call without reopening the
 * database.
 */
package com.melrelio.xotttvboxapp.repository

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.melrelio.xotttvboxapp.callback.GetSeriesStreamCallback
import com.melrelio.xotttvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.melrelio.xotttvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamCategoriesCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.melrelio.xotttvboxapp.callback.LiveStreamsCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamsCallbackOneStreamAPI
import com.melrelio.xotttvboxapp.callback.VodCategoriesCallback
import com.melrelio.xotttvboxapp.callback.VodStreamsCallback
import com.melrelio.xotttvboxapp.callback.VodStreamsCallbackOneStream
import com.melrelio.xotttvboxapp.model.ImportStatusModel
import com.melrelio.xotttvboxapp.model.LiveStreamCategoryIdDBModel
import com.melrelio.xotttvboxapp.model.LiveStreamsDBModel
import com.melrelio.xotttvboxapp.model.MultiUserDBModel
import com.melrelio.xotttvboxapp.model.RecentMoviesInfoModel
import com.melrelio.xotttvboxapp.model.SortingModelClass
import com.melrelio.xotttvboxapp.utils.AppConst
import com.melrelio.xotttvboxapp.utils.Common

/**
 * The app's local database. Xtream (login type "api") and OneStream content share the categories
 * and streams tables, told apart by user id, login type and content type (live, movie, series).
 * Methods that take no user id work on the current user: the id the login preferences hold. With
 * no current user they report null, or nothing, where their result type allows it.
 */
class MyCustomRepositoryClass(val context: Context) : SQLiteOpenHelper(context, "xotttvbox.db", null, 1) {

    /**
     * Each TABLES entry is a table name followed by its column list, so putting CREATE TABLE in
     * front gives a complete statement.
     */
    override fun onCreate(db: SQLiteDatabase) {
        TABLES.forEach { db.execSQL("CREATE TABLE $it") }
    }

    /**
     * Drops every table and creates them again empty, so a schema version change loses all stored
     * users, catalogues and settings rather than migrating them.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TABLE_NAMES.forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    /**
     * A missing key gives -1, and any negative stored id also means no current user; 0 counts as a
     * valid id.
     */
    private val userId: Int?
        get() = Common.loginPrefs(context).getInt(AppConst.LOGIN_PREF_USER_ID, -1).takeIf { it >= 0 }

    /**
     * Maps every row, in cursor order, through row; use closes the cursor even if row throws. Each
     * argument is bound as its toString, so a null argument goes in as the text null. SQLite
     * applies a column's INTEGER affinity to a bound text it is compared with, so a bound "1"
     * still matches user_id 1.
     */
    private fun <T> query(sql: String, vararg args: Any?, row: (Cursor) -> T): ArrayList<T> =
        readableDatabase.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { cursor ->
            ArrayList<T>().apply { while (cursor.moveToNext()) add(row(cursor)) }
        }

    /**
     * Gives the first column of the first result row as an Int, with arguments bound as text in
     * the same way as query.
     */
    private fun count(sql: String, vararg args: Any?): Int =
        DatabaseUtils.longForQuery(readableDatabase, sql, args.map { it.toString() }.toTypedArray()).toInt()

    /**
     * A null where deletes every row of the table; the number of deleted rows is not passed back.
     */
    private fun delete(table: String, where: String?, vararg args: Any?) {
        writableDatabase.delete(table, where, args.map { it.toString() }.toTypedArray())
    }

    private fun insert(table: String, columns: String, rows: List<Array<Any?>>): Boolean {
        // Makes one placeholder per comma-separated column: "user_id, login_type, type, stream_id"
        // splits into four parts and becomes VALUES (?, ?, ?, ?). Each row array must hold exactly
        // that many values, in column order.
        val sql = "INSERT INTO $table ($columns) VALUES (${columns.split(",").joinToString { "?" }})"
        val db = writableDatabase
        // All rows go in under one transaction. If any execSQL throws, endTransaction runs without
        // setTransactionSuccessful, nothing is committed, and the exception reaches the caller.
        db.beginTransaction()
        try {
            rows.forEach { db.execSQL(sql, it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // Reached only once the whole batch has committed; a failure shows up as an exception, not
        // as false.
        return true
    }

    private fun add(table: String, columns: String, loginType: String, type: String, rows: List<Array<Any?>>?): Boolean? {
        // No current user gives null before anything is written, and so does a null rows list.
        val user = userId ?: return null
        // Puts the three shared columns in front of each row: for user 1, arrayOf("5", "Films", 0)
        // becomes arrayOf(1, "api", "movie", "5", "Films", 0).
        return insert(table, "user_id, login_type, type, $columns", (rows ?: return null).map { arrayOf(user, loginType, type, *it) })
    }

    /**
     * Rows must hold category_id, category_name and parent_id, in that order.
     */
    private fun addCategories(loginType: String, type: String, rows: List<Array<Any?>>?) =
        add("categories", "category_id, category_name, parent_id", loginType, type, rows)

    /**
     * Rows must hold these six values in this order; callers pass null where their source has no
     * value, such as epg_channel_id for movies.
     */
    private fun addStreams(loginType: String, type: String, rows: List<Array<Any?>>?) =
        add("streams", "stream_id, name, icon, category_id, added, epg_channel_id", loginType, type, rows)

    /**
     * Xtream rows are stored under login type api; a null result means there is no current user.
     */
    fun addLiveCategories(list: List<LiveStreamCategoriesCallback>, updatedFrom: String): Boolean? =
        addCategories(AppConst.TYPE_API, LIVE, list.map { arrayOf(it.categoryId, it.categoryName, it.parentId) })

    /**
     * Here the no-current-user null is reported as false.
     */
    fun addMovieCategories(list: List<VodCategoriesCallback>, updatedFrom: String): Boolean =
        addCategories(AppConst.TYPE_API, MOVIE, list.map { arrayOf(it.categoryId, it.categoryName, it.parentId) }) ?: false

    fun addSeriesCategories(list: ArrayList<GetSeriesStreamCategoriesCallback>, updatedFrom: String): Boolean? =
        addCategories(AppConst.TYPE_API, SERIES, list.map { arrayOf(it.categoryId, it.categoryName, it.parentId) })

    /**
     * OneStream categories carry no parent, so every row gets parent_id 0, which also puts them in
     * the parent-id-zero parental list. A null list or no current user gives false.
     */
    fun addLiveCategoriesOneStream(list: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?): Boolean =
        addCategories(AppConst.TYPE_ONE_STREAM, LIVE, list?.map { arrayOf(it.id, it.name, 0) }) ?: false

    /**
     * A null list or no current user gives null and writes nothing.
     */
    fun addMovieCategoriesOneStream(list: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?): Boolean? =
        addCategories(AppConst.TYPE_ONE_STREAM, MOVIE, list?.map { arrayOf(it.id, it.name, 0) })

    fun addSeriesCategoriesOneStream(list: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?): Boolean? =
        addCategories(AppConst.TYPE_ONE_STREAM, SERIES, list?.map { arrayOf(it.id, it.name, 0) })

    /**
     * Only live channels store an EPG channel id on the Xtream side.
     */
    fun addAllAvailableChannel(list: List<LiveStreamsCallback>, updatedFrom: String): Boolean? =
        addStreams(AppConst.TYPE_API, LIVE, list.map { arrayOf(it.streamId, it.name, it.streamIcon, it.categoryId, it.added, it.epgChannelId) })

    fun addAllAvailableMovies(list: List<VodStreamsCallback>, updatedFrom: String): Boolean? =
        addStreams(AppConst.TYPE_API, MOVIE, list.map { arrayOf(it.streamId, it.name, it.streamIcon, it.categoryId, it.added, null) })

    /**
     * A series stores its series id as stream_id, its cover as icon and lastModified as added, so
     * the newest-first series list follows the last modification.
     */
    fun addAllSeriesStreams(list: ArrayList<GetSeriesStreamCallback>, updatedFrom: String): Boolean? =
        addStreams(AppConst.TYPE_API, SERIES, list.map { arrayOf(it.seriesId, it.name, it.cover, it.categoryId, it.lastModified, null) })

    /**
     * A OneStream channel stores its logo as icon and epgId as epg_channel_id; added stays null.
     */
    fun addAllAvailableChannelOneStreamAPI(list: ArrayList<LiveStreamsCallbackOneStreamAPI.Content>?): Boolean? =
        addStreams(AppConst.TYPE_ONE_STREAM, LIVE, list?.map { arrayOf(it.id, it.name, it.logo, it.categoryId, null, it.epgId) })

    /**
     * The poster is stored as icon.
     */
    fun addAllAvailableMoviesOneStreamAPI(list: ArrayList<VodStreamsCallbackOneStream.Content>?): Boolean? =
        addStreams(AppConst.TYPE_ONE_STREAM, MOVIE, list?.map { arrayOf(it.id, it.name, it.poster, it.categoryId, it.added, null) })

    fun addAllSeriesStreamsOneStreamAPI(list: ArrayList<GetSeriesStreamCallbackOneStream.Content>?): Boolean? =
        addStreams(AppConst.TYPE_ONE_STREAM, SERIES, list?.map { arrayOf(it.id, it.name, it.poster, it.categoryId, it.added, null) })

    /**
     * The current user's categories of one type, each with its number of streams.
     */
    private fun categories(type: String, filter: String = ""): ArrayList<LiveStreamCategoryIdDBModel>? {
        // No current user gives null rather than an empty list; the FromMainTable variants below
        // turn that null into an empty list.
        val user = userId ?: return null
        // The subquery counts the streams that share the category's user, type and category id,
        // across both login types. filter is raw SQL added to the WHERE clause, and ORDER BY rowid
        // keeps insertion order, which is the order the provider sent.
        return query(
            "SELECT category_id, category_name, (SELECT COUNT(*) FROM streams s WHERE s.user_id = c.user_id " +
                    "AND s.type = c.type AND s.category_id = c.category_id) FROM categories c " +
                    "WHERE user_id = ? AND type = ?$filter ORDER BY rowid", user, type
        ) { LiveStreamCategoryIdDBModel(it.getString(0), it.getString(1), it.getInt(2)) }
    }

    fun getAllLiveCategories(): ArrayList<LiveStreamCategoryIdDBModel>? = categories(LIVE)

    /**
     * Same rows as getAllLiveCategories, but an empty list instead of null when there is no
     * current user.
     */
    fun getAllLiveCategoriesFromMainTable() = categories(LIVE) ?: ArrayList()

    fun getAllliveCategoriesForParental() = categories(LIVE)

    fun getAllMovieCategoriesFromMainTable() = categories(MOVIE) ?: ArrayList()

    /**
     * Only categories with parent_id 0, which takes in all OneStream categories and the Xtream
     * ones at the top level.
     */
    fun getAllMovieCategoriesHavingParentIdZeroForParental() = categories(MOVIE, " AND parent_id = 0") ?: ArrayList()

    fun getAllSeriesCategoriesFromMainTable() = categories(SERIES) ?: ArrayList()

    fun getAllSeriesCategoriesForParental() = categories(SERIES) ?: ArrayList()

    /**
     * With no current user the id is bound as the text null, which no stored user_id equals, so
     * the count is 0.
     */
    fun getStreamsCount(type: String): Int =
        count("SELECT COUNT(*) FROM streams WHERE user_id = ? AND type = ?", userId, type)

    /**
     * Shared select for stream lists; where brings its own ORDER BY. Every column is read as a
     * string, so numeric stream ids come back as text.
     */
    private fun streams(where: String, vararg args: Any?) = query(
        "SELECT stream_id, name, icon, category_id, added, epg_channel_id FROM streams WHERE $where", *args
    ) { LiveStreamsDBModel(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5)) }

    /**
     * The current user's live channels of a category: "0" is all of them, "-1" the favourites.
     */
    fun getLiveStreams(categoryId: String?): ArrayList<LiveStreamsDBModel> = when (categoryId) {
        "0" -> streams("user_id = ? AND type = ? ORDER BY rowid", userId, LIVE)
        "-1" -> streams(
            "user_id = ? AND type = ? AND stream_id IN (${AppConst.liveFavouritesList.joinToString { "?" }}) ORDER BY rowid",
            userId, LIVE, *AppConst.liveFavouritesList.toTypedArray()
        )
        else -> streams("user_id = ? AND type = ? AND category_id = ? ORDER BY rowid", userId, LIVE, categoryId)
    }

    /**
     * Sorts by added read as a number, newest first: added values "100", "300", "200" come out in
     * the order 300, 200, 100, whereas text order would put "9" before "10". Uses the given
     * userID, not the current user.
     */
    private fun lastAdded(userID: Int, loginType: String, type: String) = streams(
        "user_id = ? AND login_type = ? AND type = ? ORDER BY CAST(added AS INTEGER) DESC", userID, loginType, type
    )

    /**
     * Each of these four picks one login type and one content type. When nothing matches, the
     * result is an empty list, not null.
     */
    fun getLastAddedMovies(calledFrom: String, userID: Int): ArrayList<LiveStreamsDBModel>? =
        lastAdded(userID, AppConst.TYPE_API, MOVIE)

    fun getLastAddedMoviesOneStreamAPI(calledFrom: String, userID: Int): ArrayList<LiveStreamsDBModel>? =
        lastAdded(userID, AppConst.TYPE_ONE_STREAM, MOVIE)

    fun getLastAddedSeries(calledFrom: String, userID: Int): ArrayList<LiveStreamsDBModel>? =
        lastAdded(userID, AppConst.TYPE_API, SERIES)

    fun getLastAddedSeriesOneStream(calledFrom: String, userID: Int): ArrayList<LiveStreamsDBModel>? =
        lastAdded(userID, AppConst.TYPE_ONE_STREAM, SERIES)

    /**
     * The current user's programmes of a channel that overlap [from, to), as start time and title.
     */
    fun getProgrammes(channelId: String?, from: Long, to: Long): ArrayList<Pair<Long, String>> = query(
        "SELECT start, title FROM epg WHERE user_id = ? AND channel_id = ? AND start < ? AND stop > ? ORDER BY start",
        userId, channelId, to, from
    ) { Pair(it.getLong(0), it.getString(1)) }

    /**
     * With everyone set, only the type limits the delete, so rows of that type go for every user
     * and both login types.
     */
    private fun clear(table: String, type: String, userID: Int, loginType: String, everyone: Boolean = false) =
        if (everyone) delete(table, "type = ?", type)
        else delete(table, "user_id = ? AND login_type = ? AND type = ?", userID, loginType, type)

    /**
     * Category clears always apply to one user and one login type.
     */
    fun makeEmptyLiveCategory(userID: Int, currentUserLoginType: String, updatedFrom: String) =
        clear("categories", LIVE, userID, currentUserLoginType)

    fun makeEmptyMovieCategory(userID: Int, currentUserLoginType: String, updatedFrom: String) =
        clear("categories", MOVIE, userID, currentUserLoginType)

    fun makeEmptySeriesCategories(userID: Int, currentUserLoginType: String, updatedFrom: String) =
        clear("categories", SERIES, userID, currentUserLoginType)

    /**
     * shouldClearAllData clears every user's streams of the type, else only this user's.
     */
    fun makeEmptyLiveStreams(userID: Int, currentUserLoginType: String, updatedFrom: String, shouldClearAllData: Boolean) =
        clear("streams", LIVE, userID, currentUserLoginType, shouldClearAllData)

    fun makeEmptyVODStreams(userID: Int, currentUserLoginType: String, updatedFrom: String, shouldClearAllData: Boolean) =
        clear("streams", MOVIE, userID, currentUserLoginType, shouldClearAllData)

    fun makeEmptySeriesStreams(userID: Int, currentUserLoginType: String, updatedFrom: String, shouldClearAllData: Boolean) =
        clear("streams", SERIES, userID, currentUserLoginType, shouldClearAllData)

    /**
     * Removes all of the user's programmes for one login type.
     */
    fun makeEmptyEPGWithUserID(userID: Int, currentUserLoginType: String) =
        delete("epg", "user_id = ? AND login_type = ?", userID, currentUserLoginType)

    /**
     * Does nothing when there is no current user. The login type comes from the app type
     * preference, which defaults to api.
     */
    fun addEPGSource(playlistName: String?, epgSourceTypePanel: String, source_url: String, defaultSource: String) {
        insert(
            "epg_sources", "user_id, login_type, name, source_type, source_url, is_default",
            listOf(arrayOf(userId ?: return, Common.getCurrentAPPType(context), playlistName, epgSourceTypePanel, source_url, defaultSource))
        )
    }

    /**
     * The id of the user's EPG source that the panel gives, if there is one.
     */
    fun getPanelEPGSource(userID: Int): Int? =
        query("SELECT id FROM epg_sources WHERE user_id = ? AND source_type = ?", userID, AppConst.EPG_SOURCE_TYPE_PANEL) {
            // Gives the first matching id or null. Login type is not checked, so a panel source
            // stored under either login type is found.
            it.getInt(0)
        }.firstOrNull()

    fun deleteAllEPGSources(userID: Int, currentUserLoginType: String) =
        delete("epg_sources", "user_id = ? AND login_type = ?", userID, currentUserLoginType)

    /**
     * Writes one row per status model under the current user; nothing is written when there is no
     * current user.
     */
    fun importDataStatusArrayList(list: ArrayList<ImportStatusModel>, currentUserLoginType: String) {
        val user = userId ?: return
        insert("import_status", "user_id, login_type, type, status", list.map { arrayOf(user, currentUserLoginType, it.type, it.status) })
    }

    /**
     * Matches on user and type only, so rows of both login types for that type change together.
     * With no current user the null is bound as SQL NULL and matches nothing.
     */
    fun updateImportStatus(type: String, status: String) =
        writableDatabase.execSQL("UPDATE import_status SET status = ? WHERE user_id = ? AND type = ?", arrayOf<Any?>(status, userId, type))

    /**
     * Gives null with no current user; otherwise the number of rows for that login type.
     */
    fun getImportTableCount(currentUserLoginType: String): Int? = count(
        "SELECT COUNT(*) FROM import_status WHERE user_id = ? AND login_type = ?", userId ?: return null, currentUserLoginType
    )

    fun deleteImportStatusForUser(userID: Int, currentUserLoginType: String) =
        delete("import_status", "user_id = ? AND login_type = ?", userID, currentUserLoginType)

    /**
     * Rows are stored without a login type, so a user's login types share one sorting.
     */
    fun addSortingCategories(list: ArrayList<SortingModelClass>) {
        val user = userId ?: return
        insert("sorting", "user_id, type, category_id, position", list.map { arrayOf(user, it.type, it.categoryId, it.position) })
    }

    /**
     * Gives null rather than 0 when there is no current user.
     */
    fun sortingTableCount(): Int? = count("SELECT COUNT(*) FROM sorting WHERE user_id = ?", userId ?: return null)

    /**
     * The category ids come comma separated.
     */
    fun deleteUnavailableCategoriesFromSortingTable(categoryIDs: String) {
        // Trimmed so that "1, 9" gives "1" and "9"; an empty input gives one empty id, which
        // matches no category.
        val ids = categoryIDs.split(",").map { it.trim() }
        // One placeholder per id; ids the current user does not have simply match nothing.
        delete("sorting", "user_id = ? AND category_id IN (${ids.joinToString { "?" }})", userId, *ids.toTypedArray())
    }

    /**
     * The full table is every user's rows, else the current user's.
     */
    fun makeEmptySortingTable(shouldClearFullTable: Boolean) =
        if (shouldClearFullTable) delete("sorting", null) else delete("sorting", "user_id = ?", userId)

    /**
     * With the full table, removes every user's rows of streamTypeFilter; otherwise only the
     * current user's.
     */
    fun makeEmptySortingTable(shouldClearFullTable: Boolean, streamTypeFilter: String) =
        if (shouldClearFullTable) delete("sorting", "type = ?", streamTypeFilter)
        else delete("sorting", "user_id = ? AND type = ?", userId, streamTypeFilter)

    /**
     * A null userID writes nothing. The row's type is the model's stream type, not a fixed content
     * type.
     */
    private fun addRecent(userID: Int?, loginType: String, model: RecentMoviesInfoModel) {
        insert(
            "recent", "user_id, login_type, type, stream_id, name",
            listOf(arrayOf(userID ?: return, loginType, model.streamType, model.streamId, model.name))
        )
    }

    /**
     * Xtream entries are stored under the userID given.
     */
    fun addToRecentMoviesSeriesInfoTable(model: RecentMoviesInfoModel, updatedFrom: String, userID: Int) =
        addRecent(userID, AppConst.TYPE_API, model)

    /**
     * OneStream entries are stored under the current user.
     */
    fun addToRecentMoviesSeriesInfoTableOneStream(model: RecentMoviesInfoModel) =
        addRecent(userId, AppConst.TYPE_ONE_STREAM, model)

    /**
     * Empties the table for every user and login type.
     */
    fun clearRecentMoviesInfoTable(updatedFrom: String) = delete("recent", null)

    /**
     * Removes the current user's live entries of both login types.
     */
    fun deleteALLLiveRecentlyWatched() = delete("recent", "user_id = ? AND type = ?", userId, LIVE)

    fun deleteALLRecentwatchMoviesSeries() =
        delete("recent", "user_id = ? AND type IN (?, ?)", userId, MOVIE, SERIES)

    /**
     * Removes only this user's api entries; OneStream entries stay.
     */
    fun deleteFromRecentMoviesSeriesInfoTable(userID: Int) =
        delete("recent", "user_id = ? AND login_type = ?", userID, AppConst.TYPE_API)

    fun deleteFromRecentMoviesSeriesInfoTableOneStream(userID: Int) =
        delete("recent", "user_id = ? AND login_type = ?", userID, AppConst.TYPE_ONE_STREAM)

    /**
     * Lists all stored users of every login type, in id order, which AUTOINCREMENT makes creation
     * order.
     */
    fun getAllUsers(): ArrayList<MultiUserDBModel>? =
        query("SELECT id, name, username, password, server_url, login_type FROM users ORDER BY id") {
            MultiUserDBModel(it.getInt(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5))
        }

    /**
     * Gives 0 or 1, since id is the primary key.
     */
    fun checkUserExists(userID: Int): Int = count("SELECT COUNT(*) FROM users WHERE id = ?", userID)

    /**
     * The stored id of the given user (same user name, server and login type), or -1.
     */
    fun getLoggedInUserAutoID(user: MultiUserDBModel?): Int = user?.let {
        // A user is matched on user name, server URL and login type; the display name and password
        // are not compared.
        query(
            "SELECT id FROM users WHERE username = ? AND server_url = ? AND login_type = ?",
            it.username, it.serverUrl, it.loginType
        ) { row -> row.getInt(0) }.firstOrNull()
    } ?: -1

    /**
     * Deletes the row only when it is an api login, so a OneStream user with that id stays.
     */
    fun deleteUserAPI(userID: Int) = delete("users", "id = ? AND login_type = ?", userID, AppConst.TYPE_API)

    /**
     * Everything stored for the user, but the user itself.
     */
    fun deleteDataForUser(userID: Int) {
        (TABLE_NAMES - "users").forEach { delete(it, "user_id = ?", userID) }
    }

    /**
     * Removes the user's skip status rows of both login types.
     */
    fun deleteFromParentalPasswordSkipStatus(userID: Int) = delete("parental_skip", "user_id = ?", userID)

    fun deletePasswordDataForUser(userID: Int, currentUserLoginType: String) =
        delete("parental_password", "user_id = ? AND login_type = ?", userID, currentUserLoginType)

    /**
     * LIVE, MOVIE and SERIES are the values stored in the type column by the add methods.
     */
    companion object {
        const val LIVE = "live"
        const val MOVIE = "movie"
        const val SERIES = "series"

        // Each entry is "name (columns)". Every table except users has a user_id column, which
        // deleteDataForUser relies on.
        private val TABLES = listOf(
            "categories (user_id INTEGER, login_type TEXT, type TEXT, category_id TEXT, category_name TEXT, parent_id INTEGER)",
            "streams (user_id INTEGER, login_type TEXT, type TEXT, stream_id TEXT, name TEXT, icon TEXT, category_id TEXT, added TEXT, epg_channel_id TEXT)",
            "epg (user_id INTEGER, login_type TEXT, channel_id TEXT, title TEXT, start INTEGER, stop INTEGER)",
            "epg_sources (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, login_type TEXT, name TEXT, source_type TEXT, source_url TEXT, is_default TEXT)",
            "import_status (user_id INTEGER, login_type TEXT, type TEXT, status TEXT)",
            "sorting (user_id INTEGER, type TEXT, category_id TEXT, position INTEGER)",
            "recent (user_id INTEGER, login_type TEXT, type TEXT, stream_id TEXT, name TEXT)",
            "users (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT, password TEXT, server_url TEXT, login_type TEXT)",
            "parental_skip (user_id INTEGER, status TEXT)",
            "parental_password (user_id INTEGER, login_type TEXT, password TEXT)"
        )
        // Takes the text before the first space: "epg (user_id ...)" gives "epg", so a table name
        // can hold no space.
        private val TABLE_NAMES = TABLES.map { it.substringBefore(' ') }
    }
}
