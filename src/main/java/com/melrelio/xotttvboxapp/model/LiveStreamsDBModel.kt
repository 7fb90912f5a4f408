/*
 * Stream ids are kept as strings, so integer panel ids and string token ids fit one shape; the
 * aliases below name its movie and series uses.
 */
package com.melrelio.xotttvboxapp.model

/**
 * A stored stream of any type (live channel, movie or series) as the streams table keeps it.
 */
class LiveStreamsDBModel(
    var streamId: String? = null,
    var name: String? = null,
    var streamIcon: String? = null,
    var categoryId: String? = null,
    var added: String? = null,
    var epgChannelId: String? = null
)

typealias VodStreamDBModelOneStream = LiveStreamsDBModel
typealias SeriesDBModel = LiveStreamsDBModel
typealias SeriesDBModelOneStream = LiveStreamsDBModel
