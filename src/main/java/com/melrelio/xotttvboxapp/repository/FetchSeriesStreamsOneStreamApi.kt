/*
 * Fetches series streams with a one-stream token, storing the result in the caller's reference
 * box.
 */
package com.melrelio.xotttvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.fetchSeriesStreamsOneStreamApi(
    response: Ref.ObjectRef<Any?>,
    oneStreamToken: String
) {
    // Callers read element only after this suspend call completes.
    response.element = authRepo.getSeriesStreamsOneStreamAPI(oneStreamToken)
}
