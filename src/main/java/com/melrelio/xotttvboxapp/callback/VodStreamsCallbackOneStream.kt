/*
 * Gson shape of the token API's movie listing for one category path: a status flag and content
 * entries with string id, name, category, poster and added values, field for field like the series
 * listing.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class VodStreamsCallbackOneStream {
    @SerializedName("status") var status: Boolean? = null
    @SerializedName("content") var content: ArrayList<Content>? = null

    class Content {
        @SerializedName("id") var id: String? = null
        @SerializedName("name") var name: String? = null
        @SerializedName("category_id") var categoryId: String? = null
        @SerializedName("poster") var poster: String? = null
        @SerializedName("added") var added: String? = null
    }
}
