package com.melrelio.xotttvboxapp.repository

/**
 * Has no members or constructor parameters, so instances carry no state or behavior.
 */
class CustomNetworkRepositoryClass
