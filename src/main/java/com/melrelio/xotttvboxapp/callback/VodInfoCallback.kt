/*
 * Gson shape of the panel's movie info reply, split into descriptive info (name, plot, TMDB id)
 * and movie data holding the integer stream id, name and container extension.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class VodInfoCallback {
    @SerializedName("info") var info: Info? = null
    @SerializedName("movie_data") var movieData: MovieData? = null

    class Info {
        @SerializedName("name") var name: String? = null
        @SerializedName("plot") var plot: String? = null
        @SerializedName("tmdb_id") var tmdbId: String? = null
    }

    class MovieData {
        @SerializedName("stream_id") var streamId: Int? = null
        @SerializedName("name") var name: String? = null
        @SerializedName("container_extension") var containerExtension: String? = null
    }
}
