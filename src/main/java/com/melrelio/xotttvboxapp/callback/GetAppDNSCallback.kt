/*
 * Gson shape of the getAppDNS reply: a status flag and dns string.
 */
package com.melrelio.xotttvboxapp.callback

import com.google.gson.annotations.SerializedName

class GetAppDNSCallback {
    @SerializedName("status") var status: Boolean? = null
    @SerializedName("dns") var dns: String? = null
}
