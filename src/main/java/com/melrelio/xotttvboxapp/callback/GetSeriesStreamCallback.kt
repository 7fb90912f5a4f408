/*
 * Gson shape of one series entry from the panel's series list; a key absent from the JSON leaves
 * its field null.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class GetSeriesStreamCallback {
    @SerializedName("name") var name: String? = null
    @SerializedName("series_id") var seriesId: Int? = null
    @SerializedName("cover") var cover: String? = null
    @SerializedName("last_modified") var lastModified: String? = null
    @SerializedName("category_id") var categoryId: String? = null
}
