/*
 * Gson shape of one channel from the panel's live stream list, with integer num and stream id and
 * string category and EPG channel ids; absent keys stay null.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class LiveStreamsCallback {
    @SerializedName("num") var num: Int? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("stream_type") var streamType: String? = null
    @SerializedName("stream_id") var streamId: Int? = null
    @SerializedName("stream_icon") var streamIcon: String? = null
    @SerializedName("epg_channel_id") var epgChannelId: String? = null
    @SerializedName("added") var added: String? = null
    @SerializedName("category_id") var categoryId: String? = null
}
