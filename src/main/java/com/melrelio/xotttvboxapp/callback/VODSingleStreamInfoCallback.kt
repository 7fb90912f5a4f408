/*
 * Gson shape of the token API's movie info reply: string id, name, description and TMDB id.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class VODSingleStreamInfoCallback {
    @SerializedName("id") var id: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("tmdb_id") var tmdbId: String? = null
}
