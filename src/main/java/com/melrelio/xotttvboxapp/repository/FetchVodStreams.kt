/*
 * Fetches VOD streams with a username and password, handing the result back through the reference
 * box.
 */
package com.melrelio.xotttvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.fetchVodStreams(
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String
) {
    // Any previous element value is overwritten.
    response.element = authRepo.getVodStreams(username, password)
}
