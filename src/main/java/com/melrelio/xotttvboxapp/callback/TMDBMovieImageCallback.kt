/*
 * Gson shape of TMDB's image reply, used for both movies and TV shows: backdrop and logo lists of
 * file paths.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class TMDBMovieImageCallback {
    @SerializedName("id") var id: Int? = null
    @SerializedName("backdrops") var backdrops: List<Image>? = null
    @SerializedName("logos") var logos: List<Image>? = null

    class Image {
        @SerializedName("file_path") var filePath: String? = null
    }
}
