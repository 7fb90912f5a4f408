package com.melrelio.xotttvboxapp.model

/**
 * A recent-item record of stream id, name and stream type.
 */
class RecentMoviesInfoModel(var streamId: String? = null, var name: String? = null, var streamType: String? = null)
