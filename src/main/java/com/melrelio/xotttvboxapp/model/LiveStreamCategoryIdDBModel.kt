/*
 * A stored category with its name and stream count, zero by default.
 */
package com.melrelio.xotttvboxapp.model

class LiveStreamCategoryIdDBModel(
    var liveStreamCategoryID: String? = null,
    var liveStreamCategoryName: String? = null,
    var liveStreamCounter: Int = 0
)
