/*
 * Fetches series categories with a one-stream token instead of credentials, storing the result in
 * the reference box.
 */
package com.melrelio.xotttvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun ImportDataRepository.fetchSeriesCategoriesOneStreamApi(
    response: Ref.ObjectRef<Any?>,
    oneStreamToken: String
) {
    // The stored value is typed Any?, so callers must cast it.
    response.element = authRepo.getSeriesCategoriesOneStreamAPI(oneStreamToken)
}
