/*
 * Gson shape of one movie from the panel's full movie list, carrying the integer stream id, icon,
 * category and container extension; absent keys stay null.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class VodStreamsCallback {
    @SerializedName("name") var name: String? = null
    @SerializedName("stream_id") var streamId: Int? = null
    @SerializedName("stream_icon") var streamIcon: String? = null
    @SerializedName("added") var added: String? = null
    @SerializedName("category_id") var categoryId: String? = null
    @SerializedName("container_extension") var containerExtension: String? = null
}
