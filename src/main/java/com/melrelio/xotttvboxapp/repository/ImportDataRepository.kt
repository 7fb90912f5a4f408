package com.melrelio.xotttvboxapp.repository

import com.melrelio.xotttvboxapp.interfaces.AuthRepositoryInterface

/**
 * The import's calls to the provider; Fetch*.kt and Request*.kt extend it.
 */
class ImportDataRepository(val authRepo: AuthRepositoryInterface)
