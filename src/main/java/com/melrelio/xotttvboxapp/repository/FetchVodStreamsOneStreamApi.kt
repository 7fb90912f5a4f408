/*
 * Fetches VOD streams with a one-stream token, storing the result in the caller's reference box.
 */
package com.melrelio.xotttvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.fetchVodStreamsOneStreamApi(
    response: Ref.ObjectRef<Any?>,
    oneStreamToken: String
) {
    // The stored value is typed Any?, so callers must cast it.
    response.element = authRepo.getVodStreamsOneStreamAPI(oneStreamToken)
}
