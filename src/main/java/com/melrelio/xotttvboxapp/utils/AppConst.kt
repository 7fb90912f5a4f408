/*
 * Holds the app-wide constants and a few mutable globals: panel action names, login preference
 * keys, and the login type values that the database stores and compares.
 */
package com.melrelio.xotttvboxapp.utils

object AppConst {
    // Xtream panel calls (player_api.php)
    const val CONTENT_TYPE = "application/x-www-form-urlencoded"
    const val ACTION_GET_LIVE_CATEGORIES = "get_live_categories"
    const val ACTION_GET_VOD_CATEGORIES = "get_vod_categories"
    const val ACTION_GET_SERIES_CATEGORIES = "get_series_categories"
    const val ACTION_GET_LIVE_STREAMS = "get_live_streams"
    const val ACTION_GET_VOD_STREAMS = "get_vod_streams"
    const val ACTION_GET_SERIES_STREAMS = "get_series"
    const val ACTION_GET_SERIES_INFO = "get_series_info"
    const val ACTION_GET_VOD_INFO = "get_vod_info"

    // The panel that gives the DNS; set when it redirects
    var SBP_PANEL_BASE_URL = ""

    // No real TMDB key is kept in the source
    const val TMDB_API_KEY = ""

    // Login preferences
    const val LOGIN_SHARED_PREFERENCE = "loginPrefs"
    const val LOGIN_PREF_SERVER_URL_MAG = "serverUrlMAG"
    const val LOGIN_PREF_USERNAME = "username"
    const val LOGIN_PREF_PASSWORD = "password"
    /**
     * The repository treats a missing or negative value here as no current user.
     */
    const val LOGIN_PREF_USER_ID = "userID"
    const val LOGIN_PREF_APP_TYPE = "appType"
    const val LOGIN_PREF_STORAGE_MODE = "storageMode"

    // App types, which are also the login types the database keeps
    const val TYPE_API = "api"
    const val TYPE_ONE_STREAM = "onestream"
    const val TYPE_M3U = "m3u"

    /**
     * Values saved under LOGIN_PREF_STORAGE_MODE; Common falls back to local when none is saved.
     */
    const val APP_STORAGE_PREF_MODE_LOCAL = "local"
    const val APP_STORAGE_PREF_MODE_FIREBASE = "firebase"

    /**
     * Source type stored in epg_sources, which getPanelEPGSource looks for.
     */
    const val EPG_SOURCE_TYPE_PANEL = "panel"

    // Stream ids of the favourite live channels
    var liveFavouritesList = ArrayList<String>()
    var shouldAnimateFragmentOnResume = false
}
