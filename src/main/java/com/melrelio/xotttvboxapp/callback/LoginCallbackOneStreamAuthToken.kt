/*
 * Gson shape of the token API's login reply: a status flag and token.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class LoginCallbackOneStreamAuthToken {
    @SerializedName("status") var status: Boolean? = null
    @SerializedName("token") var token: String? = null
}
