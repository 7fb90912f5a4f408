/*
 * Gson shape shared by the panel's and the token API's series-info calls, so either reply decodes
 * into this one class.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

/**
 * A series' seasons and, by season number, its episodes.
 */
class SeasonEpisodes {
    @SerializedName("seasons") var seasons: List<Season>? = null
    /**
     * JSON object keys are strings, so a season's episodes sit under its number as text, e.g.
     * season 2 under "2".
     */
    @SerializedName("episodes") var episodes: Map<String, List<Episode>>? = null

    class Season {
        @SerializedName("season_number") var seasonNumber: Int? = null
        @SerializedName("name") var name: String? = null
    }

    class Episode {
        @SerializedName("id") var id: String? = null
        @SerializedName("episode_num") var episodeNum: Int? = null
        @SerializedName("title") var title: String? = null
        @SerializedName("container_extension") var containerExtension: String? = null
    }
}
