/*
 * Gson shape of a TMDB TV search reply: the total hit count and the matching shows, each with id,
 * name and poster path.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class SearchTMDBTVShowsCallback {
    @SerializedName("total_results") var totalResults: Int? = null
    @SerializedName("results") var results: List<Result>? = null

    class Result {
        @SerializedName("id") var id: Int? = null
        @SerializedName("name") var name: String? = null
        @SerializedName("poster_path") var posterPath: String? = null
    }
}
