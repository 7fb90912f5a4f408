/*
 * Gson shape of the panel's login reply from player_api.php: the account's user info (auth flag,
 * status, expiry, connection counts) and the server info (url, port, protocol).
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class LoginCallback {
    @SerializedName("user_info") var userInfo: UserInfo? = null
    @SerializedName("server_info") var serverInfo: ServerInfo? = null

    class UserInfo {
        @SerializedName("username") var username: String? = null
        @SerializedName("auth") var auth: Int? = null
        @SerializedName("status") var status: String? = null
        @SerializedName("exp_date") var expDate: String? = null
        /**
         * Connection counts arrive here as strings, unlike the token API's integer counts.
         */
        @SerializedName("active_cons") var activeCons: String? = null
        @SerializedName("max_connections") var maxConnections: String? = null
    }

    class ServerInfo {
        @SerializedName("url") var url: String? = null
        @SerializedName("port") var port: String? = null
        @SerializedName("server_protocol") var serverProtocol: String? = null
    }
}
