/*
 * Fetches series streams with a username and password, passing the result back through the shared
 * reference.
 */
package com.melrelio.xotttvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.fetchSeriesStreams(
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String
) {
    // Replaces whatever element held before this call.
    response.element = authRepo.getSeriesStreams(username, password)
}
