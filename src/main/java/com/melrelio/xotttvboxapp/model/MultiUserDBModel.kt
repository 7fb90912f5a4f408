package com.melrelio.xotttvboxapp.model

/**
 * One saved login: display name, credentials, server URL and login type, keyed by integer id.
 */
class MultiUserDBModel(
    var id: Int = 0,
    var name: String? = null,
    var username: String? = null,
    var password: String? = null,
    var serverUrl: String? = null,
    var loginType: String? = null
)
