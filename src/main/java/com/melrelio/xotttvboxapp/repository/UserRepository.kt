/*
 * Gives coroutine callers a single entry point for the import, lookup, clearing and deletion calls
 * of the wrapped repo. Every suspend method wraps exactly one repo call, or one File.delete, in
 * withContext(Dispatchers.IO). The caller suspends until that call finishes and gets its value
 * back, and anything thrown inside the block reaches the caller. Where a repo result may be null,
 * several wrappers substitute a default: false for add results, 0 for counts and a new empty
 * ArrayList for lists. The one non-suspend method reads playlist picture state through Common on
 * the caller's own thread.
 */
package com.melrelio.xotttvboxapp.repository

import android.content.Context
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
import com.melrelio.xotttvboxapp.interfaces.AuthRepositoryInterface
import com.melrelio.xotttvboxapp.model.ImportStatusModel
import com.melrelio.xotttvboxapp.model.LiveStreamCategoryIdDBModel
import com.melrelio.xotttvboxapp.model.LiveStreamsDBModel
import com.melrelio.xotttvboxapp.model.MultiUserDBModel
import com.melrelio.xotttvboxapp.model.PlaylistPictureFilePathExistsModel
import com.melrelio.xotttvboxapp.model.RecentMoviesInfoModel
import com.melrelio.xotttvboxapp.model.SeriesDBModel
import com.melrelio.xotttvboxapp.model.SeriesDBModelOneStream
import com.melrelio.xotttvboxapp.model.SortingModelClass
import com.melrelio.xotttvboxapp.model.VodStreamDBModelOneStream
import com.melrelio.xotttvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList

/**
 * Keeps only the three constructor values and no mutable state; context is read only by
 * checkPlaylistPictureExists.
 */
class UserRepository(
    private val repo: MyCustomRepositoryClass,
    private val authRepo: AuthRepositoryInterface,
    private val context: Context
) {
    /**
     * The IO dispatcher keeps the bulk insert off the calling thread, for example the main thread.
     * A null from repo is returned as false, so a false result cannot tell a null result apart
     * from an explicit false.
     */
    suspend fun addAllAvailableChannel(
        liveStreamsCallbacks: List<LiveStreamsCallback>,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addAllAvailableChannel(liveStreamsCallbacks, updatedFrom) ?: false
        }
    }

    /**
     * Behaves the same as addAllAvailableChannel; liveStreamsList may be null and is forwarded to
     * repo as it is.
     */
    suspend fun addAllAvailableChannelOneStreamAPI(
        liveStreamsList: ArrayList<LiveStreamsCallbackOneStreamAPI.Content>?,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addAllAvailableChannelOneStreamAPI(liveStreamsList) ?: false
        }
    }

    /**
     * Movie counterpart of addAllAvailableChannel, with the same null-to-false mapping.
     */
    suspend fun addAllAvailableMovies(
        vodStreamsCallbacks: List<VodStreamsCallback>,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addAllAvailableMovies(vodStreamsCallbacks, updatedFrom) ?: false
        }
    }

    suspend fun addAllAvailableMoviesOneStreamAPI(
        vodStreamsList: ArrayList<VodStreamsCallbackOneStream.Content>?,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addAllAvailableMoviesOneStreamAPI(vodStreamsList) ?: false
        }
    }

    /**
     * Callers get false when repo yields null, just as in the other add methods.
     */
    suspend fun addAllSeriesStreams(seriesStreamsCallbacks: List<GetSeriesStreamCallback>, updatedFrom: String): Boolean {
        return withContext(Dispatchers.IO) {
            // The cast needs the runtime object to be a java.util.ArrayList. A list built by
            // listOf, for example, throws ClassCastException inside the IO block, and that
            // exception then reaches the caller.
            return@withContext repo.addAllSeriesStreams(seriesStreamsCallbacks as ArrayList<GetSeriesStreamCallback>, updatedFrom)
                ?: false
        }
    }

    suspend fun addAllSeriesStreamsOneStreamAPI(
        seriesStreamsList: ArrayList<GetSeriesStreamCallbackOneStream.Content>?,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addAllSeriesStreamsOneStreamAPI(seriesStreamsList) ?: false
        }
    }

    /**
     * The declared Unit return type coerces the block's result to Unit, so callers get nothing
     * back from repo.addEPGSource.
     */
    suspend fun addEPGSource(
        playlistName: String?,
        epgSourceTypePanel: String,
        source_url: String,
        defaultSource: String
    ) {
        return withContext(Dispatchers.IO) {
            repo.addEPGSource(playlistName, epgSourceTypePanel, source_url, defaultSource)
        }
    }

    /**
     * Forwards to repo.importDataStatusArrayList. Because that name differs from this wrapper's, a
     * search for addImportDataStatusList alone will not find the storage side.
     */
    suspend fun addImportDataStatusList(importStatusList: ArrayList<ImportStatusModel>, type: String) {
        return withContext(Dispatchers.IO) {
            repo.importDataStatusArrayList(importStatusList, type)
        }
    }

    /**
     * Returns Unit, so any result of repo.addLiveCategories is dropped here.
     */
    suspend fun addLiveCategories(liveStreamCategoriesCallback: List<LiveStreamCategoriesCallback>, updatedFrom: String) {
        return withContext(Dispatchers.IO) {
            repo.addLiveCategories(liveStreamCategoriesCallback, updatedFrom)
        }
    }

    /**
     * Has no elvis default, so the Boolean from repo is returned exactly as given.
     */
    suspend fun addLiveCategoriesOneStream(
        categoryList: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addLiveCategoriesOneStream(categoryList)
        }
    }

    /**
     * Also returns repo's Boolean directly, with no null mapping.
     */
    suspend fun addMovieCategories(
        vodCategoriesCallback: List<VodCategoriesCallback>,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addMovieCategories(vodCategoriesCallback, updatedFrom)
        }
    }

    suspend fun addMovieCategoriesOneStream(
        categoryList: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addMovieCategoriesOneStream(categoryList) ?: false
        }
    }

    /**
     * The parameter is nullable, but the call below requires a non-null list.
     */
    suspend fun addSeriesCategories(
        seriesStreamCategoriesCallback: ArrayList<GetSeriesStreamCategoriesCallback>?,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The !! throws NullPointerException inside the IO block when the list is null, and
            // that exception propagates to the caller.
            return@withContext repo.addSeriesCategories(seriesStreamCategoriesCallback!!, updatedFrom) ?: false
        }
    }

    /**
     * Uses the same null-to-false mapping as addMovieCategoriesOneStream.
     */
    suspend fun addSeriesCategoriesOneStream(
        categoryList: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext repo.addSeriesCategoriesOneStream(categoryList) ?: false
        }
    }

    suspend fun addSortingCategories(sortingModelArray: ArrayList<SortingModelClass>) {
        return withContext(Dispatchers.IO) {
            repo.addSortingCategories(sortingModelArray)
        }
    }

    /**
     * The model and userID are forwarded together, and repo decides which user's row is written.
     */
    suspend fun addToRecentMoviesSeriesInfoTable(
        recentMoviesInfoModel: RecentMoviesInfoModel,
        updatedFrom: String,
        userID: Int
    ) {
        return withContext(Dispatchers.IO) {
            repo.addToRecentMoviesSeriesInfoTable(recentMoviesInfoModel, updatedFrom, userID)
        }
    }

    suspend fun addToRecentMoviesSeriesInfoTableOneStream(recentMoviesInfoModel: RecentMoviesInfoModel) {
        return withContext(Dispatchers.IO) {
            repo.addToRecentMoviesSeriesInfoTableOneStream(recentMoviesInfoModel)
        }
    }

    /**
     * This method is not suspend and does not switch dispatchers.
     * Common.checkPlaylistPictureFileExists therefore runs on whatever thread calls it, and any
     * file access it does happens there.
     */
    fun checkPlaylistPictureExists(username: String, userID: Int): PlaylistPictureFilePathExistsModel {
        return Common.checkPlaylistPictureFileExists(
            context, username, userID
        )
    }

    /**
     * Returns repo's Int unchanged; what each value means is decided by repo.
     */
    suspend fun checkUserExists(userID: Int): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.checkUserExists(userID)
        }
    }

    suspend fun clearRecentMoviesInfoTable(updatedFrom: String) {
        return withContext(Dispatchers.IO) {
            repo.clearRecentMoviesInfoTable(updatedFrom)
        }
    }

    /**
     * Takes no user ID, so repo alone decides which rows are removed.
     */
    suspend fun deleteALLLiveRecentlyWatched() {
        return withContext(Dispatchers.IO) {
            repo.deleteALLLiveRecentlyWatched()
        }
    }

    /**
     * Like deleteALLLiveRecentlyWatched, this has no user filter in its signature.
     */
    suspend fun deleteALLRecentwatchMoviesSeries() {
        return withContext(Dispatchers.IO) {
            repo.deleteALLRecentwatchMoviesSeries()
        }
    }

    /**
     * The login type is forwarded together with userID, so repo can narrow the deletion by both
     * values.
     */
    suspend fun deleteAllEPGSources(userID: Int, currentUserLoginType: String) {
        return withContext(Dispatchers.IO) {
            repo.deleteAllEPGSources(userID, currentUserLoginType)
        }
    }

    /**
     * One call per user; anything repo throws surfaces at the caller after the IO hop.
     */
    suspend fun deleteDataForUser(userID: Int) {
        return withContext(Dispatchers.IO) {
            repo.deleteDataForUser(userID)
        }
    }

    suspend fun deleteFromParentalPasswordSkipStatus(userID: Int) {
        return withContext(Dispatchers.IO) {
            repo.deleteFromParentalPasswordSkipStatus(userID)
        }
    }

    suspend fun deleteFromRecentMoviesSeriesInfoTable(userID: Int) {
        return withContext(Dispatchers.IO) {
            repo.deleteFromRecentMoviesSeriesInfoTable(userID)
        }
    }

    suspend fun deleteFromRecentMoviesSeriesInfoTableOneStream(userID: Int) {
        return withContext(Dispatchers.IO) {
            repo.deleteFromRecentMoviesSeriesInfoTableOneStream(userID)
        }
    }

    suspend fun deleteImportStatusForUser(userID: Int, currentUserLoginType: String) {
        return withContext(Dispatchers.IO) {
            repo.deleteImportStatusForUser(userID, currentUserLoginType)
        }
    }

    suspend fun deletePasswordDataForUser(userID: Int, currentUserLoginType: String) {
        return withContext(Dispatchers.IO) {
            repo.deletePasswordDataForUser(userID, currentUserLoginType)
        }
    }

    /**
     * File.delete returns true only when the file, or an empty directory, was actually removed. A
     * missing file, a non-empty directory or a refused delete gives false without throwing.
     */
    suspend fun deletePlaylistPicturePath(filePath: File): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext filePath.delete()
        }
    }

    /**
     * The IDs arrive as one String and are forwarded unchanged, so their format is set by repo.
     */
    suspend fun deleteUnavailableCategoriesFromSortingTable(categoryIDsToDeleteFromDB: String) {
        return withContext(Dispatchers.IO) {
            repo.deleteUnavailableCategoriesFromSortingTable(categoryIDsToDeleteFromDB)
        }
    }

    suspend fun deleteUserAPI(userID: Int) {
        return withContext(Dispatchers.IO) {
            repo.deleteUserAPI(userID)
        }
    }

    /**
     * Returns repo's list directly, with no null default, unlike getAllUsers.
     */
    suspend fun getAllLiveCategoriesFromMainTable(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllLiveCategoriesFromMainTable()
        }
    }

    suspend fun getAllMovieCategoriesFromMainTable(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllMovieCategoriesFromMainTable()
        }
    }

    /**
     * Forwarded as is; the parent-id rule in the name is applied inside repo, not here.
     */
    suspend fun getAllMovieCategoriesHavingParentIdZeroForParental(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllMovieCategoriesHavingParentIdZeroForParental()
        }
    }

    suspend fun getAllSeriesCategoriesForParental(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllSeriesCategoriesForParental()
        }
    }

    suspend fun getAllSeriesCategoriesFromMainTable(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllSeriesCategoriesFromMainTable()
        }
    }

    /**
     * A null from repo becomes a new empty ArrayList on each call, so callers always receive a
     * list they can iterate or modify.
     */
    suspend fun getAllUsers(): ArrayList<MultiUserDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllUsers() ?: ArrayList()
        }
    }

    /**
     * Gets the same empty-list default as getAllUsers.
     */
    suspend fun getAllliveCategoriesForParental(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllliveCategoriesForParental() ?: ArrayList()
        }
    }

    /**
     * A result of 0 covers both a null from repo and a real count of zero.
     */
    suspend fun getImportTableCount(type: String): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getImportTableCount(type) ?: 0
        }
    }

    /**
     * calledFrom and userID are forwarded unchanged, and null becomes an empty list.
     */
    suspend fun getLastAddedMovies(calledFrom: String, userID: Int): ArrayList<LiveStreamsDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getLastAddedMovies(calledFrom, userID) ?: ArrayList()
        }
    }

    suspend fun getLastAddedMoviesOneStreamAPI(
        calledFrom: String,
        userID: Int
    ): ArrayList<VodStreamDBModelOneStream> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getLastAddedMoviesOneStreamAPI(calledFrom, userID) ?: ArrayList()
        }
    }

    suspend fun getLastAddedSeries(calledFrom: String, userID: Int): ArrayList<SeriesDBModel> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getLastAddedSeries(calledFrom, userID) ?: ArrayList()
        }
    }

    suspend fun getLastAddedSeriesOneStreamAPI(
        calledFrom: String,
        userID: Int
    ): ArrayList<SeriesDBModelOneStream> {
        return withContext(Dispatchers.IO) {
            // Forwards to repo.getLastAddedSeriesOneStream, a name without the API suffix that
            // this wrapper carries.
            return@withContext repo.getLastAddedSeriesOneStream(
                calledFrom, userID
            ) ?: ArrayList()
        }
    }

    /**
     * lastLoggedInUser may be null and is passed on as it is; repo's Int is returned without a
     * default.
     */
    suspend fun getLoggedInUserAutoID(lastLoggedInUser: MultiUserDBModel?): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getLoggedInUserAutoID(lastLoggedInUser)
        }
    }

    /**
     * Unlike the count methods, a null from repo stays null here, so callers must handle the
     * missing case themselves.
     */
    suspend fun getPanelEPGSource(userID: Int): Int? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getPanelEPGSource(userID)
        }
    }

    /**
     * Forwards both user ID and login type, mirroring deleteAllEPGSources.
     */
    suspend fun makeEmptyEPGWithUserID(userID: Int, currentUserLoginType: String) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptyEPGWithUserID(userID, currentUserLoginType)
        }
    }

    /**
     * The three string and ID arguments pass through unchanged.
     */
    suspend fun makeEmptyLiveCategory(userID: Int, currentUserLoginType: String, updatedFrom: String) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptyLiveCategory(userID, currentUserLoginType, updatedFrom)
        }
    }

    /**
     * shouldClearAllData is forwarded as it is, so how much is cleared is decided by repo.
     */
    suspend fun makeEmptyLiveStreams(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String,
        shouldClearAllData: Boolean
    ) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptyLiveStreams(userID, currentUserLoginType, updatedFrom, shouldClearAllData)
        }
    }

    suspend fun makeEmptyMovieCategory(userID: Int, currentUserLoginType: String, updatedFrom: String) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptyMovieCategory(userID, currentUserLoginType, updatedFrom)
        }
    }

    /**
     * Series-category counterpart of makeEmptyLiveCategory, with the same arguments.
     */
    suspend fun makeEmptySeriesCategories(userID: Int, currentUserLoginType: String, updatedFrom: String) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptySeriesCategories(userID, currentUserLoginType, updatedFrom)
        }
    }

    /**
     * Same pattern as makeEmptyLiveStreams, applied to series streams.
     */
    suspend fun makeEmptySeriesStreams(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String,
        shouldClearAllData: Boolean
    ) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptySeriesStreams(userID, currentUserLoginType, updatedFrom, shouldClearAllData)
        }
    }

    /**
     * Uses the one-argument repo overload; a call passing only a Boolean always resolves to this
     * method.
     */
    suspend fun makeEmptySortingTable(fullTable: Boolean) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptySortingTable(fullTable)
        }
    }

    /**
     * VOD counterpart of makeEmptyLiveStreams; all four arguments are forwarded unchanged.
     */
    suspend fun makeEmptyVODStreams(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String,
        shouldClearAllData: Boolean
    ) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptyVODStreams(userID, currentUserLoginType, updatedFrom, shouldClearAllData)
        }
    }

    /**
     * A null count from repo is returned as 0.
     */
    suspend fun sortingTableCount(): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.sortingTableCount() ?: 0
        }
    }

    /**
     * type and status are plain strings forwarded unchanged, so repo defines their valid values.
     */
    suspend fun updateImportStatus(type: String, status: String) {
        return withContext(Dispatchers.IO) {
            repo.updateImportStatus(type, status)
        }
    }

    /**
     * Overloads the one-argument makeEmptySortingTable. The added streamTypeFilter selects repo's
     * two-parameter version, so callers choose between the two by how many arguments they pass.
     */
    suspend fun makeEmptySortingTable(shouldClearFullTable: Boolean, streamTypeFilter: String) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptySortingTable(shouldClearFullTable, streamTypeFilter)
        }
    }
}
