/*
 * Carries a network call's outcome: decoded data, an error with an optional message and code, or a
 * kept redirect.
 */
package com.melrelio.xotttvboxapp.callback

sealed class APIResult<out T> {
    data class Success<out T>(val data: T) : APIResult<T>()

    data class Error(val message: String?, val code: Int?) : APIResult<Nothing>()

    /**
     * The server redirected and the new base URL was kept: call again there.
     */
    object Redirected : APIResult<Nothing>()
}
