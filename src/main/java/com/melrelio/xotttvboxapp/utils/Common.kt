/*
 * Holds the app-wide database handle and small helpers for the login preferences, API responses
 * and stored playlist pictures. openRepo must run before getRepo returns a database. The
 * repository it builds reads the current user id and app type from the login preferences defined
 * here. safeApiCall turns a Retrofit call into an APIResult, so callers branch on success,
 * redirect or error instead of catching exceptions.
 */
package com.melrelio.xotttvboxapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.melrelio.xotttvboxapp.callback.APIResult
import com.melrelio.xotttvboxapp.model.PlaylistPictureFilePathExistsModel
import com.melrelio.xotttvboxapp.repository.MyCustomRepositoryClass
import retrofit2.Response
import java.io.File

object Common {
    /**
     * Null until openRepo runs.
     */
    private var repo: MyCustomRepositoryClass? = null

    /**
     * The app's database; BaseActivity opens it for the running application.
     */
    fun getRepo(): MyCustomRepositoryClass? = repo

    fun openRepo(context: Context) {
        // The same context object keeps the open helper; a different one closes the old helper
        // before replacing it, so only one stays open.
        if (repo?.context === context) return
        repo?.close()
        repo = MyCustomRepositoryClass(context)
    }

    /**
     * A successful answer gives its body. A redirect goes to verificationCall, which keeps the new
     * base URL when it accepts, so the caller can call again there. Anything else is an error.
     */
    suspend fun <T> safeApiCall(
        call: suspend () -> Response<T>,
        verificationCall: ((Response<T>) -> Boolean)? = null
    ): APIResult<T> {
        // A 2xx answer with a null body, such as 204, is reported as an error. A 3xx becomes
        // Redirected only when a verificationCall is given and returns true; otherwise it is an
        // error too.
        return try {
            val response = call()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                APIResult.Success(body)
            } else if (response.code() in 300..399 && verificationCall?.invoke(response) == true) {
                APIResult.Redirected
            } else {
                APIResult.Error(response.message(), response.code())
            }
        } catch (e: Exception) {
            // Any thrown exception, network failures included, becomes an Error with no status
            // code.
            APIResult.Error(e.message, null)
        }
    }

    /**
     * The repository reads the current user id from these preferences.
     */
    fun loginPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    /**
     * Defaults to api when no app type was saved.
     */
    fun getCurrentAPPType(context: Context): String =
        loginPrefs(context).getString(AppConst.LOGIN_PREF_APP_TYPE, AppConst.TYPE_API)!!

    fun getAppStoragePreferenceMode(context: Context): String =
        loginPrefs(context).getString(AppConst.LOGIN_PREF_STORAGE_MODE, AppConst.APP_STORAGE_PREF_MODE_LOCAL)!!

    fun isSelectedLocaleRTL(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    fun checkPlaylistPictureFileExists(context: Context, username: String, userID: Int): PlaylistPictureFilePathExistsModel {
        // User ann with id 1 maps to playlist_picture_ann_1.png in the app's files directory.
        val file = File(context.filesDir, "playlist_picture_${username}_$userID.png")
        // The File comes back even when it does not exist, so a caller can create the file at that
        // path.
        return PlaylistPictureFilePathExistsModel(file.exists(), file)
    }
}
