package com.melrelio.xotttvboxapp.model

import java.io.File

/**
 * Pairs a picture file path with whether that file exists.
 */
class PlaylistPictureFilePathExistsModel(val isExists: Boolean, val filePath: File)
