/*
 * Requests images for a series by TMDB id from authRepo, using the app's TMDB key, and stores the
 * reply in the reference box.
 */
package com.melrelio.xotttvboxapp.repository

import com.melrelio.xotttvboxapp.utils.AppConst
import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.requestSeriesTitleImages(
    response: Ref.ObjectRef<Any?>,
    tmdbId: String
) {
    // The key and the "en" argument are fixed; only tmdbId changes between calls.
    response.element = authRepo.getSeriesImages(
        tmdbId,
        AppConst.TMDB_API_KEY,
        "en"
    )
}
