/*
 * Looks up TV show info by series name through authRepo with the app's TMDB key, writing the reply
 * into the reference box.
 */
package com.melrelio.xotttvboxapp.repository

import com.melrelio.xotttvboxapp.utils.AppConst
import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.requestTvShowsInfo(
    response: Ref.ObjectRef<Any?>,
    currentSeriesName: String
) {
    // The key comes before the name here, while the image requests put the id first.
    response.element = authRepo.getSeriesTVShowsInfo(
        AppConst.TMDB_API_KEY,
        currentSeriesName
    )
}
