/*
 * Fetches series categories with a username and password, handing the result back through the
 * caller's reference box.
 */
package com.melrelio.xotttvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.fetchSeriesCategories(
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String
) {
    // Overwrites any earlier element; the caller reads it once this suspend call returns.
    response.element = authRepo.getSeriesCategories(username, password)
}
