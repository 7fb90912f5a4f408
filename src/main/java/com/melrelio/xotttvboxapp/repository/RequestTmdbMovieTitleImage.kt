/*
 * Requests images for a movie by TMDB id from authRepo, using the app's TMDB key, and stores the
 * reply in the reference box.
 */
package com.melrelio.xotttvboxapp.repository

import com.melrelio.xotttvboxapp.utils.AppConst
import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.requestTmdbMovieTitleImage(
    response: Ref.ObjectRef<Any?>,
    tmdbId: String
) {
    // The id comes first, then the key and a fixed "en" argument.
    response.element = authRepo.getMovieImages(
        tmdbId,
        AppConst.TMDB_API_KEY,
        "en"
    )
}
