package com.jalvetec.spotcamera.model

/**
 * Item da galeria: uma pasta (dataFile é o nome da pasta) ou uma foto (dataFile é o caminho).
 */
class FotoGaleria {

    var dataFile: String? = null
    var folder: Boolean = false

    val isFolder: Boolean
        get() = folder
}
