/*
 * Gson shape of the token API's live, movie and series category replies: a status flag and a list
 * of id and name entries.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class LiveStreamCategoriesCallbackOneStream {
    @SerializedName("status") var status: Boolean? = null
    @SerializedName("content") var content: ArrayList<Content>? = null

    class Content {
        @SerializedName("id") var id: String? = null
        @SerializedName("name") var name: String? = null
    }
}
