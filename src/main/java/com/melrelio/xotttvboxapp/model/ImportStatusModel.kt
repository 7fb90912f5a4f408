package com.melrelio.xotttvboxapp.model

/**
 * The import state of one content type (live, movie, series).
 */
class ImportStatusModel(var type: String? = null, var status: String? = null)
