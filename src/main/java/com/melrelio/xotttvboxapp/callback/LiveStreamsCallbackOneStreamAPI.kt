/*
 * Gson shape of the token API's live listing for one category path: a status flag and content
 * entries whose id, name, category, logo and EPG id all arrive as strings.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class LiveStreamsCallbackOneStreamAPI {
    @SerializedName("status") var status: Boolean? = null
    @SerializedName("content") var content: ArrayList<Content>? = null

    class Content {
        @SerializedName("id") var id: String? = null
        @SerializedName("name") var name: String? = null
        @SerializedName("category_id") var categoryId: String? = null
        @SerializedName("logo") var logo: String? = null
        @SerializedName("epg_id") var epgId: String? = null
    }
}
