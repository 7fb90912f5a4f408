package com.melrelio.xotttvboxapp.model

/**
 * Stores an integer position for a category of a given type.
 */
class SortingModelClass(var categoryId: String? = null, var type: String? = null, var position: Int = 0)
