/*
 * Gson shape of one category entry from the panel's list calls: a string category id and name and
 * an integer parent id, each null when its key is absent.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class LiveStreamCategoriesCallback {
    @SerializedName("category_id") var categoryId: String? = null
    @SerializedName("category_name") var categoryName: String? = null
    @SerializedName("parent_id") var parentId: Int? = null
}

// The panel answers the movie and series category actions in the same shape as the live one.
typealias VodCategoriesCallback = LiveStreamCategoriesCallback
typealias GetSeriesStreamCategoriesCallback = LiveStreamCategoriesCallback
