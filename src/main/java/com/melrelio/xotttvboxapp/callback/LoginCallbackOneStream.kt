/*
 * Gson shape of the token API's user-info reply, flat rather than nested, with integer connection
 * counts and a string expiry.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class LoginCallbackOneStream {
    @SerializedName("username") var username: String? = null
    @SerializedName("status") var status: String? = null
    @SerializedName("exp_date") var expDate: String? = null
    @SerializedName("active_connections") var activeConnections: Int? = null
    @SerializedName("max_connections") var maxConnections: Int? = null
}
